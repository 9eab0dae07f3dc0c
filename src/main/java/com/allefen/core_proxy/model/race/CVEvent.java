/*
 * Holds one race event's details as a serializable bean (identifiers, distance, schedule,
 * inscription status, prices, virtual modes, map) and answers a few derived questions about them.
 * Most accessors pass fields straight through; getDistanceInMeters parses the distance text when
 * no numeric value is stored, and the training-time getters substitute defaults. The isStarted,
 * isFinished and training checks compare the current instant with epoch-second timestamps, and the
 * two start checks fall back to the date and hour strings parsed through DateTimeUtils.
 * hasVirtualMode and hasMap inspect the mode list and the map route.
 */
package com.allefen.core_proxy.model.race;

import com.allefen.core_commons.base.utils.DateTimeUtils;
import com.allefen.core_commons.base.utils.StringUtils;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.TimeZone;

public class CVEvent implements Serializable {

    /**
     * Codes meant for the status field; setStatus accepts any Integer without checking it against
     * these.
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
     * Values that may appear in the virtualMode list; hasVirtualMode matches a requested code
     * against that list's entries.
     */
    public static final int VIRTUAL_MODE_PHYSICAL_WITH_MAP = 1;
    public static final int VIRTUAL_MODE_WITH_MAP = 2;
    public static final int VIRTUAL_MODE_WITHOUT_MAP = 3;

    private String id;
    private String idEvent;
    private String idRace;
    private String race_id;
    private String name;
    private String distance;
    private String idRaceType;
    private String chk_onegender;
    /**
     * Also returned by hasRanking, so both give null while it is unset.
     */
    private Boolean ranking;
    private Boolean requireLogin;
    /**
     * When this stays null, getDistanceInMeters derives a value from the distance text on every
     * call without storing it here.
     */
    private Float distanceInMeters;
    private Boolean has_diploma;
    private String date;
    private String hour;
    private Integer status;
    private String min_price;
    private String info;
    /**
     * Epoch seconds, not milliseconds; the time checks multiply by 1000, so 60 becomes 60000 ms.
     */
    private Long utc_time;
    private Long utc_endtime;
    /**
     * Read through getTraining_utc_time, which turns null into 0.
     */
    private Long training_utc_time;
    /**
     * Read through getTraining_utc_endtime, which turns null into utc_time.
     */
    private Long training_utc_endtime;

    private Boolean canRegister;
    private String numInscriptions;
    private String startInscriptions;
    private String startInscriptionsDate;
    private String startInscriptionsHour;
    private String endInscriptions;
    private String listInscriptions;

    /**
     * Capitalised name is reached only through getCategories and setCategories.
     */
    private ArrayList<CVEventCategory> Categories;
    private String currency;

    private Boolean isVirtual;
    private ArrayList<Integer> virtualMode;

    private Boolean live_timing;
    private CVMap map;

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

    // Falls back to parsing the distance text, e.g. "10km" or "500m"
    public Float getDistanceInMeters() {
        // A stored numeric distance always wins; parsing happens only when it is null and distance
        // text exists.
        Float ret = distanceInMeters;
        if (ret==null && this.distance!=null){
            float modifier = 1;
            // Lowercasing lets "10KM" match the "km" test below.
            String sdist = this.distance.toLowerCase();
            // "km" must be tested before "m" because "km" also ends with "m"; otherwise "10km"
            // would lose only the "m", leave "10k" and fail to parse. Trace: "10KM" gives "10km",
            // then "10", then 10 × 1000 = 10000.0.
            if (sdist.endsWith("km")){
                modifier = 1000;
                sdist = sdist.substring(0,sdist.length()-2);
            }else if (sdist.endsWith("m")){
                sdist = sdist.substring(0,sdist.length()-1);
            }
            try {
                // Float.parseFloat trims surrounding whitespace, so "10 km" reduces to "10 " and
                // still parses to 10000.0.
                ret = Float.parseFloat(sdist) * modifier;
            } catch (NumberFormatException e) {
                // Non-numeric text such as "half marathon" yields null instead of throwing.
                ret = null;
            }
        }
        return ret;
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

    public ArrayList<CVEventCategory> getCategories() {
        return Categories;
    }

    public void setCategories(ArrayList<CVEventCategory> categories) {
        Categories = categories;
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

    public Boolean getCanRegister() {
        return canRegister;
    }

    public void setCanRegister(Boolean canRegister) {
        this.canRegister = canRegister;
    }

    public Boolean getVirtual() {
        return isVirtual;
    }

    public void setVirtual(Boolean virtual) {
        isVirtual = virtual;
    }

    public ArrayList<Integer> getVirtualMode() {
        return virtualMode;
    }

    public void setVirtualMode(ArrayList<Integer> virtualMode) {
        this.virtualMode = virtualMode;
    }

    /**
     * Reports whether any entry equals mode; a null list or null entries never match.
     */
    public boolean hasVirtualMode(int mode){
        boolean ret = false;
        if (virtualMode!=null){
            for (Integer integer : virtualMode) {
                // The null check comes first because integer == mode unboxes and would throw on a
                // null entry.
                if (integer!=null && integer == mode)
                    return true;
            }
        }
        // ret is never changed, so reaching here always means false.
        return ret;
    }

    public CVMap getMap() {
        return map;
    }

    public void setMap(CVMap map) {
        this.map = map;
    }

    /**
     * Returns the boxed ranking field unchanged, so a caller that unboxes the result gets an
     * exception while it is unset.
     */
    public Boolean hasRanking(){
        return this.ranking;
    }

    public Long getUtc_endtime() {
        return utc_endtime;
    }

    public void setUtc_endtime(Long utc_endtime) {
        this.utc_endtime = utc_endtime;
    }

    public boolean hasMap(){
        // A map object with a null or empty route counts as having no map.
        return (map!=null && map.getRoute()!=null && map.getRoute().size()>0);
    }

    /**
     * Decides whether the event start has been reached, preferring utc_time and falling back to
     * the date and hour strings.
     */
    public boolean isStarted(){
        Calendar now = Calendar.getInstance();
        Calendar eventTime = Calendar.getInstance();
        eventTime.setTimeZone(now.getTimeZone());
        if (getUtc_time()!=null){
            eventTime.setTimeZone(TimeZone.getTimeZone("UTC"));
            // Time zones do not affect before and after, which compare absolute instants; the zone
            // is set only for consistency.
            eventTime.setTimeInMillis(getUtc_time() *1000);
            // The test is not-before, so the exact start instant already counts as started.
            return !now.before(eventTime);
        }else if (!StringUtils.isEmpty(getDate())){
            // Without utc_time, the date string is parsed first and the hour, when present, is
            // applied onto that same calendar.
            eventTime = DateTimeUtils.dateToCalendar(getDate(),null);
            if (getHour()!=null){
                DateTimeUtils.timeToCalendar(getHour(),eventTime);
            }
            return !now.before(eventTime);
        }

        // Neither utc_time nor a date string means the start is unknown, reported as not started.
        return false;
    }

    /**
     * Uses only utc_endtime, with no date-string fallback; a null end time always gives false.
     */
    public boolean isFinished(){
        Calendar now = Calendar.getInstance();
        Calendar eventTime = Calendar.getInstance();
        eventTime.setTimeZone(now.getTimeZone());
        if (getUtc_endtime()!=null){
            eventTime.setTimeZone(TimeZone.getTimeZone("UTC"));
            eventTime.setTimeInMillis(getUtc_endtime() *1000);
            // Strictly after, so at the exact end instant the event is not yet finished.
            return now.after(eventTime);
        }
        return false;
    }

    /**
     * Checks the training start, but the branch is chosen by the event's utc_time, not the
     * training time.
     */
    public boolean isTrainingStarted(){
        Calendar now = Calendar.getInstance();
        Calendar eventTime = Calendar.getInstance();
        eventTime.setTimeZone(now.getTimeZone());
        if (getUtc_time()!=null){
            eventTime.setTimeZone(TimeZone.getTimeZone("UTC"));
            // getTraining_utc_time returns 0 when unset, so with utc_time present and no training
            // time this compares against epoch zero and returns true.
            eventTime.setTimeInMillis(getTraining_utc_time() *1000);
            return !now.before(eventTime);
        }else if (!StringUtils.isEmpty(getDate())){
            // Without utc_time, falls back to the event's own date and hour, exactly as isStarted
            // does.
            eventTime = DateTimeUtils.dateToCalendar(getDate(),null);
            if (getHour()!=null){
                DateTimeUtils.timeToCalendar(getHour(),eventTime);
            }
            return !now.before(eventTime);
        }

        return false;
    }

    public boolean isTrainingFinished(){
        Calendar now = Calendar.getInstance();
        Calendar eventTime = Calendar.getInstance();
        eventTime.setTimeZone(now.getTimeZone());
        // The training end getter defaults to utc_time, so when only utc_time is set, training
        // counts as finished once the event has started. If both are null, this returns false.
        if (getUtc_endtime()!=null && getTraining_utc_endtime()!=null){
            eventTime.setTimeZone(TimeZone.getTimeZone("UTC"));
            eventTime.setTimeInMillis(getTraining_utc_endtime() *1000);
            return now.after(eventTime);
        }
        return false;
    }

    /**
     * Substitutes 0 (epoch zero) for an unset value, so callers never see null here.
     */
    public Long getTraining_utc_time() {
        if (this.training_utc_time==null)
            return 0L;
        return training_utc_time;
    }

    public void setTraining_utc_time(Long training_utc_time) {
        this.training_utc_time = training_utc_time;
    }

    public Long getTraining_utc_endtime() {
        // Falls back to the event start time, which may itself be null.
        if (this.training_utc_endtime==null)
            return utc_time;
        return training_utc_endtime;
    }

    public void setTraining_utc_endtime(Long training_utc_endtime) {
        this.training_utc_endtime = training_utc_endtime;
    }
}
