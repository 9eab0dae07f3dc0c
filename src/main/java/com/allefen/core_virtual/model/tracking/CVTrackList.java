/*
 * Plain serializable holder for one recorded track: a start and end time, the list of fixes, a
 * distance, the athlete it belongs to and two numeric scores. It has no logic of its own; callers
 * fill and read every field through the accessors.
 */
package com.allefen.core_virtual.model.tracking;

import java.io.Serializable;
import java.util.ArrayList;

public class CVTrackList implements Serializable {
    private long utc_start;
    private long utc_end;
    /**
     * Stays null until setItems is called, so readers must handle a missing list.
     */
    private ArrayList<CVTrackItem> items;
    private double distance;
    private String athleteId;
    private double affinity;
    private double distanceProgress;

    public long getUtc_start() {
        return utc_start;
    }

    public void setUtc_start(long utc_start) {
        this.utc_start = utc_start;
    }

    public long getUtc_end() {
        return utc_end;
    }

    public void setUtc_end(long utc_end) {
        this.utc_end = utc_end;
    }

    /**
     * Returns the stored list itself, so changes made by the caller show up in this object.
     */
    public ArrayList<CVTrackItem> getItems() {
        return items;
    }

    /**
     * Keeps the caller's list reference rather than a copy.
     */
    public void setItems(ArrayList<CVTrackItem> items) {
        this.items = items;
    }

    public double getDistance() {
        return distance;
    }

    public void setDistance(double distance) {
        this.distance = distance;
    }

    public String getAthleteId() {
        return athleteId;
    }

    public void setAthleteId(String athleteId) {
        this.athleteId = athleteId;
    }

    public double getAffinity() {
        return affinity;
    }

    public void setAffinity(double affinity) {
        this.affinity = affinity;
    }

    public double getDistanceProgress() {
        return distanceProgress;
    }

    public void setDistanceProgress(double distanceProgress) {
        this.distanceProgress = distanceProgress;
    }
}
