/*
 * Declares the analytics calls for the rankings views on top of the commons analytics contract it
 * extends. Screen calls take the current Activity, some also an athlete name. Event and statistics
 * calls take either nothing or one or two strings naming what the user picked. getToken is the
 * only call here that returns something.
 */
package com.allefen.view_rankings.service;

import android.app.Activity;

/**
 * Service for analytics
 *
 */

public interface AnalyticsService extends com.allefen.view_commons.service.AnalyticsService {

    /**
     * Returns a token as a String; the no-op implementation returns an empty string.
     */
    String getToken();
    /**
     * Each screenRanking call receives the Activity being shown.
     */
    void screenRankingHome(Activity activity);
    void screenRankingSearch(Activity activity);
    void screenRankingProfile(Activity activity);
    void screenRankingGallery(Activity activity);
    void screenRankingComparator(Activity activity);
    void screenRankingStatistics(Activity activity);
    /**
     * The only screen call that also carries the athlete's name along with the Activity.
     */
    void screenRankingAthlete(Activity activity, String athleteName);
    void screenRankingEventChanger(Activity activity);
    void screenRankingPhoto(Activity activity);
    void screenRankingClub(Activity activity);
    /**
     * Unlike the screenRanking calls, these two screen calls take no Activity.
     */
    void screenAthelete();
    void screenAtheleteDataNonCompetitive();
    void detailAthleteRanking();
    void detailAthleteTiming();
    void detailAthleteVideoRep(String athleteName);
    void eventChange(String eventName);
    void eventSwitchEventChange();
    void eventMainActivityTabResults();
    void eventMainActivityTabPos();
    void eventMainActivityTabGallery();
    void eventMainActivityTabComparator();
    void eventMainActivityTabStatistics();
    void eventMainActivityShowEventList();
    void eventSearchAndFollowAtheleteAdapter();
    void eventSearchAndFollowClear();
    void eventStatsAveragesAdapter();
    void eventStatsAveragesSelection();
    void eventStatsParticipantsSelection();
    void eventSeeAthlete(String athleteName);
    void eventImageViewerDownload();
    void eventImageViewerDownloadAux();
    void eventImageViewerShare();
    void eventImageViewerSaveAndShareDiploma();
    /**
     * The string carries the option the user selected in the statistics view.
     */
    void statisticsAverages(String selected);
    void statisticsParticipation(String selected);
    void statisticsIntervals();
    void galleryPhotoOpen();
    void eventClose(String type);
    void eventClubsRanking(String event);
    void categoryChange(String category);
    /**
     * Reports the race and the event together in one call.
     */
    void currentRaceAndEvent(String race, String event);
    void tapSearchAthlete(String name);

}
