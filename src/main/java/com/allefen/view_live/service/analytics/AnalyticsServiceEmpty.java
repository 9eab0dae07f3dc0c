/*
 * No-op AnalyticsService: every hook has an empty body and getToken returns an empty string. It
 * can therefore be used anywhere an AnalyticsService is needed without recording anything. It
 * holds no state, so calls may come in any order and be repeated freely.
 */
package com.allefen.view_live.service.analytics;

import android.app.Activity;

public class AnalyticsServiceEmpty implements AnalyticsService {

    /**
     * Returns the same empty string on each call, never null.
     */
    @Override
    public String getToken() {
        return "";
    }

    /**
     * The nine push-notification hooks below take no input and do nothing, so calling any of them
     * any number of times has no effect.
     */
    @Override
    public void pushNotificationOpenAthlete() {

    }

    @Override
    public void pushNotificationOpenCameraOpen() {

    }

    @Override
    public void pushNotificationOpenLive() {

    }

    @Override
    public void pushNotificationOpenSplit() {

    }

    @Override
    public void pushNotificationOpenTwitter() {

    }

    @Override
    public void pushNotificationOpenFeaturedPhoto() {

    }

    @Override
    public void pushNotificationOpenPhotos() {

    }

    @Override
    public void pushNotificationOpenPlayVideo() {

    }

    @Override
    public void pushNotificationOpenUrl() {

    }

    /**
     * Screen hooks ignore the Activity they receive, so a null Activity is accepted here without
     * error.
     */
    @Override
    public void screenIdentify(Activity activity) {

    }

    /**
     * Neither the user id nor the logged-in flag is stored; a later getToken call still returns
     * the empty string.
     */
    @Override
    public void sportmaniacsId(String userId) {

    }

    @Override
    public void sportmaniacsLogged(boolean logged) {

    }

    @Override
    public void screenLiveHome(Activity activity) {

    }

    @Override
    public void screenLiveProfile(Activity activity) {

    }

    @Override
    public void screenLiveSearch(Activity activity) {

    }

    @Override
    public void screenLiveFollows(Activity activity) {

    }

    /**
     * The parameter names here differ from the interface's. Java matches an override by parameter
     * types and order only, so this method still receives the same String value.
     */
    @Override
    public void screenLiveAthlete(Activity activity, String race) {

    }

    @Override
    public void screenLiveEvent(Activity activity) {

    }

    @Override
    public void screenLiveResults(Activity activity) {

    }

    @Override
    public void screenLiveSplit(Activity activity, String splitName) {

    }

    @Override
    public void screenLiveSummary(Activity activity) {

    }

    @Override
    public void screenLiveFilters(Activity activity) {

    }

    @Override
    public void screenLiveTrophies(Activity activity) {

    }

    @Override
    public void screenLiveFullScreen(Activity activity) {

    }

    @Override
    public void screenGPS(Activity activity) {

    }

    /**
     * Both boolean flags are discarded, so true and false have the same effect: none.
     */
    @Override
    public void liveShareGps(boolean share) {

    }

    @Override
    public void liveIsParticipant(boolean participant) {

    }

    /**
     * Receives the interface's state String under another name and ignores it, including null.
     */
    @Override
    public void eventFollowAthlete(String raceName) {

    }

    /**
     * The four Twitter hooks record nothing, so open, fail, tweet and cancel all leave no trace.
     */
    @Override
    public void eventTwitterOpen() {

    }

    @Override
    public void eventTwitterFail() {

    }

    @Override
    public void eventTwitterTweet() {

    }

    @Override
    public void eventTwitterCancel() {

    }

    @Override
    public void eventScreenHomeRaceAthlete() {

    }

    @Override
    public void eventScreenHomeRaceSplit() {

    }

    @Override
    public void eventScreenHomeRaceZoomOut() {

    }

    @Override
    public void eventScreenHomeRaceZoomIn() {

    }

    @Override
    public void eventAthleteFollow() {

    }

    @Override
    public void eventAthleteUnfollow() {

    }

    @Override
    public void eventAthleteTapFollow() {

    }

    @Override
    public void eventAthleteTapUnfollow() {

    }

    @Override
    public void eventAthleteTapPhotos() {

    }

    @Override
    public void eventAthleteTapVideoMeta() {

    }

    @Override
    public void eventAthleteTapVideoRep() {

    }

    @Override
    public void eventAthleteMoveInfo() {

    }

    @Override
    public void eventAthleteTapSplitRanking() {

    }

    /**
     * The photo-flow hooks, including the GPS and upload OK/KO pairs, are all empty, so success
     * and failure paths look identical here.
     */
    @Override
    public void eventFotoOpen() {

    }

    @Override
    public void eventFotoCancel() {

    }

    @Override
    public void eventFotoTake() {

    }

    @Override
    public void eventFotoUse() {

    }

    @Override
    public void eventFotoGpsOK() {

    }

    @Override
    public void eventFotoGpsKO() {

    }

    @Override
    public void eventFotoUploadOK() {

    }

    @Override
    public void eventFotoUploadKO() {

    }

    @Override
    public void eventStartGPS() {

    }

    /**
     * Both ints are ignored; zero, negative or very large values pass through with no check and no
     * arithmetic.
     */
    @Override
    public void eventStopGPS(int distanceInMeters, int totalTimeTrackingInSeconds) {

    }

    @Override
    public void eventScreenSplitRanking() {

    }

    @Override
    public void eventScreenSplitClose() {

    }

    @Override
    public void eventScreenSplitAthlete() {

    }

    @Override
    public void eventScreenSplitPhotos() {

    }

    /**
     * The results-filter and ranking hooks below do nothing. Replacing this class with a recording
     * implementation needs no caller change, because the interface fixes the signatures.
     */
    @Override
    public void eventResultsFilterFullList() {

    }

    @Override
    public void eventResultsFilterTop10Fav() {

    }

    @Override
    public void eventResultsFilterFav() {

    }

    @Override
    public void eventResultsFilterLeaders() {

    }

    @Override
    public void eventResultsFilterSplitLeaders() {

    }

    @Override
    public void eventResultRankingsLeaders() {

    }

    @Override
    public void eventResultRankingsSplitLeaders() {

    }

    @Override
    public void eventResultRankingsInterval() {

    }

    @Override
    public void eventResultRankingLeadersAthlete() {

    }

    @Override
    public void eventResultRankingSplitAthlete() {

    }

    @Override
    public void eventResultRankingUnfollow() {

    }

    @Override
    public void eventResultRankingFollow() {

    }

    @Override
    public void eventResultRankingUpdate() {

    }

    /**
     * Race and event names are not kept, so no later call can read them back.
     */
    @Override
    public void currentRaceAndEvent(String race, String event) {

    }

    @Override
    public void eventGeneralChangeEvent(String event) {

    }

    @Override
    public void eventAthleteRanking() {

    }

    @Override
    public void eventList() {

    }

    @Override
    public void eventAthleteTiming() {

    }

    @Override
    public void userDataNetworkError() {

    }

    /**
     * The Abrir/Cerrar and Buscar hooks are empty, so open and close calls need not be paired.
     */
    @Override
    public void eventLiveScreenAbrir() {

    }

    @Override
    public void eventBuscarSearch() {

    }

    @Override
    public void eventBuscarFollow() {

    }

    @Override
    public void eventBuscarInfoAthlete() {

    }

    @Override
    public void eventSeguidosInfoAthlete() {

    }

    @Override
    public void eventBuscarFollowSubmit() {

    }

    @Override
    public void eventBuscarSearchUnfollow() {

    }

    @Override
    public void eventLiveScreenCerrar() {

    }

    @Override
    public void eventInfoCarreraAbrir() {

    }

    @Override
    public void eventInfoCarreraCerrar() {

    }

    @Override
    public void eventBuscarSuggestedFollow() {

    }

    @Override
    public void eventBuscarSuggestedUnfollow() {

    }

    /**
     * The name argument is ignored, whether null or empty.
     */
    @Override
    public void eventBuscarAthlete(String name) {

    }

    /**
     * The second parameter, called state in the interface, is named race here; both Strings are
     * ignored.
     */
    @Override
    public void eventBrand(String brand, String race) {

    }

    @Override
    public void eventProfilePhotoUse() {

    }

    @Override
    public void eventProfilePhotoTake() {

    }

    @Override
    public void eventProfilePhotoCancel() {

    }

    /**
     * The profile-photo upload OK and KO hooks do nothing, like the photo hooks above.
     */
    @Override
    public void eventProfilePhotoUploadOK() {

    }

    @Override
    public void eventProfilePhotoUploadKO() {

    }

    /**
     * Like every other hook in this class, this body is empty and returns at once.
     */
    @Override
    public void eventVideoRepetitionsOpen() {

    }
}
