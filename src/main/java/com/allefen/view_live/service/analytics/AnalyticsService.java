/*
 * Contract for reporting app usage: one token getter plus void hooks for opened push
 * notifications, shown screens, user properties and UI events. Callers choose a hook by what
 * happened instead of passing an event name. Adding a tracked event therefore means adding a
 * method here and implementing it in every implementing class, AnalyticsServiceEmpty included,
 * because the interface has no default methods.
 */
package com.allefen.view_live.service.analytics;

import android.app.Activity;

public interface AnalyticsService {

    /**
     * getToken is the only member that returns a value; every other method returns void.
     */
    String getToken();

    /**
     * The pushNotificationOpen hooks take no arguments, so which kind of notification was opened
     * is conveyed only by which method is called.
     */
    void pushNotificationOpenAthlete();

    void pushNotificationOpenCameraOpen();

    void pushNotificationOpenLive();

    void pushNotificationOpenSplit();

    void pushNotificationOpenTwitter();

    void pushNotificationOpenFeaturedPhoto();

    void pushNotificationOpenPhotos();

    void pushNotificationOpenPlayVideo();

    void pushNotificationOpenUrl();

    /**
     * Screen hooks receive the Activity being shown. screenLiveAthlete and screenLiveSplit also
     * take one extra String value.
     */
    void screenIdentify(Activity activity);

    /**
     * These two set user-level values, an id String and a logged-in flag, rather than reporting a
     * single event.
     */
    void sportmaniacsId(String userId);

    void sportmaniacsLogged(boolean logged);

    void screenLiveHome(Activity activity);

    void screenLiveProfile(Activity activity);

    void screenLiveSearch(Activity activity);

    void screenLiveFollows(Activity activity);

    void screenLiveAthlete(Activity activity, String value);

    void screenLiveEvent(Activity activity);

    void screenLiveResults(Activity activity);

    void screenLiveSplit(Activity activity, String value);

    void screenLiveSummary(Activity activity);

    void screenLiveFilters(Activity activity);

    void screenLiveTrophies(Activity activity);

    void screenLiveFullScreen(Activity activity);

    void screenGPS(Activity activity);

    /**
     * Each of these takes a boolean, so one method covers both states instead of having one hook
     * per state.
     */
    void liveShareGps(boolean share);

    void liveIsParticipant(boolean participant);

    /**
     * The follow state is passed as a free String, not an enum, so the interface puts no limit on
     * the accepted values.
     */
    void eventFollowAthlete(String state);

    void eventTwitterOpen();

    void eventTwitterFail();

    void eventTwitterTweet();

    void eventTwitterCancel();

    void eventScreenHomeRaceAthlete();

    void eventScreenHomeRaceSplit();

    void eventScreenHomeRaceZoomOut();

    void eventScreenHomeRaceZoomIn();

    void eventAthleteFollow();

    void eventAthleteUnfollow();

    void eventAthleteTapFollow();

    void eventAthleteTapUnfollow();

    void eventAthleteTapPhotos();

    void eventAthleteTapVideoMeta();

    void eventAthleteTapVideoRep();

    void eventAthleteMoveInfo();

    void eventAthleteTapSplitRanking();

    void eventFotoOpen();

    void eventFotoCancel();

    void eventFotoTake();

    void eventFotoUse();

    void eventFotoGpsOK();

    void eventFotoGpsKO();

    void eventFotoUploadOK();

    void eventFotoUploadKO();

    void eventStartGPS();

    /**
     * This is the only hook that carries numbers: distance in meters and tracked time in seconds,
     * both as int.
     */
    void eventStopGPS(int distanceInMeters, int totalTimeTrackingInSeconds);

    void eventScreenSplitRanking();

    void eventScreenSplitClose();

    void eventScreenSplitAthlete();

    void eventScreenSplitPhotos();

    void eventResultsFilterFullList();

    void eventResultsFilterTop10Fav();

    void eventResultsFilterFav();

    void eventResultsFilterLeaders();

    void eventResultsFilterSplitLeaders();

    void eventResultRankingsLeaders();

    void eventResultRankingsSplitLeaders();

    void eventResultRankingsInterval();

    void eventResultRankingLeadersAthlete();

    void eventResultRankingSplitAthlete();

    void eventResultRankingUnfollow();

    void eventResultRankingFollow();

    void eventResultRankingUpdate();

    /**
     * Takes race and event as two Strings. eventGeneralChangeEvent below takes only the event.
     */
    void currentRaceAndEvent(String race, String event);

    void eventGeneralChangeEvent(String event);

    void eventAthleteRanking();

    void eventList();

    void eventAthleteTiming();

    void userDataNetworkError();

    void eventLiveScreenAbrir();

    void eventBuscarSearch();

    void eventBuscarFollow();

    void eventBuscarInfoAthlete();

    void eventSeguidosInfoAthlete();

    void eventBuscarFollowSubmit();

    void eventBuscarSearchUnfollow();

    void eventLiveScreenCerrar();

    void eventInfoCarreraAbrir();

    void eventInfoCarreraCerrar();

    void eventBuscarSuggestedFollow();

    void eventBuscarSuggestedUnfollow();

    void eventBuscarAthlete(String state);

    /**
     * Brand is a parameter rather than part of the method name, so this one method serves any
     * brand, paired with a state String.
     */
    void eventBrand(String brand, String state);

    void eventProfilePhotoUse();

    void eventProfilePhotoTake();

    void eventProfilePhotoCancel();

    void eventProfilePhotoUploadOK();

    void eventProfilePhotoUploadKO();

    void eventVideoRepetitionsOpen();
}
