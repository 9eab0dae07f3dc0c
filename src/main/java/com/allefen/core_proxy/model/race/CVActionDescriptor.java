/*
 * Describes one action: a target with auxiliary strings, a bind with auxiliary key-value pairs, a
 * recurrence string, race and event ids, and an optional amount with currency. The static
 * constants are fixed strings grouped under BIND_ and TARGET_ prefixes. The fields are plain
 * mutable data with getters and setters.
 */
package com.allefen.core_proxy.model.race;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;

public class CVActionDescriptor implements Serializable {

    public static final String BIND_LEADS = "leads";
    public static final String BIND_TPV = "tpv";
    public static final String BIND_CARRIER = "carrier";
    public static final String BIND_AUDIO = "audio";
    /**
     * BIND_UPLOAD_PHOTO and TARGET_UPLOAD_PHOTO hold the same string, so a bare string comparison
     * cannot tell which one was meant.
     */
    public static final String BIND_UPLOAD_PHOTO = "upload_photo";

    public static final String TARGET_ATHLETE_FOLLOW = "athlete_follow";
    public static final String TARGET_ATHLETE_DETAIL = "athlete_detail";
    public static final String TARGET_ATHLETE_VIDEOREPETITION = "athlete_videorepetition";
    public static final String TARGET_PROFILE = "profile";
    public static final String TARGET_RACE_LIST = "race_list";
    public static final String TARGET_SHARE_GPS = "share_gps";
    public static final String TARGET_TRACKING = "tracking";
    public static final String TARGET_TRACKING_DONE = "tracking_done";
    public static final String TARGET_UPLOAD_PHOTO = "upload_photo";

    private String target;
    /**
     * Under the default Gson naming built in CPServiceFactory, names like target_aux and bind_aux
     * are also the JSON keys, so renaming them changes what gets parsed.
     */
    private ArrayList<String> target_aux;
    private String bind;
    private HashMap<String, String> bind_aux;
    private String recurrent;
    private String raceId;
    private String eventId;
    /**
     * This is a boxed Double, so it stays null when unset, and unboxing it then throws
     * NullPointerException.
     */
    private Double amount;
    private String currency;


    public String getTarget() {
        return target;
    }

    public void setTarget(String target) {
        this.target = target;
    }

    public String getBind() {
        return bind;
    }

    public void setBind(String bind) {
        this.bind = bind;
    }

    public String getRecurrent() {
        return recurrent;
    }

    public void setRecurrent(String recurrent) {
        this.recurrent = recurrent;
    }

    public Double getAmount() {
        return amount;
    }

    public void setAmount(Double amount) {
        this.amount = amount;
    }

    public String getCurrency() {
        return currency;
    }

    public void setCurrency(String currency) {
        this.currency = currency;
    }

    public ArrayList<String> getTarget_aux() {
        return target_aux;
    }

    public void setTarget_aux(ArrayList<String> target_aux) {
        this.target_aux = target_aux;
    }

    /**
     * Returns the stored map itself, so changes made through it show in this descriptor.
     */
    public HashMap<String, String> getBind_aux() {
        return bind_aux;
    }

    public void setBind_aux(HashMap<String, String> bind_aux) {
        this.bind_aux = bind_aux;
    }

    public String getRaceId() {
        return raceId;
    }

    public void setRaceId(String raceId) {
        this.raceId = raceId;
    }

    public String getEventId() {
        return eventId;
    }

    public void setEventId(String eventId) {
        this.eventId = eventId;
    }
}
