/*
 * Serializable, read-only model holding a single phone string.
 */
package com.allefen.core_copernico.model;

import java.io.Serializable;

public class Emergency implements Serializable {

    private String phone;

    public String getPhone() {
        return phone;
    }
}
