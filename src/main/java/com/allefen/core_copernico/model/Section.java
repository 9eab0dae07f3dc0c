/*
 * Models one leg of a route between a start and an end map coordinate, with two float distances
 * given at construction. Positions are snapped onto the leg by delegating to LocationUtil.
 */
package com.allefen.core_copernico.model;

import com.google.android.gms.maps.model.LatLng;
import com.allefen.core_copernico.util.LocationUtil;

import java.io.Serializable;

public class Section implements Serializable {
    private LatLng startPointLatLng;
    private LatLng endPointLatLng;
    private float distance;
    /**
     * Unlike distance, this has no setter, so it keeps the value passed to the constructor.
     */
    private float endDistance;

    public Section (LatLng startPointLatLng, LatLng endPointLatLng, float distance, float endDistance) {
        this.startPointLatLng = startPointLatLng;
        this.endPointLatLng = endPointLatLng;
        this.distance = distance;
        this.endDistance = endDistance;
    }

    public float getDistance() {
        return distance;
    }

    public void setDistance(float distance) { this.distance = distance; }

    public LatLng getEndPointLatLng() {
        return endPointLatLng;
    }

    public void setEndPointLatLng(LatLng endPointLatLng) {
        this.endPointLatLng = endPointLatLng;
    }

    public LatLng getStartPointLatLng() {
        return startPointLatLng;
    }

    public void setStartPointLatLng(LatLng startPointLatLng) {
        this.startPointLatLng = startPointLatLng;
    }

    public float getEndDistance () { return endDistance; }

    /**
     * Passes the start point, the end point and the query position in that order. The result uses
     * whatever endpoints the setters left in place at call time.
     */
    public LatLng getClosestPosition(LatLng position) {
        return LocationUtil.getClosestPointBetweenPoints(startPointLatLng, endPointLatLng, position);
    }
}
