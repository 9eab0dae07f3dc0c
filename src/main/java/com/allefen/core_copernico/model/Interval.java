/*
 * Read-only interval of an event, with its leg, an order and the splits it contains.
 */
package com.allefen.core_copernico.model;

import java.io.Serializable;
import java.util.ArrayList;

public class Interval implements Serializable {

    private String name;

    /**
     * Distance and average are kept as raw strings, so any arithmetic first needs parsing.
     */
    private String distance;

    private String average;

    private Leg leg;

    /**
     * Boxed Integer, which is null when no order was given.
     */
    private Integer order;

    private ArrayList<Split> splits;

    public String getName() {
        return name;
    }

    public String getDistance() {
        return distance;
    }

    public String getAverage() {
        return average;
    }

    public Leg getLeg() {
        return leg;
    }

    public Integer getOrder() {
        return order;
    }

    public ArrayList<Split> getSplits() {
        return splits;
    }
}
