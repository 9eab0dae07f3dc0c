/*
 * Read-only team standing with a name, a position, a counter and a time.
 */
package com.allefen.core_copernico.model;

import java.io.Serializable;

public class Team implements Serializable {

    private String name;

    /**
     * A primitive int defaults to 0, while counter and time are boxed and null when missing.
     */
    private int pos;

    private Integer counter;

    private Long time;

    public String getName() {
        return name;
    }

    public int getPos() {
        return pos;
    }

    public Integer getCounter() {
        return counter;
    }

    public Long getTime() {
        return time;
    }
}
