/*
 * Serializable holder of two strings, Femenino and Masculino. Its setters assign the capitalized
 * fields directly, so the lowercase parameter names do not shadow them.
 */
package com.allefen.core_copernico.model;

import java.io.Serializable;

public class Gender implements Serializable{

    private String Femenino;

    private String Masculino;

    public String getFemenino() {
        return Femenino;
    }

    public void setFemenino(String femenino) {
        Femenino = femenino;
    }

    public String getMasculino() {
        return Masculino;
    }

    public void setMasculino(String masculino) {
        Masculino = masculino;
    }
}
