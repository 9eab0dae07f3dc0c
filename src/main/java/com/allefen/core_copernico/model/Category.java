/*
 * Serializable, read-only model holding only a category name.
 */
package com.allefen.core_copernico.model;

import java.io.Serializable;

public class Category implements Serializable {

    private String name;

    public String getName() {
        return name;
    }
}
