/*
 * A mutable name and count pair with a public no-argument constructor. The count stays 0 until
 * setCount is called, and the name stays null until setName is called.
 */
package com.allefen.core_sportmaniacs.model.athlete;

import java.io.Serializable;

public class Club implements Serializable {

    private String name;
    private int count;

    public Club() {
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public int getCount() {
        return count;
    }

    public void setCount(int count) {
        this.count = count;
    }
}
