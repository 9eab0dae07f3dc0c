/*
 * Serializable, read-only model holding a single string value.
 */
package com.allefen.core_copernico.model;

import java.io.Serializable;

public class Option implements Serializable {

    private String value;

    public String getValue() {
        return value;
    }
}
