/*
 * Pairs a split name with its time, both stored as strings.
 */
package com.allefen.core_copernico.model;

import java.io.Serializable;

public class Time implements Serializable {

    private String split;

    private String time;

    public String getSplit() {
        return split;
    }

    public String getTime() {
        return time;
    }
}
