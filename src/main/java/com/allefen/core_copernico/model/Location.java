/*
 * GPS fix with a timestamp, plus two derived values that callers compute and store through
 * setters.
 */
package com.allefen.core_copernico.model;

import java.io.Serializable;

public class Location implements Serializable {

    private double latitude;

    private double longitude;

    private Long timestamp;

    /**
     * Set from outside; it stays null until setCalculatedDistance is called.
     */
    private Double calculatedDistance;

    private double calculatedAverage;

    public double getLatitude() {
        return latitude;
    }

    public double getLongitude() {
        return longitude;
    }

    public Long getTimestamp() {
        return timestamp;
    }

    public Double getCalculatedDistance() {
        return calculatedDistance;
    }

    public void setCalculatedDistance(Double calculatedDistance) {
        this.calculatedDistance = calculatedDistance;
    }

    public double getCalculatedAverage() {
        return calculatedAverage;
    }

    public void setCalculatedAverage(double calculatedAverage) {
        this.calculatedAverage = calculatedAverage;
    }

    /**
     * Valid only with a timestamp, a latitude within ±90, a longitude within ±180, and not exactly
     * at (0, 0). For example, (0, 0) with a timestamp fails, while (0, 10) passes; NaN coordinates
     * fail because the comparison is false.
     */
    public boolean isValid() {
        return timestamp != null && Math.abs(latitude) <= 90 && Math.abs(longitude) <= 180
                && !(latitude == 0 && longitude == 0);
    }
}
