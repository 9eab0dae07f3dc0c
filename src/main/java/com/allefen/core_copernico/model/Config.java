/*
 * Serializable container that groups a Field, an Option and a list of Search entries, and is held
 * by DataRace as its config. Each property is stored and returned as the same reference, so
 * callers share the list.
 */
package com.allefen.core_copernico.model;

import java.io.Serializable;
import java.util.ArrayList;

public class Config implements Serializable{

    private Field fields;

    private Option options;

    private ArrayList<Search> search;

    public Field getFields() {
        return fields;
    }

    public void setFields(Field fields) {
        this.fields = fields;
    }

    public Option getOptions() {
        return options;
    }

    public void setOptions(Option options) {
        this.options = options;
    }

    public ArrayList<Search> getSearch() {
        return search;
    }

    public void setSearch(ArrayList<Search> search) {
        this.search = search;
    }
}
