/*
 * Shows the result screen after a tracked activity and lets the user leave toward the athlete
 * detail or trainings, take a photo or share a screenshot. A subclass must call init before
 * onResume, because the load chain reads trackingPayload and handler without checking them. Each
 * resume runs loadTrackAndPopulate, then loadRaceAndPopulate, then populate, which fills the views
 * from the shared trackingPayload and track fields. Exits report back through a result intent
 * carrying EXTRA_ACTION. The handler drives the one-second retry loops, and onDestroy clears them.
 */
package com.allefen.view_virtual.view;

import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.res.ColorStateList;
import android.graphics.Bitmap;
import android.os.Handler;
import android.util.DisplayMetrics;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;
import androidx.core.widget.TextViewCompat;

import com.google.android.gms.maps.model.LatLng;
import com.allefen.core_commons.base.dao.api.DefaultCallback;
import com.allefen.core_commons.base.dao.api.EmptyDefaultCallback;
import com.allefen.core_commons.base.dao.api.UnifiedDefaultCallback;
import com.allefen.core_commons.base.utils.DateTimeUtils;
import com.allefen.core_commons.base.utils.DateUtil;
import com.allefen.core_commons.base.utils.RequestPermissions;
import com.allefen.core_commons.base.utils.StringUtils;
import com.allefen.core_proxy.model.race.CVActionDescriptor;
import com.allefen.core_proxy.model.race.CVAppRaceResponse;
import com.allefen.core_proxy.model.race.CVBrand;
import com.allefen.core_proxy.model.race.CVRace;
import com.allefen.core_proxy.service.race.CVRaceService;
import com.allefen.core_sportmaniacs.service.user.AppUserService;
import com.allefen.core_virtual.model.tracking.CVTrackItem;
import com.allefen.core_virtual.model.tracking.CVTrackList;
import com.allefen.core_virtual.model.tracking.CVTrackingPayload;
import com.allefen.core_virtual.service.feedback.CVFeedbackService;
import com.allefen.core_virtual.service.tracking.CVTrackingService;
import com.allefen.core_virtual.util.DistanceUtils;
import com.allefen.view_commons.service.app.AppService;
import com.allefen.view_commons.service.assets.AssetsService;
import com.allefen.view_commons.utils.ImageShareUtils;
import com.allefen.view_commons.view.widget.banners.BannerView;
import com.allefen.view_virtual.R;
import com.allefen.view_virtual.ViewVirtualApp;
import com.allefen.view_virtual.service.VVAnalyticsService;
import com.allefen.view_virtual.utils.MapUtils;
import com.allefen.view_virtual.view.widget.CameraButton;
import com.allefen.view_virtual.view.widget.ResultMap;

import java.util.ArrayList;
import java.util.List;

import javax.inject.Inject;

public class ActivityTrackingDone extends ActivitySelfieAbstract {
    /**
     * Values stored under EXTRA_ACTION in the result intent. ACTION_ATHLETE_DETAIL comes with
     * EXTRA_ATHLETE_ID from openAthleteDetail, and ACTION_TRAININGS comes from
     * buttonSeeProfileClicked for training payloads.
     */
    public static final int ACTION_ATHLETE_DETAIL = 0;
    public static final int ACTION_TRAININGS = 1;
    public static final String EXTRA_ACTION = "activitytrackingdone:action";
    public static final String EXTRA_ATHLETE_ID = "activitytrackingdone:athelte_id";
    /**
     * Passed to ImageShareUtils.capture when sharing has to fall back to a plain capture because
     * the map screenshot failed.
     */
    public static final int REQUEST_CODE_SHARE = 250;

    @Inject
    protected AppUserService appUserService;
    @Inject
    protected AssetsService assetsService;
    @Inject
    protected CVTrackingService trackingService;
    @Inject
    protected CVRaceService raceService;
    @Inject
    protected CVFeedbackService feedbackService;
    @Inject
    protected AppService appService;
    @Inject
    protected VVAnalyticsService analyticsService;

    /**
     * May be set before init runs; otherwise init takes it from the tracking service.
     * fixTrackingPayload may fill in its athlete id later.
     */
    protected CVTrackingPayload trackingPayload;
    /**
     * Last tracked list, fetched once and reused on later resumes; it stays null if the fetch
     * fails.
     */
    protected CVTrackList track;

    /**
     * Replaced on every shareAux call, so onRequestShare always forwards to the most recent share;
     * null until the first share.
     */
    private @Nullable
    ImageShareUtils imageShareUtils;
    private Handler handler;
    /**
     * Set only when shareClicked asks for storage permission, so onRequestPermissionsResult
     * handles just that request and clears the flag.
     */
    private boolean shareRequested;

    protected TextView textViewVersion;

    //Content
    protected View progressBar;
    protected View content;

    //Header
    protected TextView title;
    protected TextView subTitle;
    protected TextView date;

    //Body
    protected TextView titleMain;
    protected TextView time;
    protected TextView textViewDistance;
    protected TextView textViewPace;
    protected TextView textViewRealDistance;
    protected TextView textViewRealPace;
    protected View layoutInfoReal;
    protected TextView timeTitle;
    protected TextView textViewDistanceTitle;
    protected TextView textViewPaceTitle;
    protected TextView textViewRealDistanceTitle;
    protected TextView textViewRealPaceTitle;
    protected View progressAthleteId;
    protected View buttonSeeProfile;
    protected ResultMap trackMap;
    protected View layoutPending;
    protected View layoutError;

    //Footer
    protected View share;
    protected CameraButton camera;

    protected BannerView bannerView;

    //content for screenshot
    protected View mainView;

    /**
     * Injection must come first because every later step uses the services. The payload fallback
     * must precede fixTrackingPayload and initBanner, which dereference trackingPayload without a
     * null check.
     */
    protected void init(){
        ViewVirtualApp.getInstance().getAppComponent().inject(this);
        if(trackingPayload == null){
            trackingPayload = trackingService.getTrackingPayload();
        }

        handler = new Handler();
        fixTrackingPayload(null);
        initBanner();
        initVersion();
        checkForActions();
    }



    /**
     * Shows the app's versionName through the version_x string; the label is hidden if the package
     * lookup throws NameNotFoundException.
     */
    private void initVersion(){
        try {
            PackageInfo pInfo = getPackageManager().getPackageInfo(getPackageName(), 0);
            textViewVersion.setText(getString(R.string.version_x, pInfo.versionName));
            textViewVersion.setVisibility(View.VISIBLE);
        } catch (PackageManager.NameNotFoundException e) {
            textViewVersion.setVisibility(View.GONE);
        }
    }


    /**
     * If the race declares an upload_photo action, the camera flow opens right away, exactly as if
     * the camera button had been pressed.
     */
    private void checkForActions(){
        mustUploadPhoto(new EmptyDefaultCallback<Boolean>(){
            @Override
            public void onSuccess(Boolean mustUploadPhoto) {
                if(Boolean.TRUE.equals(mustUploadPhoto)){
                    cameraClicked();
                }
            }
        });
    }


    /**
     * Asks for the race's action descriptors in the "tracking_done" context and display language.
     * It reports true at the first descriptor bound to "upload_photo", and false on failure, on a
     * null list or when nothing matches. With a null payload the callback is never called.
     */
    private void mustUploadPhoto(final DefaultCallback<Boolean> callback){
        if(trackingPayload != null){
            appService.getRaceActionDescriptors(trackingPayload.getRaceId(), getString(R.string.display_language), trackingPayload.getEventId(), "tracking_done", new UnifiedDefaultCallback<List<CVActionDescriptor>>() {
                @Override
                public void onResult(boolean success, List<CVActionDescriptor> cvActionDescriptors, final String error, int errorCode) {
                    if(success && cvActionDescriptors != null){
                        for(final CVActionDescriptor action : cvActionDescriptors){
                            if(StringUtils.isEqual(action.getBind(), "upload_photo")){
                                callback.onSuccess(true);
                                return;
                            }
                        }
                    }
                    callback.onSuccess(false);
                }
            });
        }
    }


    /**
     * Fills a missing athlete id from the last tracked info. The runnable runs in both branches:
     * after the async lookup when the id was empty, and immediately otherwise. It runs even when
     * the lookup fails, so callers must check the id again.
     */
    private void fixTrackingPayload(final @Nullable Runnable runnable){
        if(StringUtils.isEmpty(trackingPayload.getAthleteId())){
            trackingService.getLastTrackedInfo(new UnifiedDefaultCallback<CVTrackList>() {
                @Override
                public void onResult(boolean success, CVTrackList cvTrackList, String s, int i) {
                    if(success && cvTrackList != null && !StringUtils.isEmpty(cvTrackList.getAthleteId())){
                        trackingPayload.setAthleteId(cvTrackList.getAthleteId());
                    }
                    if(runnable != null){
                        runnable.run();
                    }
                }
            });
        }else{
            if(runnable != null){
                runnable.run();
            }
        }
    }

    /**
     * Repopulates on every resume; because track is cached, later resumes refetch only the race.
     */
    @Override
    protected void onResume() {
        super.onResume();

        loadTrackAndPopulate();
    }

    /**
     * Configures the optional banner for the race slug under the "athlete_detail" placement, light
     * style and without a background, allowing the default brand. It is skipped when the layout
     * has no banner.
     */
    private void initBanner(){
        if(bannerView != null) {
            bannerView.setOnBannerEventListener(new BannerView.OnBannerEventListener() {
                @Override
                public boolean onBannerClick() {
                    return false;
                }

                @Override
                public void onInitFinished(boolean b, CVBrand cvBrand) {

                }
            });
            bannerView.setDark(false);
            bannerView.setBackgroundEnabled(false);
            bannerView.setEnabledDefaultBrand(true);
            bannerView.init(this, assetsService, trackingPayload.getRaceSlug(), "athlete_detail");
        }
    }

    /**
     * Fetches the track only while none is cached, and moves on to the race load whether or not
     * that fetch succeeded.
     */
    private void loadTrackAndPopulate(){
        if(track == null){
            trackingService.getLastTrackedList(new UnifiedDefaultCallback<CVTrackList>() {
                @Override
                public void onResult(boolean success, CVTrackList tracks, String s, int i) {
                    if(success && tracks != null){
                        track = tracks;
                    }
                    loadRaceAndPopulate();
                }
            });
        }else{
            loadRaceAndPopulate();
        }

    }

    /**
     * Logs the screen, then loads the race. When the event has a non-empty route, the service
     * computes the track's measured distance first, and populate receives that value, or null if
     * the calculation fails. Without a route, populate receives null directly.
     */
    private void loadRaceAndPopulate(){
        if(trackingPayload != null){analyticsService.currentRaceAndEvent(trackingPayload.getRaceId(), trackingPayload.getEventId());}
        analyticsService.screenTrackingDone();
        raceService.getRace(trackingPayload.getRaceId(), getString(R.string.display_language), new UnifiedDefaultCallback<CVAppRaceResponse>() {
            @Override
            public void onResult(boolean success, final CVAppRaceResponse response, String s, int i) {

                if(success && response.isOk(true)) {
                    if (trackingPayload.getEvent() != null && trackingPayload.getEvent().getMap() != null && trackingPayload.getEvent().getMap().getRoute() != null && trackingPayload.getEvent().getMap().getRoute().size() != 0){
                        final CVRace race = response.getData().getRace();
                        trackingService.calculateTrackListDistance(track, new DefaultCallback<Double>(){
                            @Override
                            public void onSuccess(@Nullable Double distance) {
                                populate(race, distance);
                            }

                            @Override
                            public void onFailure(@Nullable String code, int errorCode){
                                populate(race, null);
                            }
                        });
                    }else {
                        populate(response.getData().getRace(), null);
                    }
                }else{
                    // A failed or not-ok race response retries every second with no limit until it
                    // succeeds; onDestroy removes any pending retry.
                    handler.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            loadRaceAndPopulate();
                        }
                    }, 1000L);
                }
            }
        });
    }
    /**
     * Removes the notification posted under this fixed id, if the system service is available.
     */
    private void cancelNotification() {
        NotificationManager notificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
        if (notificationManager != null) {
            notificationManager.cancel(5);
        }
    }

    /**
     * Returns early because the async callbacks can arrive after the activity is finishing. Any
     * exception inside the try is only printed, which can leave the screen partly filled.
     */
    protected void populate(CVRace race, final @Nullable Double realDistanceMeters){
        if(isFinishing() || isDestroyed())return;
        try {
            content.setVisibility(View.VISIBLE);
            share.setVisibility(View.VISIBLE);
            progressBar.setVisibility(View.GONE);

            //Header
            title.setText(StringUtils.isEmpty(race.getName()) ? "" : race.getName());
            titleMain.setText(StringUtils.isEmpty(race.getName()) ? "" : race.getName());
            if (trackingPayload.isTraining()) {subTitle.setText(R.string.vv_training);}
            else {subTitle.setText(R.string.vv_racing);}
            // Date and time both come from the track's start timestamp in milliseconds.
            date.setText(getString(R.string.vv_result_date, DateUtil.getDateFromMillis(track.getUtc_start()), DateUtil.getTimeFromMillis(track.getUtc_start())));

            //Body
            time.setText(DateTimeUtils.millisToHuman(track.getUtc_end() - track.getUtc_start()));

            // Event distance is in meters. Example with an event of 10000 m and a 5% tolerance of
            // 500: a track of 10300 or 9600 shows 10000, while 9400 (off by 600) shows 9400.
            double distance = trackingPayload.getEvent().getDistanceInMeters().floatValue();
            // Show the event distance once the track covers it or is within 5% of it
            if (track.getDistance() > distance || Math.abs(track.getDistance() - distance) <= (distance * 0.05)) {
                textViewDistance.setText(DistanceUtils.metersToHuman(distance));
            } else {
                textViewDistance.setText(DistanceUtils.metersToHuman(track.getDistance()));
            }

            // Pace always uses the tracked distance, even when the official event distance is
            // displayed above it.
            textViewPace.setText(DistanceUtils.paceToHuman(track.getDistance(), track.getUtc_end() - track.getUtc_start()));

            // The measured-distance row appears only for a positive, non-NaN value; the main
            // distance title then switches to the official label.
            if(realDistanceMeters != null && !Double.isNaN(realDistanceMeters) && realDistanceMeters > 0){
                textViewRealDistance.setText(DistanceUtils.metersToHuman(realDistanceMeters));
                textViewRealPace.setText(DistanceUtils.paceToHuman(realDistanceMeters, track.getUtc_end() - track.getUtc_start()));

                layoutInfoReal.setVisibility(View.VISIBLE);
                textViewDistanceTitle.setText(R.string.vv_distance_official);
            }else{
                layoutInfoReal.setVisibility(View.GONE);
                textViewDistanceTitle.setText(R.string.vv_distance);
            }

            // Finish status 3 sets the warning flag and 0 sets the error flag; a null status sets
            // neither. The null checks also avoid unboxing a null Integer.
            showFlags((trackingPayload.getAthleteFinishStatus() != null && trackingPayload.getAthleteFinishStatus() == 3),(trackingPayload.getAthleteFinishStatus() != null && trackingPayload.getAthleteFinishStatus() == 0));

            populateMap();
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    /**
     * Used for all three result states: normalColor goes to every result label and value, and
     * colorIcon tints only the time's compound drawable.
     */
    private void showFlagWarningTextColors(int normalColor,int colorIcon){
        timeTitle.setTextColor(normalColor);
        time.setTextColor(normalColor);
        TextViewCompat.setCompoundDrawableTintList(time, ColorStateList.valueOf(colorIcon));
        textViewDistance.setTextColor(normalColor);
        textViewDistanceTitle.setTextColor(normalColor);
        textViewPace.setTextColor(normalColor);
        textViewPaceTitle.setTextColor(normalColor);
        textViewRealDistance.setTextColor(normalColor);
        textViewRealDistanceTitle.setTextColor(normalColor);
        textViewRealPace.setTextColor(normalColor);
        textViewRealPaceTitle.setTextColor(normalColor);
    }

    /**
     * If both flags are true, the warning icon wins but both layouts still show. The profile
     * button is hidden whenever either flag is set; with no flag, the title gets the check icon in
     * black and green.
     */
    private void showFlags(boolean showFlagWarning, boolean showFlagError){
        layoutPending.setVisibility(showFlagWarning ? View.VISIBLE : View.GONE);
        layoutError.setVisibility(showFlagError ? View.VISIBLE : View.GONE);
        buttonSeeProfile.setVisibility(showFlagWarning || showFlagError ? View.GONE : View.VISIBLE);
        if(showFlagWarning){
            title.setCompoundDrawablesWithIntrinsicBounds(ContextCompat.getDrawable(this, R.drawable.ic_warning_black_24dp), null, null, null);
            showFlagWarningTextColors(ContextCompat.getColor(this, R.color.grey), ContextCompat.getColor(this, R.color.grey));
        }else if(showFlagError){
            title.setCompoundDrawablesWithIntrinsicBounds(ContextCompat.getDrawable(this, R.drawable.vv_ic_cancel_24), null, null, null);
            showFlagWarningTextColors(ContextCompat.getColor(this, R.color.grey), ContextCompat.getColor(this, R.color.grey));
        }else{
            //send green check circled
            title.setCompoundDrawablesWithIntrinsicBounds(ContextCompat.getDrawable(this, R.drawable.vv_ic_sharp_check_circle_24), null, null, null);
            showFlagWarningTextColors(ContextCompat.getColor(this, R.color.black), ContextCompat.getColor(this, R.color.kermit_green));
        }
    }



    /**
     * With no track, the actual path is an empty list. The objective stays null when the event has
     * no map. Nothing is drawn if the layout has no ResultMap.
     */
    private void populateMap(){
        ArrayList<LatLng> actual = new ArrayList<>();
        if(track != null && track.getItems() != null) {
            for (CVTrackItem item : track.getItems()) {
                actual.add(new LatLng(item.getLat(), item.getLon()));
            }
        }

        List<LatLng> objective = null;
        if(trackingPayload != null && trackingPayload.getEvent() != null && trackingPayload.getEvent().getMap() != null){
            objective = MapUtils.toLatLng(trackingPayload.getEvent().getMap());
        }

        if(trackMap != null){
            trackMap.populateMap(getSupportFragmentManager(), actual, objective);
        }
    }

    /**
     * Removing pending callbacks stops the race-reload and athlete-id polling loops from running
     * after destruction; the map is released before super.
     */
    @Override
    protected void onDestroy() {
        if(handler != null)handler.removeCallbacksAndMessages(null);
        if(trackMap != null)trackMap.release();
        super.onDestroy();
    }

    /**
     * Shows an error toast and finishes with RESULT_CANCELED and no result data.
     */
    protected void failExit() {
        Toast.makeText(this, R.string.error_occurred, Toast.LENGTH_SHORT).show();
        setResult(RESULT_CANCELED);
        finish();
    }

    /**
     * Cancels the notification and stops tracking before leaving. A training returns
     * ACTION_TRAININGS at once; otherwise the athlete id must be known before the result is sent.
     */
    protected void buttonSeeProfileClicked() {
        cancelNotification();
        trackingService.stopTracking(true);
        if(trackingPayload.isTraining()){
            Intent result = new Intent();
            result.putExtra(EXTRA_ACTION, ACTION_TRAININGS);
            setResult(RESULT_OK, result);
            finish();
        }else{
            tryOpenAthleteDetail();
        }
    }

    /**
     * While the id is still empty, shows the progress view and tries again after one second. This
     * repeats until an id appears or the activity is destroyed.
     */
    private void tryOpenAthleteDetailAux(final String athleteId){
        if(StringUtils.isEmpty(athleteId)){
            progressAthleteId.setVisibility(View.VISIBLE);
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    tryOpenAthleteDetail();
                }
            }, 1000L);
        }else{
            openAthleteDetail(athleteId);
        }
    }

    /**
     * Runs the id lookup before each check, so every poll can pick up an id that arrives late.
     */
    private void tryOpenAthleteDetail(){
        fixTrackingPayload(new Runnable() {
            @Override
            public void run() {
                tryOpenAthleteDetailAux(trackingPayload.getAthleteId());
            }
        });
    }

    /**
     * Finishes with RESULT_OK, passing the athlete id and ACTION_ATHLETE_DETAIL for the caller to
     * act on.
     */
    protected void openAthleteDetail(final String athleteId){
        Intent result = new Intent();
        result.putExtra(EXTRA_ATHLETE_ID, athleteId);
        result.putExtra(EXTRA_ACTION, ACTION_ATHLETE_DETAIL);
        setResult(RESULT_OK, result);
        finish();
    }

    /**
     * Logs the close with the class's simple name. It then cancels the notification, stops
     * tracking and feedback sound, and hands off to the default back handling.
     */
    @Override
    public void onBackPressed() {
        analyticsService.eventClose(getClass().getSimpleName());
        cancelNotification();
        trackingService.stopTracking(true);
        feedbackService.stopSound();
        super.onBackPressed();
    }

    /**
     * Shares the same cleanup path as the back key.
     */
    protected void closeClicked(){
        onBackPressed();
    }

    /**
     * Hides the camera badge. The payload is fixed first so that getImageOwner and getImageComment
     * see the athlete id when one can be found; the third argument is passed empty.
     */
    protected void cameraClicked() {
        analyticsService.eventTrackingDoneCamera();
        camera.showBadge(false);

        fixTrackingPayload(new Runnable() {
            @Override
            public void run() {
                cameraButtonClicked(trackingPayload.getRaceSlug(), trackingPayload.getRaceId(), "", getImageOwner(trackingPayload), getImageComment(trackingPayload));
            }
        });
    }

    /**
     * When storage permission is needed, the share waits for the permission result; otherwise
     * shareAux is posted to the handler and runs after the current event finishes.
     */
    protected void shareClicked() {
        analyticsService.eventTracingDoneShare();
        if (RequestPermissions.Storage.shouldRequestStorage(this)) {
            shareRequested = true;
            RequestPermissions.Storage.requestStorage(this, "");
        } else {
            handler.post(new Runnable() {
                @Override
                public void run() {
                    shareAux();
                }
            });
        }
    }

    /**
     * Handles only a storage result that belongs to a pending share; the share goes ahead only if
     * the permission was granted. Every other result goes to super.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        if(shareRequested && requestCode == RequestPermissions.REQUEST_STORAGE){
            shareRequested = false;
            if(RequestPermissions.onRequestPermissionsResult(requestCode, permissions, grantResults)){
                shareAux();
            }
            return;
        }
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }

    /**
     * Computes the map's top edge as a fraction of screen height to place the map bitmap in the
     * composite. For example, a top of 600 px on a 2400 px screen gives 0.25, passed with an x
     * offset of 0. If the screenshot fails, it falls back to a plain capture of mainView.
     */
    private void shareAux(){
        trackMap.screenshot(new UnifiedDefaultCallback<Bitmap>() {
            @Override
            public void onResult(boolean success, Bitmap bitmap, String s, int i) {
                int[] pos_map = new int[2];
                trackMap.getLocationOnScreen(pos_map);
                float offset_y = pos_map[1];

                DisplayMetrics page = new DisplayMetrics();
                getWindowManager().getDefaultDisplay().getMetrics(page);
                int screen_height = page.heightPixels;
                float offset_y_perc = offset_y/screen_height;

                imageShareUtils = new ImageShareUtils();
                if(success){
                    imageShareUtils.captureWithComposite(ActivityTrackingDone.this, mainView, bitmap, 0, offset_y_perc);
                }else{
                    imageShareUtils.capture(ActivityTrackingDone.this, mainView, REQUEST_CODE_SHARE);
                }
            }
        });
    }

    /**
     * Forwards the share activity's result to the latest ImageShareUtils; it is ignored if no
     * share has started.
     */
    protected void onRequestShare(int resultCode, @Nullable Intent data) {
        if(imageShareUtils != null) imageShareUtils.onActivityResult(this, resultCode, data);
    }

}
