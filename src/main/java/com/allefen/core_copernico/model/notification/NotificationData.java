/*
 * Mutable, serializable bag of eight String fields, each with a plain getter and setter. No
 * validation or defaults are applied, so any field may be null. Callers fill it field by field and
 * read back exactly what they stored.
 */
package com.allefen.core_copernico.model.notification;

import java.io.Serializable;

public class NotificationData implements Serializable {

    /**
     * Kept as a free string; nothing here restricts it to a fixed set of values.
     */
    private String type;

    private String race;

    private String event;

    private String split;

    private String athlete;

    private String photo;

    /**
     * Stored unparsed; no URL format check is done.
     */
    private String url;

    private String video;

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getRace() {
        return race;
    }

    public void setRace(String race) {
        this.race = race;
    }

    public String getEvent() {
        return event;
    }

    public void setEvent(String event) {
        this.event = event;
    }

    public String getSplit() {
        return split;
    }

    public void setSplit(String split) {
        this.split = split;
    }

    public String getAthlete() {
        return athlete;
    }

    public void setAthlete(String athlete) {
        this.athlete = athlete;
    }

    public String getPhoto() {
        return photo;
    }

    public void setPhoto(String photo) {
        this.photo = photo;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public String getVideo() {
        return video;
    }

    public void setVideo(String video) {
        this.video = video;
    }
}
