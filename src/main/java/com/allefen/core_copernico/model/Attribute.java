/*
 * Named attribute carrying a list of Option values.
 */
package com.allefen.core_copernico.model;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class Attribute implements Serializable {

    private String name;

    private ArrayList<Option> options;

    public String getName() {
        return name;
    }

    /**
     * Exposes the ArrayList field through the List type; the result is null when no options were
     * supplied.
     */
    public List<Option> getOptions() {
        return options;
    }
}
