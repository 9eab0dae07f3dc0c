/*
 * Race tracking screen that drives a navigation map, statistics, and the Go, stop, camera, sound
 * and directions controls. The host calls populateRace once with the event and route. It then
 * switches between onStatusReadyToGo, onStatusMovingToStart, onStatusTracking and the two warning
 * statuses as tracking changes, and feeds new fixes to populateLocation and new totals to
 * populateTracking. Each status method sets the map markers and view mode and then calls configUI.
 * The visibilities configUI sets also act as the fragment's state: isTracking and isInWarning read
 * them back to decide how populateLocation draws the position. The Go button can run a
 * confirmation step before its listener fires, and the stop button asks whether to save or discard
 * before calling the ActivityTrackerT3 host.
 */
package com.allefen.view_virtual.view.fragment;

import android.app.KeyguardManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.location.Location;
import android.net.Uri;
import android.os.Handler;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.content.ContextCompat;

import com.google.android.gms.maps.model.LatLng;
import com.allefen.core_commons.base.utils.DateTimeUtils;
import com.allefen.core_proxy.model.race.CVEvent;
import com.allefen.core_proxy.model.race.CVLatLng;
import com.allefen.core_proxy.model.race.CVMap;
import com.allefen.core_virtual.model.tracking.CVTrackingPayload;
import com.allefen.core_virtual.util.DistanceUtils;
import com.allefen.core_virtual.util.LocationUtils;
import com.allefen.view_commons.view.widget.ModalAsk;
import com.allefen.view_virtual.R;
import com.allefen.view_virtual.ViewVirtualApp;
import com.allefen.view_virtual.service.VVAnalyticsService;
import com.allefen.view_virtual.utils.MapUtils;
import com.allefen.view_virtual.view.ActivityTrackerT3;
import com.allefen.view_virtual.view.widget.AnimatedButton;
import com.allefen.view_virtual.view.widget.CameraButton;
import com.allefen.view_virtual.view.widget.GPSSignalLite;
import com.allefen.view_virtual.view.widget.NavigationMap;
import com.allefen.view_virtual.view.widget.StopButton;

import javax.inject.Inject;

public class FragmentTrackingT2 extends FragmentSelfieAbstract {

    @Inject
    protected VVAnalyticsService analyticsService;

    protected NavigationMap navigateMap;
    protected AnimatedButton buttonGo;
    protected ProgressBar raceProgressBar;
    protected View shadeView;
    protected TextView textViewDistance;
    protected TextView textViewWarningGPS;
    protected TextView textViewWarningOutOfMap;
    protected TextView textViewAllSet;
    protected TextView textViewDirectionsInfo;
    protected CameraButton camera;
    protected StopButton stopButton;
    protected TextView textViewStopButtonInfo;
    protected GPSSignalLite gpsIcon;
    protected View statisticsLayout;
    protected View toolbarLayout;
    protected TextView textViewCurrentDistance;
    protected TextView textViewCurrentDistanceTitle;
    protected TextView textViewCurrentPace;
    protected TextView textViewCurrentPaceTitle;
    protected TextView textViewRaceTime;
    protected TextView textViewRaceTimeTitle;
    protected ImageView soundButton;
    protected ImageView directionsButton;
    protected TextView title3;
    /**
     * Created in init; populateTime posts its one-second refresh to it, so init has to run before
     * populateTracking is called.
     */
    private Handler handler;
    /**
     * Starts enabled; soundButtonClicked flips it and pushes the new value to the host activity.
     */
    private boolean soundEnabled = true;

    /**
     * First route point, set by populateRace. It stays null for an empty or missing route, and
     * then no distance-to-start text is written and the directions button does nothing.
     */
    private Location startLocation;
    private String raceSlug;
    private String raceId;
    /**
     * Kept from populateRace so that cameraClicked can build the image owner and comment.
     */
    private CVTrackingPayload payload;

    /**
     * Receives the Go action, but only after any pre-action confirmation and the button animation.
     */
    private View.OnClickListener onGoButtonClickListener = null;
    /**
     * Optional gate for the Go button; when it is null the Go action runs at once.
     */
    private OnPreActionListener onGoButtonPreClickListener = null;

    /**
     * Handed to the pre-action hook: calling onResult(true) runs the Go action, and calling
     * onResult(false) drops it.
     */
    public interface OnConfirmationListener {
        void onResult(boolean confirmed);
    }

    /**
     * Runs before the Go action. The implementation decides whether and when to call back, so the
     * confirmation can be asynchronous, for example from a dialog.
     */
    public interface OnPreActionListener {
        void onPreAction(OnConfirmationListener onConfirmationListener);
    }

    /**
     * Touches gpsIcon, so the widget fields must be bound first. It also creates the Handler that
     * the race clock needs.
     */
    protected void init() {
        ViewVirtualApp.getInstance().getAppComponent().inject(this);
        gpsIcon.setGPSRunning(true);
        handler = new Handler();
    }

    public void hide() {
        if (null != getView()) {
            getView().setVisibility(View.GONE);
        }
    }

    /**
     * The map is populated only on the first show, when isPopulated is still false; later shows
     * just make the view visible.
     */
    public void show() {
        if (null != getView()) {
            getView().setVisibility(View.VISIBLE);
        }
        if (null != navigateMap && !navigateMap.isPopulated()) {
            navigateMap.populateMap();
        }
    }

    public void populateRace(CVEvent event, String raceSlug, String raceId, CVMap map,
                             CVTrackingPayload payload) {
        title3.setText(event.getName());
        this.raceSlug = raceSlug;
        this.raceId = raceId;
        this.payload = payload;

        LatLng start = null;
        int degrees = 0;
        // The start marker needs at least one route point and the heading needs two. A one-point
        // route gives a start position with degrees 0; with two or more points, degrees is the
        // bearing from point 0 to point 1, truncated to an int.
        if (map != null && map.getRoute() != null && map.getRoute().size() > 0) {
            startLocation = MapUtils.toLocation(map.getRoute().get(0));
            start = MapUtils.toLatLng(map.getRoute().get(0));
            if (map.getRoute().size() > 1) {
                degrees = (int) LocationUtils.getDegreesBetweenPoints(map.getRoute().get(0), map.getRoute().get(1));
            }
        }

        // Records the race and event for analytics before the screen view is logged.
        analyticsService.currentRaceAndEvent(raceId, event.getId());
        analyticsService.screenTrackingT2();
        navigateMap.setStartPOI(start, degrees);
        navigateMap.setStartPOIVisible(true);
        navigateMap.setGoodLocationPOIVisible(false);
        navigateMap.setGoBackLineVisible(false);
        // Hands the whole route to the map ahead of time; show() later calls populateMap if the
        // map is not yet populated.
        navigateMap.prePopulateMap(getChildFragmentManager(), MapUtils.toLatLng(map));
    }

    protected void cameraClicked() {
        analyticsService.eventTrackingT2camera();
        camera.showBadge(false);
        // Sends an empty uid; the owner is the inscription's full name and the comment is
        // "athleteId;dorsal", both built by the base class.
        cameraButtonClicked(raceSlug, raceId, "", getImageOwner(payload), getImageComment(payload));
    }


    public void populateLocation(Location location, CVLatLng nearest_location,
                                 long cleared_locations_index) {
        // User is in a good location or Locating NEAREST good LOCATION
        if ((isTracking() && !isInWarning()) && nearest_location != null) {
            // While tracking normally, the marker snaps to the nearest route point but keeps the
            // real fix's accuracy and bearing.
            navigateMap.setLocationMarker(MapUtils.toLatLng(nearest_location), location.getAccuracy(),
                    location.getBearing());
        } else {
            // Not tracking, in a warning, or no nearest point: the raw GPS fix is shown instead.
            navigateMap.setLocationMarker(MapUtils.toLatLng(location), location.getAccuracy(), location.getBearing());
        }

        // Only draw the line back to the nearest point while in warning
        if (isTracking() && isInWarning() && nearest_location != null) {
            // The line runs from the real position to the nearest route point;
            // onStatusWarningOutOfMap is the only status that makes it visible.
            navigateMap.setGoBackLine(MapUtils.toLatLng(location), MapUtils.toLatLng(nearest_location));
        }

        // Set camera bearing
        navigateMap.setCameraBearing((int) location.getBearing());

        // If race start is known then display distance to start location
        if (startLocation != null) {
            // Straight-line distance from this fix to the first route point, rounded to whole
            // meters before metersToHuman formats it.
            final String metersToStart = getString(R.string.vv_you_are_x_meters_to_the_start,
                    DistanceUtils.metersToHuman(Math.round(DistanceUtils.distance(location, startLocation))));
            textViewDistance.setText(metersToStart);
            // The text is kept up to date in every state, but it is only revealed while the
            // directions button is visible. Only onStatusMovingToStart makes that button visible.
            if (directionsButton.getVisibility() == View.VISIBLE) {
                textViewDistance.setVisibility(View.VISIBLE);
            }
        }

        // The good-location marker is also updated with a null point; the cleared-points update
        // only runs when a point exists.
        navigateMap.setGoodLocationPOI(nearest_location);
        if (nearest_location != null) {
            navigateMap.setPointsCleared(cleared_locations_index, nearest_location);
        }
    }

    protected void directionsButtonClicked() {
        analyticsService.eventTrackingT2directions();
        if (startLocation != null) {
            try {
                // Navigation URI to the start coordinates with walking mode, aimed at the maps app
                // package set just below.
                Uri gmmIntentUri = Uri.parse("google.navigation:q=" + startLocation.getLatitude() + "," +
                        startLocation.getLongitude() + "&mode=w");
                Intent mapIntent = new Intent(Intent.ACTION_VIEW, gmmIntentUri);
                mapIntent.setPackage("com.google.android.apps.maps");
                Context ctx = getContext();
                // If no activity can handle the intent, or there is no context, the tap does
                // nothing; any other exception is only logged.
                if (ctx != null && ctx.getPackageManager().resolveActivity(mapIntent, 0) != null) {
                    startActivity(mapIntent);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    protected void closeClicked() {
        // Uses the runtime class's simple name, so subclasses are logged under their own name.
        analyticsService.eventClose(getClass().getSimpleName());
        if (getActivity() != null) {
            getActivity().onBackPressed();
        }
    }

    protected void soundButtonClicked() {
        analyticsService.eventTrackingT2sound();
        // The assignment flips the flag and the if then tests the new value: on shows the
        // volume-up icon, off shows volume-off.
        if (soundEnabled = !soundEnabled) {
            soundButton.setImageResource(R.drawable.vv_ic_volume_up_24);
        } else {
            soundButton.setImageResource(R.drawable.vv_ic_volume_off_24);
        }
        ((ActivityTrackerT3) getActivity()).setSoundEnabled(soundEnabled);
    }

    protected void buttonGoClicked() {
        analyticsService.eventTrackingT2go();
        // With a pre-action hook set, the Go action waits for its confirmation; without one it
        // runs at once.
        if (null != onGoButtonPreClickListener) {
            onGoButtonPreClickListener.onPreAction(new OnConfirmationListener() {
                @Override
                public void onResult(boolean confirmed) {
                    if (confirmed) {
                        buttonGoClickedAux();
                    }
                }
            });
        } else {
            buttonGoClickedAux();
        }
    }

    public void setOnGoButtonPreClickListener(OnPreActionListener onGoButtonPreClickListener) {
        this.onGoButtonPreClickListener = onGoButtonPreClickListener;
    }

    private void buttonGoClickedAux() {
        // The listener is called from the callback handed to the button's animation, with a null
        // View. If no listener is set, the animation still plays.
        buttonGo.startDrawableAnimation(() -> {
            if (null != FragmentTrackingT2.this.onGoButtonClickListener) {
                FragmentTrackingT2.this.onGoButtonClickListener.onClick(null);
            }
        });
    }

    public void onStatusReadyToGo() {
        // Hiding the statistics bar resets the map's top margin to 0, so the map fills the screen
        // before the race starts.
        showStatisticsBar(false);
        navigateMap.setStartPOIVisible(true);
        navigateMap.setGoodLocationPOIVisible(false);
        navigateMap.setGoBackLineVisible(false);
        navigateMap.setViewMode(NavigationMap.ViewMode.FOCUS_TO_LOCATIONS_2D);
        //  Should not display distance to start
        //  Should not allow to stop tracking as we haven't started yet
        //  Should not be visible big black box
        //  Should not show ko warnings
        configUI(false, true, false, false, false);
    }

    public void onStatusMovingToStart() {
        showStatisticsBar(false);
        navigateMap.setStartPOIVisible(true);
        navigateMap.setGoodLocationPOIVisible(false);
        navigateMap.setGoBackLineVisible(false);
        navigateMap.setViewMode(NavigationMap.ViewMode.FOCUS_TO_LOCATIONS_2D);
        //  Should display distance to start when possible
        //  Should not allow to stop tracking as we haven't started yet
        //  Should not be visible big black box
        //  Should not show ko warnings
        configUI(true, false, false, false, false);
    }

    /**
     * Showing the bar sets the map's top margin to the toolbar's height only after the next layout
     * pass, because the toolbar's height is known only once it is laid out. The listener removes
     * itself after one call. Hiding the bar resets the margin at once.
     */
    private void showStatisticsBar(boolean show) {
        if (show) {
            toolbarLayout.setBackgroundColor(Color.BLACK);
            toolbarLayout.getViewTreeObserver().addOnGlobalLayoutListener(
                    new ViewTreeObserver.OnGlobalLayoutListener() {
                        @Override
                        public void onGlobalLayout() {
                            FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) navigateMap.getLayoutParams();
                            // Calling setLayoutParams only when the margin differs avoids asking
                            // for another layout that changes nothing.
                            if (params.topMargin != toolbarLayout.getHeight()) {
                                params.topMargin = toolbarLayout.getHeight();
                                navigateMap.setLayoutParams(params);
                            }
                            toolbarLayout.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                        }
                    });

            statisticsLayout.setVisibility(View.VISIBLE);
        } else {
            toolbarLayout.setBackgroundColor(Color.TRANSPARENT);
            statisticsLayout.setVisibility(View.GONE);
            FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) navigateMap.getLayoutParams();
            if (params.topMargin != 0) {
                params.topMargin = 0;
                navigateMap.setLayoutParams(params);
            }
        }
    }

    public void setOnGoButtonClickListener(View.OnClickListener onGoButtonClickListener) {
        this.onGoButtonClickListener = onGoButtonClickListener;
    }

    public void onStatusTracking() {
        showStatisticsBar(true);
        navigateMap.setStartPOIVisible(false);
        navigateMap.setGoodLocationPOIVisible(false);
        navigateMap.setGoBackLineVisible(false);
        navigateMap.setViewMode(NavigationMap.ViewMode.FOCUS_MY_LOCATION_3D);
        //  Should not display distance to start
        //  Should allow to stop tracking
        //  Should display big black box
        //  Should not show ko warnings
        configUI(false, false, true, false, false);
    }

    /**
     * Sets every state-dependent view from five flags. textViewDirectionsInfo has three outcomes:
     * visible with the distance, invisible but still taking space before the run, and gone
     * otherwise. The shade is shown whenever stopping is not allowed. isTracking and isInWarning
     * later read these visibilities back.
     */
    private void configUI(boolean displayDistanceToStart, boolean displayBeforeRunMessage, boolean allowToStop, boolean koOnGps, boolean koOnMap) {
        textViewDistance.setVisibility(displayDistanceToStart ? View.VISIBLE : View.GONE);
        directionsButton.setVisibility(displayDistanceToStart ? View.VISIBLE : View.INVISIBLE);
        textViewDirectionsInfo.setVisibility(displayDistanceToStart ? View.VISIBLE : displayBeforeRunMessage ? View.INVISIBLE : View.GONE);
        textViewAllSet.setVisibility(displayBeforeRunMessage ? View.VISIBLE : View.GONE);
        buttonGo.setVisibility(displayBeforeRunMessage ? View.VISIBLE : View.GONE);
        stopButton.setVisibility(allowToStop ? View.VISIBLE : View.GONE);
        textViewStopButtonInfo.setVisibility(allowToStop ? View.VISIBLE : View.GONE);
        shadeView.setVisibility(allowToStop ? View.GONE : View.VISIBLE);
        textViewWarningGPS.setVisibility(koOnGps ? View.VISIBLE : View.GONE);
        textViewWarningOutOfMap.setVisibility(koOnMap ? View.VISIBLE : View.GONE);
        // Toolbar colour: the warning style for either warning, the ok style while statistics are
        // shown, and transparent otherwise. Every status method calls showStatisticsBar first, so
        // statisticsLayout's visibility is already current here.
        if (null != toolbarLayout) {
            if (koOnGps || koOnMap) {
                setToolbarLayoutBackground(true);
            } else {
                if (statisticsLayout.getVisibility() == View.VISIBLE) {
                    setToolbarLayoutBackground(false);
                } else {
                    toolbarLayout.setBackgroundColor(Color.TRANSPARENT);
                }
            }
        }
    }

    /**
     * The warning style sets the ko background and white statistic titles; the ok style sets the
     * ok background and a grey title colour.
     */
    private void setToolbarLayoutBackground(boolean ko) {

        if (ko) {
            toolbarLayout.setBackgroundResource(R.color.vv_tracking_color_ko);
            textViewRaceTimeTitle.setTextColor(Color.WHITE);
            textViewCurrentDistanceTitle.setTextColor(Color.WHITE);
            textViewCurrentPaceTitle.setTextColor(Color.WHITE);
        } else {
            toolbarLayout.setBackgroundResource(R.color.vv_tracking_color_ok);
            int titleColor;
            Context context = getContext();
            if (null != context) {
                titleColor = ContextCompat.getColor(context, R.color.grey);
            } else {
                titleColor = 0xFF9A9A9A;
            }
            titleColor = 0xFF9A9A9A;
            textViewRaceTimeTitle.setTextColor(titleColor);
            textViewCurrentDistanceTitle.setTextColor(titleColor);
            textViewCurrentPaceTitle.setTextColor(titleColor);
        }
    }

    /**
     * configUI shows the stop-info label only when stopping is allowed, which is the tracking
     * status and both warning statuses.
     */
    private boolean isTracking() {
        return textViewStopButtonInfo.getVisibility() == View.VISIBLE;
    }

    /**
     * True after either warning status, because configUI shows exactly the warning text that
     * matches it.
     */
    private boolean isInWarning() {
        return textViewWarningGPS.getVisibility() == View.VISIBLE || textViewWarningOutOfMap.getVisibility() == View.VISIBLE;
    }

    public void onStatusWarningAccuracy() {
        // Same layout as tracking, but configUI gets koOnGps set, which shows the GPS warning and
        // the warning toolbar colour.
        showStatisticsBar(true);
        navigateMap.setStartPOIVisible(false);
        navigateMap.setGoodLocationPOIVisible(false);
        navigateMap.setGoBackLineVisible(false);
        navigateMap.setViewMode(NavigationMap.ViewMode.FOCUS_MY_LOCATION_3D);
        //  Should not display distance to start
        //  Should allow to stop tracking
        //  Should display big black box
        //  Should show ko warnings
        configUI(false, false, true, true, false);
    }

    public void onStatusWarningOutOfMap() {
        showStatisticsBar(true);
        navigateMap.setStartPOIVisible(false);
        // Out-of-map is the only status that shows the nearest good point and the line back to it.
        // It uses the 2D view to frame both locations.
        navigateMap.setGoodLocationPOIVisible(true);
        navigateMap.setGoBackLineVisible(true);
        navigateMap.setViewMode(NavigationMap.ViewMode.FOCUS_TO_LOCATIONS_2D);
        //  Should not display distance to start
        //  Should allow to stop tracking
        //  Should display big black box
        //  Should show ko warnings
        configUI(false, false, true, false, true);
    }

    /**
     * Start time last passed to populateTracking; a value of 0 or less makes the race clock show
     * zero.
     */
    private long last_start_time = 0;

    public void populateTracking(long start_time, double distance, double pace) {

        // Stored so that populateTime's self-posted ticks can recompute the elapsed time between
        // calls.
        last_start_time = start_time;

        // Distance
        textViewCurrentDistance.setText(DistanceUtils.metersToHuman(distance <= 0 ? 0 : distance));

        // Pace
        if (pace > 0) {
            // A positive pace from the caller is used as given. Otherwise pace comes from the
            // distance and the time since start_time, for example 1000 m started 300000 ms ago.
            // With no distance or no start time, the "--:--" placeholder is shown.
            textViewCurrentPace.setText(DistanceUtils.paceToHuman(pace));
        } else if (distance > 0 && start_time != 0) {
            textViewCurrentPace.setText(DistanceUtils.paceToHuman(distance, System.currentTimeMillis() - start_time));
        } else {
            textViewCurrentPace.setText("--:--");
        }

        // Time
        populateTime();
    }

    private void populateTime() {

        if (textViewRaceTime != null) {
            // Elapsed time is recomputed from the wall clock on each tick rather than counted, so
            // a late or skipped tick does not make the clock drift.
            if (last_start_time <= 0) {
                textViewRaceTime.setText(DateTimeUtils.millisToHuman(0L));
            } else {
                textViewRaceTime.setText(DateTimeUtils.millisToHuman(System.currentTimeMillis() - last_start_time));
            }

            // Only keep updating every second while visible
            if (isVisible()) {
                // Clearing the handler first leaves only one pending tick, even when
                // populateTracking calls this often. Once the fragment is not visible, no new tick
                // is posted, so the clock stops until the next populateTracking call.
                handler.removeCallbacksAndMessages(null);
                handler.postDelayed(this::populateTime, 1000);
            }
        }
    }

    protected void stopButtonClicked() {
        analyticsService.eventTrackingT2stop();

        /*
         * Tracking can only be stopped once the phone is unlocked.
         */
        Context context = getContext();
        KeyguardManager myKM = null;
        if (context != null) {
            myKM = (KeyguardManager) getContext().getSystemService(Context.KEYGUARD_SERVICE);
        }
        // While the keyguard restricts input, only a toast is shown. With no context the else
        // branch runs, and the dialogs then return early by themselves.
        if (context != null && myKM.inKeyguardRestrictedInputMode()) {
            Toast.makeText(context, R.string.vv_unlock_first, Toast.LENGTH_SHORT).show();
        } else {

            /*
             * Workouts and runs are asked different questions before stopping.
             */
            if (getActivity() instanceof ActivityTrackerT3) {
                // The dialogs are only shown for an ActivityTrackerT3 host; any other host gets
                // nothing.
                if (((ActivityTrackerT3) getActivity()).isWorkout()) {
                    askDiscardWorkout();
                } else {
                    askDiscardRunning();
                }
            }
        }
    }

    /**
     * Passes false to the host's stopTracking, while discardTracking passes true; the workout
     * dialog's save button is the only caller.
     */
    private void stopTracking() {
        if (getActivity() instanceof ActivityTrackerT3) {
            ((ActivityTrackerT3) getActivity()).stopTracking(false);
        }
    }

    private void discardTracking() {
        if (getActivity() instanceof ActivityTrackerT3) {
            ((ActivityTrackerT3) getActivity()).stopTracking(true);
        }
    }

    /**
     * Workout dialog: the positive button saves, the neutral button discards, there is no negative
     * button, and any button closes the dialog.
     */
    private void askDiscardWorkout() {
        Context context = getContext();
        if (null == context) {
            return;
        }
        new ModalAsk(context, (ViewGroup) getView())
                .setTitle(getString(R.string.vv_have_you_finish_title))
                .setMessage(getString(R.string.vv_have_you_finish_msg))
                .setDismissOnClickButton(true)
                .setPositiveMessage(getString(R.string.vv_save))
                .setOnPositiveClickedListener(() -> {
                    stopTracking();
                })
                .setNeutralMessage(getString(R.string.vv_discard))
                .setNeutralVisible(true)
                .setOnNeutralClickedListener(() -> {
                    discardTracking();
                })
                .setNegativeVisible(false)
                .show();
    }

    /**
     * Run dialog: the positive button only closes it and the neutral button discards. Unlike the
     * workout dialog, it offers no path that saves.
     */
    private void askDiscardRunning() {
        Context context = getContext();
        if (null == context) {
            return;
        }
        new ModalAsk(context, (ViewGroup) getView())
                .setTitle(getString(R.string.vv_have_you_finish_run_title))
                .setMessage(getString(R.string.vv_have_you_finish_run_msg))
                .setDismissOnClickButton(true)
                .setPositiveMessage(getString(R.string.vv_have_you_finish_run_no))
                .setPositiveVisible(true)
                .setOnPositiveClickedListener(() -> {
                    //Do Nothing
                })
                .setNeutralMessage(getString(R.string.vv_have_you_finish_run_yes))
                .setNeutralVisible(true)
                .setOnNeutralClickedListener(() -> {
                    discardTracking();
                })
                .setNegativeVisible(false)
                .show();
    }

    @Override
    public void onDestroy() {
        if (null != navigateMap) {
            // Releases the map when the fragment is destroyed; the null check covers a map that
            // was never bound.
            navigateMap.release();
        }
        super.onDestroy();
    }

}
