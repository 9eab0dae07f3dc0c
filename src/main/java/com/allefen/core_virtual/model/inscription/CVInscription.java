/*
 * Holds a race inscription as a string-to-string map, with typed getters and setters over fixed
 * keys, so it can be filled directly from key-value data. The name, surname, category, gender,
 * country and athlete-id getters need an exact key. The dorsal, race, event, birthdate,
 * event-name, distance and chip getters fall back to a key match that ignores case. getRaceIds
 * turns a comma-separated value into an array, and fullName joins the name parts.
 */
package com.allefen.core_virtual.model.inscription;

import com.allefen.core_commons.base.utils.StringUtils;

import java.io.Serializable;
import java.util.HashMap;
import java.util.Map;

public class CVInscription extends HashMap<String, String> implements Serializable {

    private static final String KEY_NAME                    = "name";
    private static final String KEY_SURNAME                 = "surname";
    private static final String KEY_SURNAME2                = "surname2";
    private static final String KEY_CATEGORY                = "category";
    private static final String KEY_GENDER                  = "gender";
    private static final String KEY_COUNTRY                 = "country";
    /**
     * The athlete identifier is stored under the plain key "id".
     */
    private static final String KEY_COPERNICO_ATHLETE_ID    = "id";
    private static final String KEY_RACEID                  = "raceId";
    private static final String KEY_EVENTID                 = "eventId";
    private static final String KEY_BIRTHDAY                = "birthdate";
    private static final String KEY_EVENT_NAME              = "eventName";
    private static final String KEY_DISTANCE                = "distance";
    private static final String KEY_CHIP                    = "chip";
    private static final String KEY_DORSAL                  = "dorsal";
    private static final String KEY_RACEID_S                = "raceIds";

    public CVInscription() {
    }

    /**
     * Copies the given entries through the HashMap copy constructor.
     */
    public CVInscription(Map<? extends String, ? extends String> map) {
        super(map);
    }

    public String getName() {
        return get(KEY_NAME);
    }

    public void setName(String name) {
        put(KEY_NAME, name);
    }

    public String getSurname() {
        return get(KEY_SURNAME);
    }

    public void setSurname(String surname) {
        put(KEY_SURNAME, surname);
    }

    public String getSurname2() {
        return get(KEY_SURNAME2);
    }

    /**
     * Appends each non-null part and puts a single space only after text already written. Example:
     * name "Ana", no surname and surname2 "Ruiz" give "Ana Ruiz". With all three null it returns
     * an empty string.
     */
    public String fullName() {
        final StringBuilder sb = new StringBuilder();
        if (this.getName() != null) sb.append(this.getName());
        if (this.getSurname() != null) {
            if (sb.length() > 0) sb.append(" ");
            sb.append(this.getSurname());
        }
        if (this.getSurname2() != null) {
            if (sb.length() > 0) sb.append(" ");
            sb.append(this.getSurname2());
        }
        return sb.toString();
    }

    public void setSurname2(String surname2) {
        put(KEY_SURNAME2, surname2);
    }

    public String getDorsal() { return get_(KEY_DORSAL); }

    public void setDorsal(String dorsal) {
        put(KEY_DORSAL, dorsal);
    }

    public String getCategory() {
        return get(KEY_CATEGORY);
    }

    public void setCategory(String category) {
        put(KEY_CATEGORY, category);
    }

    public String getGender() {
        return get(KEY_GENDER);
    }

    public void setGender(String gender) {
        put(KEY_GENDER, gender);
    }

    public String getCountry() {
        return get(KEY_COUNTRY);
    }

    public void setCountry(String country) {
        put(KEY_COUNTRY, country);
    }

    public String getCopernico_athlete_id() {
        return get(KEY_COPERNICO_ATHLETE_ID);
    }

    public void setCopernico_athlete_id(String copernico_athlete_id) {
        put(KEY_COPERNICO_ATHLETE_ID, copernico_athlete_id);
    }

    public String getRaceId() { return get_(KEY_RACEID); }

    public void setRaceId(String raceId) {
        put(KEY_RACEID, raceId);
    }

    public String getEventId() { return get_(KEY_EVENTID); }

    public void setEventId(String eventId) {
        put(KEY_EVENTID, eventId);
    }

    public String getBirthday() { return get_(KEY_BIRTHDAY); }

    public void setBirthday(String birthDay) { put(KEY_BIRTHDAY, birthDay); }

    public String getEventName() { return get_(KEY_EVENT_NAME); }

    public void setEventName(final String eventName) {
        put(KEY_EVENT_NAME, eventName);
    }

    public String getEventDistance() { return get_(KEY_DISTANCE); }

    public void setEventDistance(final String distance) {
        put(KEY_DISTANCE, distance);
    }

    public String getChip() { return get_(KEY_CHIP); }

    public void setChip(final String chip) {
        put(KEY_CHIP, chip);
    }

    /**
     * Uses an exact key match. Returns null when StringUtils.isEmpty reports the value empty;
     * otherwise it splits on commas without trimming, so "12,34" gives "12" and "34" while "12,
     * 34" gives " 34" with a leading space. String.split drops trailing empty items.
     */
    public String[] getRaceIds() {
        final String raceIds = get(KEY_RACEID_S);
        if (StringUtils.isEmpty(raceIds)) return null;
        return raceIds.split(",");
    }

    /**
     * An exact key wins even when it maps to null. Otherwise every key is scanned and the first
     * one equal ignoring case, in HashMap iteration order, is used, so which one is picked is
     * unspecified if both "CHIP" and "Chip" are present. Example: storing only "RACEID" makes
     * getRaceId return its value.
     */
    private String get_(final String key) {
        if ( this.containsKey(key)) return this.get(key);
        final String key_upper = key.toUpperCase() ;
        for( final String k : this.keySet() ) {
            if ( key_upper.equals(k.toUpperCase()) )  {
                return this.get(k);
            }
        }
        return null ;
    }
}
