/*
 * Serializable key and value pair with plain accessors; both are null until set.
 */
package com.allefen.core_sportmaniacs.model;

import java.io.Serializable;

public class Category implements Serializable {

    private String key;
    private String value;

    public String getKey() {
        return key;
    }

    public void setKey(String key) {
        this.key = key;
    }

    public String getValue() {
        return value;
    }

    public void setValue(String value) {
        this.value = value;
    }
}
