/*
 * Serializable race model that extends RaceGroup with an identifier, descriptive text, feature
 * flags, inscription settings and the race's events. It has only accessors, and each Event in the
 * list carries its own status and schedule.
 */
package com.allefen.core_sportmaniacs.model.race;

import java.io.Serializable;
import java.util.ArrayList;

public class Race extends RaceGroup implements Serializable {

    /**
     * The race identifier is a string, so it is compared as text, not as a number.
     */
    private String idRace;
    private String dev_info;
    private String hour_info;
    private String description;

    /**
     * Boxed Booleans stay null until set, so callers must treat null apart from false.
     */
    private Boolean active_photos;
    private Boolean active_credits;

    /**
     * Here numInscriptions is a string and listInscriptions is a Boolean, while in Event both are
     * strings.
     */
    private String numInscriptions;
    private Boolean listInscriptions;
    private Boolean showCounters;
    /**
     * The field name is capitalised; getEvents and setEvents read and write it.
     */
    private ArrayList<Event> Events;


    public Race() {

    }
//region Getters and Setters----------------------------------------------------------------------

    public String getIdRace() {
        return idRace;
    }

    public void setIdRace(String idRace) {
        this.idRace = idRace;
    }

    public String getDev_info() {
        return dev_info;
    }

    public void setDev_info(String dev_info) {
        this.dev_info = dev_info;
    }

    public String getHour_info() {
        return hour_info;
    }

    public void setHour_info(String hour_info) {
        this.hour_info = hour_info;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public Boolean getActive_photos() {
        return active_photos;
    }

    public void setActive_photos(Boolean active_photos) {
        this.active_photos = active_photos;
    }

    public Boolean getActive_credits() {
        return active_credits;
    }

    public void setActive_credits(Boolean active_credits) {
        this.active_credits = active_credits;
    }

    public String getNumInscriptions() {
        return numInscriptions;
    }

    public void setNumInscriptions(String numInscriptions) {
        this.numInscriptions = numInscriptions;
    }

    public Boolean getListInscriptions() {
        return listInscriptions;
    }

    public void setListInscriptions(Boolean listInscriptions) {
        this.listInscriptions = listInscriptions;
    }

    public Boolean getShowCounters() {
        return showCounters;
    }

    public void setShowCounters(Boolean showCounters) {
        this.showCounters = showCounters;
    }

    public ArrayList<Event> getEvents() {
        return Events;
    }

    /**
     * Stores the given list itself, so later changes the caller makes to it are visible here.
     */
    public void setEvents(ArrayList<Event> events) {
        this.Events = events;
    }

    //endregion
}
