/*
 * Read-only, serializable description of one event within a race. It holds scalar settings,
 * several Boolean display flags, lists of waves, intervals, splits, categories, attributes, team
 * types, trophies and maps, a single main map and a predictive map. No setters exist, so values
 * arrive through deserialization. Getters return fields as stored, except getDistance.
 */
package com.allefen.core_copernico.model;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;

public class Event implements Serializable {

    private String name;

    private String type;

    private String startTime;

    private Double distance;

    /**
     * The flags below are boxed Booleans, so an absent flag reads as null rather than false; test
     * them with Boolean.TRUE.equals rather than unboxing.
     */
    private Boolean finished;

    private Boolean hasTeams;

    private Boolean showMarkers;

    private Boolean showMarkerGPS;

    private Boolean showMarkerPredictive;

    private Boolean athleteSharingLocation;

    private ArrayList<Wave> waves;

    private ArrayList<Interval> intervals;

    private ArrayList<Split> splits;

    private ArrayList<Category> categories;

    private ArrayList<Attribute> attributes;

    private ArrayList<TeamType> teamtypes;

    private ArrayList<RaceTrophy> trophies;

    /**
     * Both a list of maps and a single map are kept, and each can be null on its own.
     */
    private ArrayList<MapDetail> maps;

    private MapDetail map;

    /**
     * Predictive values are keyed by String; each Predictive carries a mid value.
     */
    private HashMap<String, Predictive> predictive;

    public String getName() {
        return name;
    }

    public String getType() {
        return type;
    }

    public String getStartTime() {
        return startTime;
    }

    /**
     * Turns a missing distance into 0 instead of returning null; for example, an event with no
     * distance yields 0.0, and one with 42.195 yields 42.195.
     */
    public double getDistance() {
        return distance == null ? 0 : distance;
    }

    public Boolean getFinished() {
        return finished;
    }

    public Boolean getHasTeams() {
        return hasTeams;
    }

    public Boolean getShowMarkers() {
        return showMarkers;
    }

    public Boolean getShowMarkerGPS() {
        return showMarkerGPS;
    }

    public Boolean getShowMarkerPredictive() {
        return showMarkerPredictive;
    }

    public Boolean getAthleteSharingLocation() {
        return athleteSharingLocation;
    }

    public ArrayList<Wave> getWaves() {
        return waves;
    }

    public ArrayList<Interval> getIntervals() {
        return intervals;
    }

    public ArrayList<Split> getSplits() {
        return splits;
    }

    public ArrayList<Category> getCategories() {
        return categories;
    }

    public ArrayList<Attribute> getAttributes() {
        return attributes;
    }

    public ArrayList<TeamType> getTeamtypes() {
        return teamtypes;
    }

    public ArrayList<RaceTrophy> getTrophies() {
        return trophies;
    }

    public ArrayList<MapDetail> getMaps() {
        return maps;
    }

    public MapDetail getMap() {
        return map;
    }

    public HashMap<String, Predictive> getPredictive() {
        return predictive;
    }
}
