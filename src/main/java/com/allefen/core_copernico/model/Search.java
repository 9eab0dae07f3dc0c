/*
 * Serializable, read-only model holding one field name string.
 */
package com.allefen.core_copernico.model;

import java.io.Serializable;

public class Search implements Serializable {

    private String field;

    public String getField() {
        return field;
    }
}
