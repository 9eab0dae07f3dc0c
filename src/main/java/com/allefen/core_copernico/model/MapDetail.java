/*
 * Map track made of points, optional elevations, a color and a main flag; the points and the flag
 * can be replaced after loading.
 */
package com.allefen.core_copernico.model;

import java.io.Serializable;
import java.util.ArrayList;

public class MapDetail implements Serializable {

    private ArrayList<Point> points;

    /**
     * Boxed, so getMain returns null until it is set or loaded.
     */
    private Boolean main;

    private String color;

    private ArrayList<Double> elevations;

    public ArrayList<Point> getPoints() {
        return points;
    }

    public void setPoints(ArrayList<Point> points) {
        this.points = points;
    }

    public Boolean getMain() {
        return main;
    }

    public String getColor() {
        return color;
    }

    public ArrayList<Double> getElevations() {
        return elevations;
    }

    /**
     * Takes a primitive boolean, which is autoboxed into the Boolean field and so can never store
     * null.
     */
    public void setMain(boolean main) {
        this.main = main;
    }
}
