/*
 * DataAthlete holds one athlete's profile and race data as a serializable bean. Values that differ
 * per race (category, chips, distance, dorsal, times, rankings, status and more) can also sit in
 * the events collection. flattenEvent picks one entry from that collection and writes its values
 * over the matching top-level fields, so callers read them through the plain getters. Callers with
 * events must flatten before reading those fields; until then the fields hold whatever was set
 * directly.
 */
package com.allefen.core_copernico.model;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;

public class DataAthlete implements Serializable{

    private String id;

    private String user_id;

    private String surname;

    private String name;

    private String dorsal;

    private String gender;

    private String club;

    private String category;

    /**
     * Boxed so that an unset distance can stay null; getDistance turns that null into 0.
     */
    private Double distance;

    private boolean featured;

    private String status;

    private ArrayList<String> team_type;

    //Ids of chips
    private ArrayList<String> chip;

    private String leader_weight;

    //Races ranking
    private HashMap<String, Ranking> rankings;

    private String wave;

    private HashMap<String, Time> times;

    private String last_split_seen;

    private String color;

    private Leader leader;

    private String gender_type;

    private String startTime;

    private String event;

    private String birthdate;

    /**
     * A primitive, so it reads 0 when never set, and flattenEvent never changes it.
     */
    private int roomId;

    private HashMap<String, Float> predictive;

    private AthleteEvents events;

    private HashMap<String, String> attributes;

    private String numberID;

    /**
     * Values the status field is expected to hold; nothing in this class checks that a set status
     * matches one of them.
     */
    public static final String STATUS_RUNNING = "running";
    public static final String STATUS_RETIRED = "retired";
    public static final String STATUS_DISQUALIFIED = "disqualified";
    public static final String STATUS_NOTSTARTED = "notstarted";
    public static final String STATUS_FINISHED = "finished";

    public String getSurname() {
        return surname;
    }

    public void setSurname(String surname) {
        this.surname = surname;
    }

    /**
     * A null name counts as empty, and the surname is added after one space only when it is
     * non-null and non-empty. For example, "Ana" with surname null gives "Ana", "Ana" with "Ruiz"
     * gives "Ana Ruiz", and a null name with "Ruiz" gives " Ruiz" with a leading space.
     */
    public String composeFullName() {
        String name = notNull(this.name);
        String surname = this.surname;
        if (surname != null && surname.length() > 0)
            name += " " + surname;
        return name;
    }

    public boolean isFeatured() {
        return featured;
    }

    public void setFeatured(boolean featured) {
        this.featured = featured;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getStartTime() {
        return startTime;
    }

    public void setStartTime(String startTime) {
        this.startTime = startTime;
    }


    public String getGender_type() {
        return gender_type;
    }

    public void setGender_type(String gender_type) {
        this.gender_type = gender_type;
    }

    /**
     * Returns a primitive, so callers cannot tell an unset distance from a real distance of 0.
     */
    public double getDistance() {
        return distance == null ? 0 : distance;
    }

    public void setDistance(Double distance) {
        this.distance = distance;
    }

    public String getEvent() {
        return event;
    }

    public void setEvent(String event) {
        this.event = event;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public Leader getLeader() {
        return leader;
    }

    public void setLeader(Leader leader) {
        this.leader = leader;
    }

    public String getGender() {
        return gender;
    }

    public void setGender(String gender) {
        this.gender = gender;
    }

    public ArrayList<String> getChip() {
        return chip;
    }

    public void setChip(ArrayList<String> chip) {
        this.chip = chip;
    }

    public String getLeader_weight() {
        return leader_weight;
    }

    public void setLeader_weight(String leader_weight) {
        this.leader_weight = leader_weight;
    }

    public ArrayList<String> getTeam_type() {
        return team_type;
    }

    public void setTeam_type(ArrayList<String> team_type) {
        this.team_type = team_type;
    }

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public String getCategory() {
        return category;
    }

    public void setCategory(String category) {
        this.category = category;
    }

    public HashMap<String, Ranking> getRankings() {
        return rankings;
    }

    public void setRankings(HashMap<String, Ranking> rankings) {
        this.rankings = rankings;
    }

    public String getColor() {
        return color;
    }

    public void setColor(String color) {
        this.color = color;
    }

    public String getClub() {
        return club;
    }

    public void setClub(String club) {
        this.club = club;
    }

    public String getWave() {
        return wave;
    }

    public void setWave(String wave) {
        this.wave = wave;
    }

    public String getDorsal() {
        return dorsal;
    }

    public void setDorsal(String dorsal) {
        this.dorsal = dorsal;
    }

    public String getUser_id() {
        return user_id;
    }

    public void setUser_id(String user_id) {
        this.user_id = user_id;
    }

    public String getLast_split_seen() {
        return last_split_seen;
    }

    public void setLast_split_seen(String last_split_seen) {
        this.last_split_seen = last_split_seen;
    }

    public HashMap<String, Time> getTimes() {
        return times;
    }

    public void setTimes(HashMap<String, Time> times) {
        this.times = times;
    }

    public String getBirthdate() {
        return birthdate;
    }

    public void setBirthdate(String birthday) {
        this.birthdate = birthday;
    }

    public String getNumberID() {
        return numberID;
    }

    public void setNumberID(String numberID) {
        this.numberID = numberID;
    }

    public int getRoomId() {
        return roomId;
    }

    public void setRoomId(int roomId) {
        this.roomId = roomId;
    }

    public HashMap<String, Float> getPredictive() {
        return predictive;
    }

    public void setPredictive(HashMap<String, Float> predictive) {
        this.predictive = predictive;
    }

    public HashMap<String, String> getAttributes() {
        return attributes;
    }

    public void setAttributes(HashMap<String, String> attributes) {
        this.attributes = attributes;
    }

    public AthleteEvents getEvents() {
        return events;
    }

    public void setEvents(AthleteEvents events) {
        this.events = events;
    }


    // Replace the fields of this object from athleteEvents
    public boolean flattenEvent(String eventId) {
        // Searches events in order and keeps the first entry whose event id equals eventId. A null
        // eventId or no match passes null on, and the private overload then falls back to the
        // first event, so an unknown id still flattens event 0 and returns true.
        AthleteEvent event = null;
        if (eventId != null && this.events != null) {
            for (AthleteEvent eventIT : this.events) {
                if (eventId.equals(eventIT.getEvent())) {
                    event = eventIT;
                    break;
                }
            }
        }
        return flattenEvent(event);
    }

    /**
     * An index at or past the end of events leaves event null, which again falls back to the first
     * entry instead of failing.
     */
    public boolean flattenEvent(int posEvent) {
        AthleteEvent event = null;
        if (this.events != null && posEvent < this.events.size()) {
            event = this.events.get(posEvent);
        }
        return flattenEvent(event);
    }

    /**
     * Returns true once some event has been applied, and false only when no event was given and
     * events is null or empty; in that case no field is changed.
     */
    private boolean flattenEvent(AthleteEvent athleteEvent) {
        // This fallback is why both public overloads flatten the first event when their lookup
        // finds nothing.
        if (athleteEvent == null && this.events != null && this.events.size() > 0) {
            athleteEvent = this.events.get(0);
        }
        if (athleteEvent != null) {
            // Overwrites exactly the thirteen fields below, including with nulls from the event.
            // Identity and profile fields (id, user_id, name, surname, gender, club, featured,
            // team_type, color, gender_type, birthdate, roomId, attributes, numberID) and
            // leader_weight keep their current values.
            this.category = athleteEvent.getCategory();
            this.chip = athleteEvent.getChip();
            this.distance = athleteEvent.getDistance();
            this.dorsal = athleteEvent.getDorsal();
            this.event = athleteEvent.getEvent();
            this.last_split_seen = athleteEvent.getLast_split_seen();
            this.leader = athleteEvent.getLeader();
            this.predictive = athleteEvent.getPredictive();
            this.rankings = athleteEvent.getRankings();
            this.startTime = athleteEvent.getStartTime();
            this.status = athleteEvent.getStatus();
            this.times = athleteEvent.getTimes();
            this.wave = athleteEvent.getWave();
            return true;
        }
        return false;
    }

    /**
     * Used by composeFullName so that a missing name does not concatenate as the text "null".
     */
    private String notNull(String dato) {
        return (dato == null ? "" : dato);
    }
}
