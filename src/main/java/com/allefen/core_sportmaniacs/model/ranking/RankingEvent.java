/*
 * Describes the event and race that a ranking belongs to, with ids, name, distance and flags held
 * as plain fields. Its only logic, isCompetitive, hands idRaceType to RaceGroup, so its answer
 * follows whatever setIdRaceType last stored.
 */
package com.allefen.core_sportmaniacs.model.ranking;

import com.allefen.core_sportmaniacs.model.race.RaceGroup;

import java.io.Serializable;

public class RankingEvent implements Serializable {
    private String id;
    private String idEvent;
    private String idRace;
    /**
     * idRace and race_id are separate strings; nothing here keeps them in step, so each must be
     * set on its own.
     */
    private String race_id;
    private String name;
    /**
     * distance is text and distanceInMeters is a Float; they are set independently and never
     * converted into each other here.
     */
    private String distance;
    private String idRaceType;
    private String chk_onegender;
    /**
     * The Boolean flags ranking and has_diploma are null until set, and unboxing them unchecked
     * throws NullPointerException.
     */
    private Boolean ranking;
    private Float distanceInMeters;
    private Boolean has_diploma;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getIdEvent() {
        return idEvent;
    }

    public void setIdEvent(String idEvent) {
        this.idEvent = idEvent;
    }

    public String getIdRace() {
        return idRace;
    }

    public void setIdRace(String idRace) {
        this.idRace = idRace;
    }

    public String getRace_id() {
        return race_id;
    }

    public void setRace_id(String race_id) {
        this.race_id = race_id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getDistance() {
        return distance;
    }

    public void setDistance(String distance) {
        this.distance = distance;
    }

    public String getIdRaceType() {
        return idRaceType;
    }

    public void setIdRaceType(String idRaceType) {
        this.idRaceType = idRaceType;
    }

    public String getChk_onegender() {
        return chk_onegender;
    }

    public void setChk_onegender(String chk_onegender) {
        this.chk_onegender = chk_onegender;
    }

    public Boolean getRanking() {
        return ranking;
    }

    public void setRanking(Boolean ranking) {
        this.ranking = ranking;
    }

    public Float getDistanceInMeters() {
        return distanceInMeters;
    }

    public void setDistanceInMeters(Float distanceInMeters) {
        this.distanceInMeters = distanceInMeters;
    }

    public Boolean getHas_diploma() {
        return has_diploma;
    }

    public void setHas_diploma(Boolean has_diploma) {
        this.has_diploma = has_diploma;
    }

    public boolean isCompetitive() {
        // Passes idRaceType as stored, null included if it was never set; RaceGroup decides what
        // that means.
        return RaceGroup.isCompetitive(idRaceType);
    }
}
