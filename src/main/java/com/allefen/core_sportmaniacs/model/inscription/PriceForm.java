/*
 * Mutable holder of a single string, last, read and written through its getter and setter.
 */
package com.allefen.core_sportmaniacs.model.inscription;

import java.io.Serializable;

public class PriceForm implements Serializable {

    private String last;

    public String getLast() {
        return last;
    }

    public void setLast(String last) {
        this.last = last;
    }
}
