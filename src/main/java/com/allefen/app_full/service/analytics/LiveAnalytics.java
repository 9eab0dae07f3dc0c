/*
 * Translates the live-race analytics calls declared by the view_live AnalyticsService interface
 * into calls on the app's own analytics service, which is reached through the analyticsService
 * field inherited from CommonsAnalytics. Screen methods build a slash-separated path from the race
 * and event ids that the delegate's getters return at the moment of each call, so no ids are
 * cached in this class. Event methods pass four strings to logEvent, mostly literals and sometimes
 * one caller value. Push-notification opens all go through one private helper. Boolean flags and
 * an id go out as custom dimensions or a custom variable under fixed numeric indexes.
 */
package com.allefen.app_full.service.analytics;

import android.app.Activity;
import android.content.Context;

import com.allefen.view_live.service.analytics.AnalyticsService;

/**
 * Two types share the simple name AnalyticsService: the imported one from view_live is the
 * interface implemented here, so the app's own service has to be written with its full package
 * name, as in the constructor.
 */
public class LiveAnalytics extends CommonsAnalytics implements AnalyticsService {

    /**
     * The app service given here is handed on to CommonsAnalytics; every method below logs through
     * the inherited analyticsService field.
     */
    public LiveAnalytics(Context context, com.allefen.app_full.service.AnalyticsService analyticsService) {
        super(context, analyticsService);
    }

    @Override
    public void currentRaceAndEvent(String raceId, String eventId) {
        // Only forwards the ids and keeps no copy here, so the screen paths below pick them up
        // through the delegate's getters each time a path is built.
        this.analyticsService.currentRaceAndEvent(raceId, eventId);
    }

    @Override
    public void screenLiveHome(Activity activity) {
        // Builds live/<race>/<event>/map from the getters at call time, e.g. race 12 and event 3
        // give live/12/3/map. If a getter returns a null reference, string concatenation writes
        // the word null into the path instead of throwing.
        analyticsService.logScreen(activity, "live/" + this.analyticsService.getRace_id() + "/" + this.analyticsService.getEvent_id()+"/map");
    }

    @Override
    public void screenLiveSplit(Activity activity, String split) {
        // The split value is appended after a split segment exactly as given, e.g. split 10k gives
        // live/12/3/split/10k; it is not encoded, so a slash inside it adds another path level.
        analyticsService.logScreen(activity, "live/" + this.analyticsService.getRace_id() + "/" + this.analyticsService.getEvent_id()+"/split/"+split);
    }

    @Override
    public void screenLiveResults(Activity activity) {
        analyticsService.logScreen(activity, "live/" + this.analyticsService.getRace_id() + "/" + this.analyticsService.getEvent_id()+"/results");
    }

    @Override
    public void screenLiveFollows(Activity activity) {
        analyticsService.logScreen(activity, "live/" + this.analyticsService.getRace_id() + "/" + this.analyticsService.getEvent_id()+"/followed");
    }

    @Override
    public void screenLiveAthlete(Activity activity, String idAthlete) {
        // Same pattern with the athlete id as the last segment, e.g. id 501 gives
        // live/12/3/athlete/501.
        analyticsService.logScreen(activity, "live/" + this.analyticsService.getRace_id() + "/" + this.analyticsService.getEvent_id()+"/athlete/"+idAthlete);
    }


    @Override
    public void screenLiveProfile(Activity activity) {
        analyticsService.logScreen(activity, "live/" + this.analyticsService.getRace_id() + "/" + this.analyticsService.getEvent_id()+"/profile");
    }

    @Override
    public void screenLiveSearch(Activity activity) {
        analyticsService.logScreen(activity, "live/" + this.analyticsService.getRace_id() + "/" + this.analyticsService.getEvent_id()+"/search_athlete");
    }

    @Override
    public void screenLiveEvent(Activity activity) {
        // The only screen path with no trailing segment: race 12 and event 3 give just live/12/3,
        // which keeps it distinct from the map path sent by screenLiveHome.
        analyticsService.logScreen(activity, "live/" + this.analyticsService.getRace_id() + "/" + this.analyticsService.getEvent_id());
    }

    @Override
    public void screenLiveFullScreen(Activity activity) {
        // Reported as live_video rather than after the method name; the literal segments are what
        // reach the reports, so renaming a method leaves them unchanged while editing a literal
        // changes the reported path.
        analyticsService.logScreen(activity, "live/" + this.analyticsService.getRace_id() + "/" + this.analyticsService.getEvent_id()+"/live_video");
    }

    @Override
    public void screenLiveFilters(Activity activity) {
        analyticsService.logScreen(activity, "live/" + this.analyticsService.getRace_id() + "/" + this.analyticsService.getEvent_id()+"/filters");
    }

    @Override
    public void screenLiveSummary(Activity activity) {
        analyticsService.logScreen(activity, "live/" + this.analyticsService.getRace_id() + "/" + this.analyticsService.getEvent_id()+"/summary");
    }

    @Override
    public void screenLiveTrophies(Activity activity) {
        analyticsService.logScreen(activity, "live/" + this.analyticsService.getRace_id() + "/" + this.analyticsService.getEvent_id()+"/trophies");
    }

    @Override
    public void screenGPS(Activity activity) {
        // GPS and identify screens also sit under the live/<race>/<event> prefix, so they are tied
        // to the current race and event like the other screens.
        analyticsService.logScreen(activity, "live/" + this.analyticsService.getRace_id() + "/" + this.analyticsService.getEvent_id()+"/gps");
    }

    @Override
    public void screenIdentify(Activity activity) {
        analyticsService.logScreen(activity, "live/" + this.analyticsService.getRace_id() + "/" + this.analyticsService.getEvent_id()+"/identify");
    }

    @Override
    public void eventLiveScreenAbrir() {
        // The open and close video events differ only in the first and last strings; the middle
        // two are shared.
        analyticsService.logEvent("Live_Screen_Abrir", "Information", "Video", "Open");
    }

    @Override
    public void eventLiveScreenCerrar() {
        analyticsService.logEvent("Live_Screen_Cerrar", "Information", "Video", "Close");
    }

    @Override
    public void eventInfoCarreraAbrir() {
        analyticsService.logEvent("Info_Carrera_Abrir", "Information", "CVRace", "Open_info");
    }

    @Override
    public void eventInfoCarreraCerrar() {
        analyticsService.logEvent("Info_Carrera_Cerrar", "Information", "CVRace", "Close_info");
    }

    @Override
    public void eventScreenHomeRaceSplit() {
        // Four Screen_Home events share their first three strings and differ only in the last one
        // (Split, Athlete, Zoom_in, Zoom_out), so reports have to split on that last string to
        // tell them apart.
        analyticsService.logEvent("Screen_Home", "Information", "CVRace", "Split");
    }

    @Override
    public void eventScreenHomeRaceAthlete() {
        analyticsService.logEvent("Screen_Home", "Information", "CVRace", "Athlete");
    }

    @Override
    public void eventScreenHomeRaceZoomIn() {
        analyticsService.logEvent("Screen_Home", "Information", "CVRace", "Zoom_in");
    }

    @Override
    public void eventScreenHomeRaceZoomOut() {
        analyticsService.logEvent("Screen_Home", "Information", "CVRace", "Zoom_out");
    }

    @Override
    public void eventScreenSplitPhotos() {
        // The Screen_Split events follow the same scheme, with AthleteSplit as the shared third
        // string.
        analyticsService.logEvent("Screen_Split", "Information", "AthleteSplit", "Photos");
    }

    @Override
    public void eventScreenSplitRanking() {
        analyticsService.logEvent("Screen_Split", "Information", "AthleteSplit", "Split_Ranking");
    }

    @Override
    public void eventScreenSplitClose() {
        analyticsService.logEvent("Screen_Split", "Information", "AthleteSplit", "Close_split");
    }

    @Override
    public void eventScreenSplitAthlete() {
        analyticsService.logEvent("Screen_Split", "Information", "AthleteSplit", "Athlete");
    }

    @Override
    public void eventFollowAthlete(String athleteId) {
        // The athlete id is used twice: built into the first string, e.g. id 501 gives Screen_501,
        // and passed alone as the last string; a null id becomes Screen_null there.
        analyticsService.logEvent("Screen_" + athleteId, "Information", "Follow", athleteId);
    }

    @Override
    public void eventFotoOpen() {
        analyticsService.logEvent("Foto", "Live", "Photo", "Open");
    }

    @Override
    public void eventVideoRepetitionsOpen() {
        analyticsService.logEvent("VideoRep", "Live", "VideoRepetitions", "Open");
    }


    @Override
    public void eventFotoTake() {
        // Take, use, cancel, upload and GPS outcomes of a photo all share the first three strings;
        // only the last one, such as Upload_OK versus Upload_KO, separates success from failure.
        analyticsService.logEvent("Foto subir", "Live", "Photo", "Take");
    }

    @Override
    public void eventFotoUse() {
        analyticsService.logEvent("Foto subir", "Live", "Photo", "Use");
    }

    @Override
    public void eventFotoCancel() {
        analyticsService.logEvent("Foto subir", "Live", "Photo", "Cancel");
    }

    @Override
    public void eventFotoUploadOK() {
        analyticsService.logEvent("Foto subir", "Live", "Photo", "Upload_OK");
    }

    @Override
    public void eventFotoUploadKO() {
        analyticsService.logEvent("Foto subir", "Live", "Photo", "Upload_KO");
    }

    @Override
    public void eventFotoGpsOK() {
        analyticsService.logEvent("Foto subir", "Live", "Photo", "GPS_OK");
    }

    @Override
    public void eventFotoGpsKO() {
        analyticsService.logEvent("Foto subir", "Live", "Photo", "GPS_KO");
    }

    @Override
    public void eventTwitterOpen() {
        analyticsService.logEvent("Twitter", "Live", "Tweet", "Open");
    }

    @Override
    public void eventTwitterCancel() {
        analyticsService.logEvent("Twittear", "Live", "Tweet", "Cancel");
    }

    @Override
    public void eventTwitterTweet() {
        analyticsService.logEvent("Twittear", "Live", "Tweet", "Tweet");
    }

    @Override
    public void eventTwitterFail() {
        analyticsService.logEvent("Twittear", "Live", "Tweet", "Fail");
    }

    @Override
    public void eventBuscarSearch() {
        analyticsService.logEvent("Buscar", "Live", "Tap", "Search");
    }

    @Override
    public void eventList() {
        analyticsService.logEvent("Lista eventos", "Live", "Tap", "EventList");
    }

    @Override
    public void eventBuscarInfoAthlete() {
        analyticsService.logEvent("Búsqueda", "Search", "Suggested", "Athlete");
    }

    @Override
    public void eventBuscarSuggestedFollow() {
        analyticsService.logEvent("Búsqueda", "Search", "Suggested", "Follow");
    }

    @Override
    public void eventBuscarSuggestedUnfollow() {
        analyticsService.logEvent("Búsqueda", "Search", "Suggested", "Unfollow");
    }

    @Override
    public void eventBuscarAthlete(String screenName) {
        // The caller's screen name becomes the last string, so this value changes per call, unlike
        // the fixed literals around it.
        analyticsService.logEvent("Búsqueda (resultados)", "Search", "Tap", screenName);
    }

    @Override
    public void eventAthleteFollow() {
        analyticsService.logEvent("Screen: (athlete)", "Athlete", "Tap", "Follow");
    }

    @Override
    public void eventAthleteUnfollow() {
        analyticsService.logEvent("Screen: (athlete)", "Athlete", "Tap", "Unfollow");
    }

    @Override
    public void eventBuscarFollow() {
        analyticsService.logEvent("Búsqueda (resultados)", "Search", "List", "Follow");
    }

    @Override
    public void eventBuscarFollowSubmit() {
        analyticsService.logEvent("Búsqueda (confirmación)", "Search", "List", "Follow_submit");
    }

    @Override
    public void eventBuscarSearchUnfollow() {
        analyticsService.logEvent("Búsqueda (resultados)", "Search", "List", "Unfollow");
    }


    @Override
    public void eventSeguidosInfoAthlete() {
        // The first string keeps a trailing space after Seguidos and is sent exactly as written,
        // so anything matching on it must include that space.
        analyticsService.logEvent("Screen: Seguidos ", "Information", "Followed", "Athlete");
    }

    @Override
    public void eventProfilePhotoTake() {
        analyticsService.logEvent("Screen: (profile)", "Profile", "Photo", "Take");
    }

    @Override
    public void eventProfilePhotoUse() {
        analyticsService.logEvent("Screen: (profile)", "Profile", "Photo", "Use");
    }

    @Override
    public void eventProfilePhotoCancel() {
        analyticsService.logEvent("Screen: (profile)", "Profile", "Photo", "Cancel");
    }

    @Override
    public void eventProfilePhotoUploadOK() {
        analyticsService.logEvent("Screen: (profile)", "Profile", "Photo", "Upload_OK");
    }

    @Override
    public void eventProfilePhotoUploadKO() {
        analyticsService.logEvent("Screen: (profile)", "Profile", "Photo", "Upload_KO");
    }

    @Override
    public void eventResultRankingsLeaders() {
        // Results-screen ranking taps share the first three strings; the last string names which
        // control was tapped.
        analyticsService.logEvent("Screen: (results)", "Rankings", "Tap", "Leaders");
    }

    @Override
    public void eventResultRankingsSplitLeaders() {
        analyticsService.logEvent("Screen: (results)", "Rankings", "Tap", "Split_Leaders");
    }

    @Override
    public void eventResultRankingUpdate() {
        analyticsService.logEvent("Screen: (results)", "Rankings", "Tap", "Update");
    }

    @Override
    public void eventResultRankingsInterval() {
        analyticsService.logEvent("Screen: (results)", "Rankings", "Tap", "Interval");
    }

    @Override
    public void eventResultRankingFollow() {
        analyticsService.logEvent("Screen: (results)", "Rankings", "Tap", "Follow");
    }

    @Override
    public void eventResultRankingUnfollow() {
        analyticsService.logEvent("Screen: (results)", "Rankings", "Tap", "Unfollow");
    }

    @Override
    public void eventResultRankingLeadersAthlete() {
        // The Leaders and Split variants move the distinction into the third string and keep
        // Athlete as the last one.
        analyticsService.logEvent("Screen: (results)", "Rankings", "Leaders", "Athlete");
    }

    @Override
    public void eventResultRankingSplitAthlete() {
        analyticsService.logEvent("Screen: (results)", "Rankings", "Split", "Athlete");
    }

    @Override
    public void eventAthleteTiming() {
        // Athlete-screen events use Ranking as the third string, while eventAthleteFollow and
        // eventAthleteUnfollow above use Tap with the same first two strings.
        analyticsService.logEvent("Screen: (athlete)", "Athlete", "Ranking", "Timing");
    }

    @Override
    public void eventAthleteRanking() {
        analyticsService.logEvent("Screen: (athlete)", "Athlete", "Ranking", "Ranking");
    }

    @Override
    public void eventAthleteMoveInfo() {
        analyticsService.logEvent("Screen: (athlete)", "Athlete", "Ranking", "More");
    }

    @Override
    public void eventAthleteTapFollow() {
        analyticsService.logEvent("Screen: (athlete)", "Athlete", "Ranking", "Follow");
    }

    @Override
    public void eventAthleteTapUnfollow() {
        analyticsService.logEvent("Screen: (athlete)", "Athlete", "Ranking", "Unfollow");
    }

    @Override
    public void eventAthleteTapPhotos() {
        analyticsService.logEvent("Screen: (athlete)", "Athlete", "Ranking", "Photos");
    }

    @Override
    public void eventAthleteTapSplitRanking() {
        analyticsService.logEvent("Screen: (athlete)", "Athlete", "Ranking", "Split_Ranking");
    }

    @Override
    public void eventAthleteTapVideoRep() {
        analyticsService.logEvent("Screen: (athlete)", "Athlete", "Ranking", "Video_rep");
    }

    @Override
    public void eventAthleteTapVideoMeta() {
        analyticsService.logEvent("Screen: (athlete)", "Athlete", "Ranking", "Video_meta");
    }

    @Override
    public void eventGeneralChangeEvent(String slugRace) {
        // Logs the slug of the race switched to as the last string; it does not call
        // currentRaceAndEvent, so screen paths keep using whatever ids the delegate's getters
        // already return.
        analyticsService.logEvent("Screen: (general)", "CVEvent", "Change", slugRace);
    }

    @Override
    public void userDataNetworkError() {
        analyticsService.logEvent("Error connection", "Error", "Error_data", "Connection_KO");
    }

    @Override
    public void sportmaniacsId(String id) {
        // Sends the id as a custom variable at index 1, with sm_id as both of the first two
        // strings.
        analyticsService.logCustomVariable("sm_id", "sm_id", 1, id);
    }

    @Override
    public void sportmaniacsLogged(boolean registered) {
        // Dimension index 2; the ternary negates the flag before mapping, so registered true sends
        // "0" and false sends "1".
        analyticsService.logCustomDimension("sm_logged", 2, String.valueOf(!registered ? 1 : 0));
    }

    @Override
    public void liveIsParticipant(boolean isParticipant) {
        // Index 3 with the same negated mapping: a participant sends "0", a non-participant "1".
        analyticsService.logCustomDimension("is_participant", 3, String.valueOf(!isParticipant ? 1 : 0));
    }

    @Override
    public void liveShareGps(boolean shareGps) {
        // Index 4, again negated: sharing GPS sends "0", not sharing sends "1". Indexes 1 to 4 are
        // each used once in this class, so reusing one would mix two values under the same slot.
        analyticsService.logCustomDimension("share_gps", 4, String.valueOf(!shareGps ? 1 : 0));
    }

    //Push notifications

    private void pushNotificationOpen(String label) {
        // Used by all nine push-notification methods below; it fixes Push, Notification and Open
        // as the first three strings and takes only the label, so any change here alters every
        // push event.
        analyticsService.logEvent("Push", "Notification", "Open", label);
    }

    @Override
    public void pushNotificationOpenAthlete() {
        pushNotificationOpen("Athlete");
    }

    @Override
    public void pushNotificationOpenPhotos() {
        // Labels are free text that need not match the method name, e.g. this one sends Photo
        // list.
        pushNotificationOpen("Photo list");
    }

    @Override
    public void pushNotificationOpenFeaturedPhoto() {
        pushNotificationOpen("Feature photo");
    }

    @Override
    public void pushNotificationOpenCameraOpen() {
        pushNotificationOpen("Camera open");
    }

    @Override
    public void pushNotificationOpenLive() {
        pushNotificationOpen("Open app");
    }

    @Override
    public void pushNotificationOpenTwitter() {
        pushNotificationOpen("Twitter list");
    }

    @Override
    public void pushNotificationOpenPlayVideo() {
        pushNotificationOpen("Play replay");
    }

    @Override
    public void pushNotificationOpenUrl() {
        pushNotificationOpen("Open url");
    }

    @Override
    public void pushNotificationOpenSplit() {
        pushNotificationOpen("Split detail");
    }

    @Override
    public void eventResultsFilterFullList() {
        // The five results-filter events share their first three strings and are told apart only
        // by the last one.
        analyticsService.logEvent("Results-Filter", "Live", "Tap", "FullList");
    }

    @Override
    public void eventResultsFilterLeaders() {
        analyticsService.logEvent("Results-Filter", "Live", "Tap", "Leaders");
    }

    @Override
    public void eventResultsFilterSplitLeaders() {
        analyticsService.logEvent("Results-Filter", "Live", "Tap", "Split_Leaders");
    }

    @Override
    public void eventResultsFilterFav() {
        analyticsService.logEvent("Results-Filter", "Live", "Tap", "Fav");
    }

    @Override
    public void eventResultsFilterTop10Fav() {
        analyticsService.logEvent("Results-Filter", "Live", "Tap", "Top10Fav");
    }

    @Override
    public void eventStartGPS() {
        // Starts the GPS pair; eventStopGPS logs the matching end_gps event with the two times.
        analyticsService.logEvent("start_gps", "Live", "start_gps", "");
    }

    @Override
    public void eventStopGPS(int timeStart, int timeStop) {
        // Joins the two ints with a pipe, e.g. 120 and 3720 give 120|3720; because the left
        // operand of the first plus is combined with a String, the values are concatenated, not
        // added.
        analyticsService.logEvent("end_gps", "Live", "end_gps", timeStart+"|"+timeStop);
    }

    @Override
    public void eventBrand(String screen, String brand) {
        // The screen is appended to brand_ for the third string, e.g. screen home gives
        // brand_home, and the brand is the last string; the first string is a fixed literal and is
        // sent with the brackets as written.
        analyticsService.logEvent("brand_[Location]", "Live", "brand_" + screen, brand);
    }
}
