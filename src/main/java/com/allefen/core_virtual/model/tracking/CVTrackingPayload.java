/*
 * Serializable bag of state for one tracking session. It carries race and event identifiers, the
 * athlete, the event and inscription objects, and a set of flags. Paired "Sent" flags record
 * whether the start time and finish status have been delivered, and processing, processed and
 * processedTimes record handling progress. The class enforces no link between fields. Setting a
 * value does not reset its "Sent" flag, and nothing increments processedTimes, so callers must
 * keep these consistent themselves.
 */
package com.allefen.core_virtual.model.tracking;

import com.allefen.core_proxy.model.race.CVEvent;
import com.allefen.core_virtual.model.inscription.CVInscription;

import java.io.Serializable;

public class CVTrackingPayload implements Serializable {
    private String raceId;
    private String eventId;
    private String raceSlug;
    private String eventIndex;
    private String athleteId;
    private CVEvent event;
    private String appId;
    private CVInscription inscription;
    private boolean training;
    /**
     * Kept as a String; the class applies no format to it.
     */
    private String athleteStartTime;
    /**
     * Starts false and only changes through its setter; setAthleteStartTime leaves it untouched.
     */
    private boolean athleteStartTimeSent = false;
    /**
     * Boxed so that null can mean no status yet. Unboxing getAthleteFinishStatus into an int while
     * it is null throws NullPointerException.
     */
    private Integer athleteFinishStatus;
    private boolean athleteFinishStatusSent = false;
    private boolean liveTracking;
    private boolean processing;
    private boolean processed = false;
    /**
     * Starts at 0; a caller that wants a count must read it, add one and set it back.
     */
    private int processedTimes = 0;
    /**
     * Values meant for athleteFinishStatus; setAthleteFinishStatus accepts any Integer without
     * checking against these.
     */
    public final static int ATHLETE_FINISHED_STATUS_KO = 0;
    public final static int ATHLETE_FINISHED_STATUS_CANCELED = 1;
    public final static int ATHLETE_FINISHED_STATUS_OK = 2;
    public final static int ATHLETE_FINISHED_STATUS_OK_WARNING = 3;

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

    public String getRaceSlug() {
        return raceSlug;
    }

    public void setRaceSlug(String raceSlug) {
        this.raceSlug = raceSlug;
    }

    public String getEventIndex() {
        return eventIndex;
    }

    public void setEventIndex(String eventIndex) {
        this.eventIndex = eventIndex;
    }

    public String getAthleteId() {
        return athleteId;
    }

    public void setAthleteId(String athleteId) {
        this.athleteId = athleteId;
    }

    public CVEvent getEvent() {
        return event;
    }

    public void setEvent(CVEvent event) {
        this.event = event;
    }

    public String getAppId() {
        return appId;
    }

    public void setAppId(String appId) {
        this.appId = appId;
    }

    public CVInscription getInscription() {
        return inscription;
    }

    public void setInscription(CVInscription inscription) {
        this.inscription = inscription;
    }

    public void setIsTraining(boolean training) {
        this.training = training;
    }

    public boolean isTraining() {
        return training;
    }

    public String getAthleteStartTime() {
        return athleteStartTime;
    }

    public void setAthleteStartTime(String athleteStartTime) {
        this.athleteStartTime = athleteStartTime;
    }

    public boolean isAthleteStartTimeSent() {
        return athleteStartTimeSent;
    }

    public void setAthleteStartTimeSent(boolean athleteStartTimeSent) {
        this.athleteStartTimeSent = athleteStartTimeSent;
    }

    public Integer getAthleteFinishStatus() {
        return athleteFinishStatus;
    }

    public void setAthleteFinishStatus(Integer athleteFinishStatus) {
        this.athleteFinishStatus = athleteFinishStatus;
    }

    public boolean isAthleteFinishStatusSent() {
        return athleteFinishStatusSent;
    }

    public void setAthleteFinishStatusSent(boolean athleteFinishStatusSent) {
        this.athleteFinishStatusSent = athleteFinishStatusSent;
    }

    public boolean isLiveTracking() {
        return liveTracking;
    }

    public void setLiveTracking(boolean liveTracking) {
        this.liveTracking = liveTracking;
    }

    public boolean isProcessing() {
        return processing;
    }

    public void setProcessing(boolean processing) {
        this.processing = processing;
    }

    public boolean isProcessed() {
        return processed;
    }

    public void setProcessed(boolean processed) {
        this.processed = processed;
    }

    public int getProcessedTimes() {
        return processedTimes;
    }

    public void setProcessedTimes(int processedTimes) {
        this.processedTimes = processedTimes;
    }

}
