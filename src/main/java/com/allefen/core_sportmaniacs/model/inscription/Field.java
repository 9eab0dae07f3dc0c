/*
 * Read-only description of one inscription form field: its name, type, label and current value,
 * its choice options, the group it is shown in and its dependencies. There are no setters, so
 * values are only read back through the getters.
 */
package com.allefen.core_sportmaniacs.model.inscription;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.LinkedHashMap;

public class Field implements Serializable {

    private String name;
    private String type;
    private String label;
    private String value;
    /**
     * LinkedHashMap keeps the options in the order they were inserted when iterated.
     */
    private LinkedHashMap<String, String> options;
    private FieldGroup group;
    private ArrayList<FieldDependency> dependencies;

    public String getName() {
        return name;
    }

    public String getType() {
        return type;
    }

    public String getLabel() {
        return label;
    }

    public String getValue() {
        return value;
    }

    public LinkedHashMap<String, String> getOptions() {
        return options;
    }

    public FieldGroup getGroup() {
        return group;
    }

    public ArrayList<FieldDependency> getDependencies() {
        return dependencies;
    }
}
