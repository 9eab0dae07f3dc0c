/*
 * A serializable record of a tracked activity. It holds ids linking it to a track, race, event and
 * athlete, timestamps, per-km Times entries, and totals for time, elevation and distance. The
 * fields are boxed types, so unset values stay null. getTotalPace is the only value computed from
 * the others, and the subclasses add only a constructor.
 */
package com.allefen.core_copernico.model.virtual;

import android.util.Log;

import java.io.Serializable;
import java.util.ArrayList;

public class Register implements Serializable {

    private String id;
    private String track;
    private String raceId;
    private Long created;
    private String eventId;
    private String athleteId;
    private Long initialTime;
    /**
     * getTimesKm returns this list itself, so changes a caller makes to it alter this record.
     */
    private ArrayList<Times> timesKm;
    /**
     * Separate from initialTime: each has its own getter and setter, and neither is ever set from
     * the other.
     */
    private Long initTime;
    private Long totalTime;
    private Double maxElevation;
    private Double gainElevation;
    private Double totalDistance;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getTrack() {
        return track;
    }

    public void setTrack(String track) {
        this.track = track;
    }

    public String getRaceId() {
        return raceId;
    }

    public void setRaceId(String raceId) { this.raceId = raceId;}

    public Long getCreated() {
        return created;
    }
    public void setCreated(Long created) {
        this.created = created;
    }

    public String getEventId() {
        return eventId;
    }
    public void setEventId(String eventId) {
        this.eventId = eventId;
    }

    public String getAthleteId() {
        return athleteId;
    }
    public void setAthleteId(String athleteId) {
        this.athleteId = athleteId;
    }

    public Long getInitialTime() {
        return initialTime;
    }
    public void setInitialTime(Long initialTime) {
        this.initialTime = initialTime;
    }

    public ArrayList<Times> getTimesKm() {
        return timesKm;
    }
    public void setTimesKm(ArrayList<Times> timesKm) {
        this.timesKm = timesKm;
    }

    public Long getInitTime () {
        return initTime;
    }
    public void setInitTime (Long initTime) {
        this.initTime = initTime;
    }

    public Long getTotalTime () {
        return totalTime;
    }
    public void setTotalTime (Long totalTime) {
        this.totalTime = totalTime;
    }

    public Double getMaxElevation () {
        return maxElevation;
    }
    public void setMaxElevation (Double maxElevation) {
        this.maxElevation = maxElevation;
    }

    public Double getGainElevation () {
        return gainElevation;
    }
    public void setGainElevation (Double gainElevation) {
        this.gainElevation = gainElevation;
    }

    public Double getTotalDistance () {
        return totalDistance;
    }
    public void setTotalDistance (Double totalDistance) {
        this.totalDistance = totalDistance;
    }

    /**
     * Divides total time by total distance; for example, 3600 and 10.0 give 360.0. If either value
     * is null, unboxing throws NullPointerException, which is caught and logged under
     * TrainingRegister's class name, and the method returns 0. A distance of zero raises no
     * exception in double division and yields Infinity, or NaN when the time is also zero.
     */
    public double getTotalPace () {
        try {
            return (double) this.getTotalTime() / this.getTotalDistance();
        } catch (Exception e) {
            Log.e(TrainingRegister.class.toString(), "Failing to getTotalPace");
        }
        return 0;
    }
}
