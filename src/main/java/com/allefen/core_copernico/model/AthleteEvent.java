/*
 * Read-only, serializable record of one athlete's data within an event. It has getters but no
 * setters or constructor, so its values can only be filled by deserialization or reflection. Any
 * getter may return null when its field was not supplied.
 */
package com.allefen.core_copernico.model;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;

public class AthleteEvent implements Serializable {

    private String event;

    private String category;

    /**
     * Held as a list, so one athlete may carry several chip values.
     */
    private ArrayList<String> chip;

    /**
     * Boxed Double, so an absent distance stays null here, unlike Event.getDistance, which turns
     * null into 0.
     */
    private Double distance;

    private String dorsal;

    private String last_split_seen;

    private Leader leader;

    /**
     * Maps String keys to Float values; the whole map is null when absent.
     */
    private HashMap<String, Float> predictive;

    /**
     * Rankings and times are keyed by String; a lookup of an unknown key yields null.
     */
    private HashMap<String, Ranking> rankings;

    private String startTime;

    private String status;

    private HashMap<String, Time> times;

    private String wave;

    public String getEvent() {
        return event;
    }

    public String getCategory() {
        return category;
    }

    public ArrayList<String> getChip() {
        return chip;
    }

    public Double getDistance() {
        return distance;
    }

    public String getDorsal() {
        return dorsal;
    }

    public String getLast_split_seen() {
        return last_split_seen;
    }

    public Leader getLeader() {
        return leader;
    }

    public HashMap<String, Float> getPredictive() {
        return predictive;
    }

    public HashMap<String, Ranking> getRankings() {
        return rankings;
    }

    public String getStartTime() {
        return startTime;
    }

    public String getStatus() {
        return status;
    }

    public HashMap<String, Time> getTimes() {
        return times;
    }

    public String getWave() {
        return wave;
    }
}
