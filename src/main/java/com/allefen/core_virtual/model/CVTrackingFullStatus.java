/*
 * Serializable snapshot of a tracking session, holding the status, last location, start time,
 * distance traveled and progress, pace per 100 m, last good position and cleared map points
 * through plain getters and setters.
 */
package com.allefen.core_virtual.model;

import android.location.Location;

import com.allefen.core_proxy.model.race.CVLatLng;

import java.io.Serializable;

public class CVTrackingFullStatus implements Serializable {

    private CVTrackingStatus    status              ;
    private Location            location            ;
    private long                utc_time_start      ;
    private double              distanceTraveled    ;
    /**
     * Starts at -1 while every other numeric field starts at 0, so a zero progress can be told
     * apart from one that was never set.
     */
    private double              distanceProgress    = -1;
    private double              pace100m            ;
    /**
     * Written by setLastGoodLocation and read by getLastPos.
     */
    private CVLatLng            lastPos             ;
    /**
     * Written by setMapPointsCleared and read by getPointsCleared.
     */
    private long                pointsCleared       ;

    public CVTrackingStatus getStatus() {
        return this.status;
    }

    public void setStatus(CVTrackingStatus status) {
        this.status = status;
    }

    public Location getLocation() {
        return this.location;
    }

    public void setLocation(Location location) {
        this.location = location;
    }

    public long getUtc_time_start() {
        return this.utc_time_start;
    }

    public void setUtc_time_start(long utc_time_start) {
        this.utc_time_start = utc_time_start;
    }

    public double getDistanceTraveled() {
        return this.distanceTraveled;
    }

    public void setDistanceTraveled(double distanceTraveled) {
        this.distanceTraveled = distanceTraveled;
    }

    public double getPace100m() {
        return this.pace100m;
    }

    public void setPace100m(double pace100m) {
        this.pace100m = pace100m;
    }

    public void setLastGoodLocation(CVLatLng lastPos) { this.lastPos = lastPos; }

    public CVLatLng getLastPos() { return this.lastPos; }

    public void setMapPointsCleared(long pointsCleared) {
        this.pointsCleared = pointsCleared;
    }

    public long getPointsCleared() { return pointsCleared; }

    public double getDistanceProgress() {
        return distanceProgress;
    }

    public void setDistanceProgress(double distanceProgress) {
        this.distanceProgress = distanceProgress;
    }
}
