/*
 * Serializable bean describing one split of a race, with plain getters and setters and no logic.
 * Distances, weight and type are kept as raw strings, so any parsing is left to callers. The three
 * flags are boxed Booleans, so each can be null when the source supplied no value.
 */
package com.allefen.core_sportmaniacs.model;

import java.io.Serializable;

public class Split implements Serializable {

    /**
     * Stored as a String, so identifiers are compared as text rather than as numbers.
     */
    private String id;

    private String name;

    private String type;

    private String timerName;

    /**
     * Kept as text, so no unit or numeric range is enforced here.
     */
    private String distanceFromStart;

    /**
     * Boxed so that an unset flag stays null instead of defaulting to false; callers that unbox it
     * must handle null.
     */
    private Boolean principal;

    private String distance;

    private String mediaType;

    /**
     * Text form of the weight; nothing here checks that it holds a number.
     */
    private String weight;

    private Boolean rankingEnabled;

    private Boolean videoRepeat;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getTimerName() {
        return timerName;
    }

    public void setTimerName(String timerName) {
        this.timerName = timerName;
    }

    public String getDistanceFromStart() {
        return distanceFromStart;
    }

    public void setDistanceFromStart(String distanceFromStart) {
        this.distanceFromStart = distanceFromStart;
    }

    public Boolean getPrincipal() {
        return principal;
    }

    public void setPrincipal(Boolean principal) {
        this.principal = principal;
    }

    public String getDistance() {
        return distance;
    }

    public void setDistance(String distance) {
        this.distance = distance;
    }

    public String getMediaType() {
        return mediaType;
    }

    public void setMediaType(String mediaType) {
        this.mediaType = mediaType;
    }

    public String getWeight() {
        return weight;
    }

    public void setWeight(String weight) {
        this.weight = weight;
    }

    public Boolean getRankingEnabled() {
        return rankingEnabled;
    }

    public void setRankingEnabled(Boolean rankingEnabled) {
        this.rankingEnabled = rankingEnabled;
    }

    public Boolean getVideoRepeat() {
        return videoRepeat;
    }

    public void setVideoRepeat(Boolean videoRepeat) {
        this.videoRepeat = videoRepeat;
    }
}
