/*
 * Read-only trophy entry with a name and a primitive count that defaults to 0.
 */
package com.allefen.core_copernico.model;

import java.io.Serializable;

public class RaceTrophy implements Serializable {

    private String name;

    private int number;

    public String getName() {
        return name;
    }

    public int getNumber() {
        return number;
    }
}
