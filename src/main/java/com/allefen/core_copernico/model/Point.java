/*
 * Coordinate pair stored as boxed Doubles, so either may be null.
 */
package com.allefen.core_copernico.model;

import java.io.Serializable;

public class Point implements Serializable {

    private Double lat;

    private Double lng;

    public Double getLat() {
        return lat;
    }

    public Double getLng() {
        return lng;
    }
}
