/*
 * Holds one primitive mid value, which is 0.0 when not set.
 */
package com.allefen.core_copernico.model;

import java.io.Serializable;

public class Predictive implements Serializable {

    private double mid;

    public double getMid() {
        return mid;
    }
}
