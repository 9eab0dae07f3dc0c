/*
 * Implements the rankings analytics contract, and the methods it inherits from the commons
 * contract, with bodies that do nothing. Every method shown here returns without using its
 * arguments, except getToken, which returns an empty string. Code can be given this class wherever
 * an AnalyticsService is needed, so screens and events can be reported with no tracking at all. No
 * state is kept, so the order of calls does not matter and one instance can be shared.
 */
package com.allefen.view_rankings.service;

import android.app.Activity;

import com.allefen.view_commons.model.FeedbackReport;

/**
 * Empty analytics
 *
 */

public class AnalyticsServiceEmpty implements AnalyticsService {

    /**
     * Takes no arguments and records nothing.
     */
    @Override
    public void screenAthelete() {
        // Empty
    }

    @Override
    public void screenAtheleteDataNonCompetitive() {
        // Empty
    }

    @Override
    public void detailAthleteRanking() {
        // Empty
    }

    @Override
    public void detailAthleteTiming() {
        // Empty
    }

    /**
     * The parameter is named selected here but athleteName in the interface; Java matches
     * overrides by type, so the name difference has no effect.
     */
    @Override
    public void detailAthleteVideoRep(String selected) {
        // Empty
    }

    /**
     * The event name is ignored.
     */
    @Override
    public void eventChange(String selected) {
        // Empty
    }

    @Override
    public void eventSwitchEventChange() {
        // Empty
    }

    @Override
    public void eventMainActivityTabResults() {
        // Empty
    }

    @Override
    public void eventMainActivityTabPos() {
        // Empty
    }

    @Override
    public void eventMainActivityTabGallery() {
        // Empty
    }

    @Override
    public void eventMainActivityTabComparator() {
        // Empty
    }

    @Override
    public void eventMainActivityTabStatistics() {
        // Empty
    }

    @Override
    public void eventMainActivityShowEventList() {
        // Empty
    }

    @Override
    public void eventSearchAndFollowAtheleteAdapter() {
        // Empty
    }

    @Override
    public void eventSearchAndFollowClear() {
        // Empty
    }

    @Override
    public void eventStatsAveragesAdapter() {
        // Empty
    }

    @Override
    public void eventStatsAveragesSelection() {
        // Empty
    }

    @Override
    public void eventStatsParticipantsSelection() {
        // Empty
    }

    /**
     * The athlete name, named selected here, is discarded.
     */
    @Override
    public void eventSeeAthlete(String selected) {
        // Empty
    }

    @Override
    public void eventImageViewerDownload() {
        // Empty
    }

    @Override
    public void eventImageViewerDownloadAux() {
        // Empty
    }

    @Override
    public void eventImageViewerShare() {
        // Empty
    }

    @Override
    public void eventImageViewerSaveAndShareDiploma() {
        // Empty        
    }

    /**
     * The selected statistics option is not read.
     */
    @Override
    public void statisticsAverages(String selected) {
        // Empty
    }

    @Override
    public void statisticsParticipation(String selected) {
        // Empty
    }

    @Override
    public void statisticsIntervals() {
        // Empty
    }

    @Override
    public void galleryPhotoOpen() {
        // Empty
    }

    /**
     * The Activity is not used or stored, so this object keeps no reference to any screen.
     */
    @Override
    public void screenRankingHome(Activity activity) {
        // Empty
    }

    @Override
    public void screenRankingSearch(Activity activity) {
        // Empty
    }

    @Override
    public void screenRankingProfile(Activity activity) {
        // Empty
    }

    @Override
    public void screenRankingGallery(Activity activity) {
        // Empty
    }

    @Override
    public void screenRankingComparator(Activity activity) {
        // Empty
    }

    @Override
    public void screenRankingStatistics(Activity activity) {
        // Empty
    }

    @Override
    public void screenRankingEventChanger(Activity activity) {
        // Empty
    }

    /**
     * Both the Activity and the athlete name are ignored.
     */
    @Override
    public void screenRankingAthlete(Activity activity, String athleteName) {
        // Empty
    }

    @Override
    public void screenRankingPhoto(Activity activity) {
        // Empty
    }

    @Override
    public void screenRankingClub(Activity activity) {
        // Empty
    }

    /**
     * Not declared in the rankings interface, so it overrides a method inherited from the commons
     * analytics contract, as do the other photo calls below.
     */
    @Override
    public void eventPhotoUse() {
        // Empty
    }

    @Override
    public void eventPhotoCancel() {
        // Empty
    }


    @Override
    public void eventPhotoTake() {
        // Empty        
    }

    @Override
    public void eventPhotoUploadOK() {
        // Empty
    }

    @Override
    public void eventPhotoUploadKO() {
        // Empty        
    }

    /**
     * The report object is ignored and nothing is sent anywhere.
     */
    @Override
    public void feedbackReport(FeedbackReport report) {
        // Empty
    }

    @Override
    public void eventClose(String type) {
        // Empty
    }

    @Override
    public void eventClubsRanking(String event) {
        // Empty
    }

    /**
     * These lead calls, also inherited from the commons contract, take two type strings and drop
     * both.
     */
    @Override
    public void leadLoginStarted(String typeRegistered, String typeUnregistered) {
        // Empty
    }

    @Override
    public void leadLoginEnded(String typeRegistered, String typeUnregistered) {
        // Empty
    }

    @Override
    public void leadModeChosen(String typeRegistered, String typeUnregistered) {
        // Empty
    }

    /**
     * The interface calls this parameter category; the name here is event, with no effect on
     * behaviour.
     */
    @Override
    public void categoryChange(String event) {
        // Empty
    }

    /**
     * Neither the race nor the event string is read.
     */
    @Override
    public void currentRaceAndEvent(String race, String event) {
        // Empty
    }

    @Override
    public void tapSearchAthlete(String name) {
        // Empty
    }

    @Override
    public String getToken() {
        // Returns a non-null empty string, so callers get a String value even when no analytics
        // backend is in use.
        return "";
    }

    /**
     * Inherited from the commons contract; the sponsor and zone strings are ignored.
     */
    @Override
    public void eventBrand(String sponsor, String zone) {
        // Empty
    }

}
