/*
 * Race event model that extends RankingEvent with schedule, inscription, pricing and map data.
 * Status is an integer code that matches one of the constants declared here, and hasRanking is the
 * only method that interprets it. Most values, counts and prices included, are kept as strings. A
 * Gson JsonObject holds the map data as raw JSON.
 */
package com.allefen.core_sportmaniacs.model.race;

import com.google.gson.JsonObject;
import com.allefen.core_sportmaniacs.model.ranking.RankingEvent;

import java.util.ArrayList;

public class Event extends RankingEvent {

    /**
     * Codes that can appear in status; only STATUS_RANKING is tested in this class.
     */
    public static final int STATUS_WITHOUT_INSCRIPTIONS = 0;
    public static final int STATUS_INSCRIPTIONS_OPENED = 1;
    public static final int STATUS_INSCRIPTIONS_NOT_OPENED = 2;
    public static final int STATUS_INSCRIPTIONS_CLOSED = 3;
    public static final int STATUS_INSCRIPTIONS_FULL = 4;
    public static final int STATUS_RANKING = 5;
    public static final int STATUS_PENDING_RANKING = 6;
    public static final int STATUS_INSCRIPTIONS_NOT_AVAILABLE = 7;
    public static final int STATUS_PRIORITY_INSCRIPTION = 8;
    public static final int STATUS_LIVE_TIMING_EVENT = 9;
    public static final int STATUS_PHANTOM = 10;
    public static final int STATUS_GROUP_INSCRIPTION = 11;
    public static final int STATUS_PRIORITY_TRIATHLON_INSCRIPTION = 12;
    public static final int STATUS_PRIORITY_RFEA_INSCRIPTION = 13;
    /**
     * Date and hour are separate strings, and utc_time carries the time as a number.
     */
    private String date;
    private String hour;
    /**
     * Boxed, so it is null until set; any comparison must check for null first, as hasRanking
     * does.
     */
    private Integer status;
    /**
     * The minimum price is kept as text, to be read together with currency.
     */
    private String min_price;
    private Boolean live_timing;
    private String info;
    private Long utc_time;
    /**
     * The field name is capitalised; the getter and setter named Categories read and write it.
     */
    private ArrayList<EventCategory> Categories;
    private String currency;
    private Boolean requireLogin;
    /**
     * Kept as a string, not a number, so callers parse it if they need arithmetic.
     */
    private String numInscriptions;
    private String startInscriptions;
    private String endInscriptions;
    private String listInscriptions;
    /**
     * The raw JSON object is stored with no typed model, so readers must pick out its members by
     * name themselves.
     */
    private JsonObject map;
    /**
     * Kept apart from startInscriptions as separate date and hour strings.
     */
    private String startInscriptionsDate;
    private String startInscriptionsHour;


    public Event() {

    }
//region Getters and Setters----------------------------------------------------------------------

    public String getDate() {
        return date;
    }

    public void setDate(String date) {
        this.date = date;
    }

    public String getHour() {
        return hour;
    }

    public void setHour(String hour) {
        this.hour = hour;
    }

    public Integer getStatus() {
        return status;
    }

    public void setStatus(Integer status) {
        this.status = status;
    }

    public String getMin_price() {
        return min_price;
    }

    public void setMin_price(String min_price) {
        this.min_price = min_price;
    }

    public Boolean getLive_timing() {
        return live_timing;
    }

    public void setLive_timing(Boolean live_timing) {
        this.live_timing = live_timing;
    }

    public String getInfo() {
        return info;
    }

    public void setInfo(String info) {
        this.info = info;
    }

    public Long getUtc_time() {
        return utc_time;
    }

    public void setUtc_time(Long utc_time) {
        this.utc_time = utc_time;
    }

    public ArrayList<EventCategory> getCategories() {
        return Categories;
    }

    public void setCategories(ArrayList<EventCategory> categories) {
        Categories = categories;
    }

    /**
     * The null check must come before the comparison, because comparing a null Integer to an int
     * unboxes it and throws. Only status 5 returns true; for example, status 6 (pending ranking)
     * returns false.
     */
    public boolean hasRanking() {
        return status != null && status == STATUS_RANKING;
    }

    public String getCurrency() {
        return currency;
    }

    public void setCurrency(String currency) {
        this.currency = currency;
    }

    public Boolean getRequireLogin() {
        return requireLogin;
    }

    public void setRequireLogin(Boolean requireLogin) {
        this.requireLogin = requireLogin;
    }

    public String getNumInscriptions() {
        return numInscriptions;
    }

    public void setNumInscriptions(String numInscriptions) {
        this.numInscriptions = numInscriptions;
    }

    public String getStartInscriptions() {
        return startInscriptions;
    }

    public void setStartInscriptions(String startInscriptions) {
        this.startInscriptions = startInscriptions;
    }

    public String getEndInscriptions() {
        return endInscriptions;
    }

    public void setEndInscriptions(String endInscriptions) {
        this.endInscriptions = endInscriptions;
    }

    public String getListInscriptions() {
        return listInscriptions;
    }

    public void setListInscriptions(String listInscriptions) {
        this.listInscriptions = listInscriptions;
    }

    public JsonObject getMap() {
        return map;
    }

    public void setMap(JsonObject map) {
        this.map = map;
    }

    public String getStartInscriptionsDate() {
        return startInscriptionsDate;
    }

    public void setStartInscriptionsDate(String startInscriptionsDate) {
        this.startInscriptionsDate = startInscriptionsDate;
    }

    public String getStartInscriptionsHour() {
        return startInscriptionsHour;
    }

    public void setStartInscriptionsHour(String startInscriptionsHour) {
        this.startInscriptionsHour = startInscriptionsHour;
    }

    //endregion
}
