/*
 * Hosts a GPS warm-up fragment and two tracking fragments, one with a map and one by distance, and
 * drives them from callbacks of a ViewControllerActionTracker that init creates and registers
 * itself with. The withMap flag, set by onPopulateRace, decides which tracking fragment gets
 * updates and what the warm-up Go button does. Both Go paths end in the countdown overlay, whose
 * end calls viewController.go(). A finished run opens the done screen for a result, which is
 * copied into this activity's own result before it finishes; a tracking error opens an error
 * screen whose return finishes this one as cancelled.
 */
package com.allefen.view_virtual.view;

import android.content.Intent;
import android.location.Location;
import android.view.View;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.allefen.core_proxy.model.race.CVEvent;
import com.allefen.core_proxy.model.race.CVLatLng;
import com.allefen.core_virtual.model.CVTrackingStatus;
import com.allefen.core_virtual.model.tracking.CVTrackList;
import com.allefen.core_virtual.model.tracking.CVTrackingPayload;
import com.allefen.core_virtual.service.feedback.CVFeedbackService;
import com.allefen.view_virtual.R;
import com.allefen.view_virtual.ViewVirtualApp;
import com.allefen.view_virtual.view.fragment.FragmentTrackingT2;
import com.allefen.view_virtual.view.fragment.FragmentTrackingT3;
import com.allefen.view_virtual.view.fragment.FragmentWarmingGPS;
import com.allefen.view_virtual.view.viewcontroller.ViewControllerActionTracker;
import com.allefen.view_virtual.view.viewcontroller.ViewControllerTracker;
import com.allefen.view_virtual.view.widget.Count321Go;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.FragmentById;
import org.androidannotations.annotations.OnActivityResult;
import org.androidannotations.annotations.UiThread;
import org.androidannotations.annotations.ViewById;

import javax.inject.Inject;

/**
 * The run screen: GPS warm-up, then the route navigation (T2) or the distance run (T3), then the result.
 */
@EActivity(R.layout.vv_activity_tracker_t3)
public class ActivityTrackerT3 extends AppCompatActivity implements ViewControllerTracker.OnViewEventListener {

    private static final int REQUEST_CODE_TRACKING_ERROR = 102;
    private static final int REQUEST_CODE_RESULT = 69;

    /**
     * Keys of this activity's own result extras, filled in onRequestCodeResult.
     */
    public static final String EXTRA_ACTION = "activitytrackert3:action";
    public static final String EXTRA_ATHLETE_ID = "activitytrackert3:athlete_id";
    public static final String EXTRA_RACE_SLUG = "activitytrackert3:raceSlug";
    public static final String EXTRA_EVENT_NAME = "activitytrackert3:eventCopName";

    /**
     * Filled by inject(this) at the start of init.
     */
    @Inject
    protected CVFeedbackService feedbackService;

    @ViewById
    protected View progressBar;
    @ViewById
    protected Count321Go layoutCountDown;
    @FragmentById
    protected FragmentWarmingGPS fragmentWarmingUp;
    @FragmentById
    protected FragmentTrackingT3 fragmentTrackingT3;
    @FragmentById
    protected FragmentTrackingT2 fragmentTrackingT2;

    /**
     * Created in init; onResume, onPause and onBackPressed use it without a null check, while
     * onDestroy checks it.
     */
    private ViewControllerActionTracker viewController;
    /**
     * False until onPopulateRace reports the event, so until then Go and location updates treat
     * the run as a distance run.
     */
    private boolean withMap = false;

    @AfterViews
    protected void init() {
        // Injection comes first, so the injected services are set before the rest of init runs.
        ViewVirtualApp.getInstance().getAppComponent().inject(this);

        // Only the warm-up fragment is visible at first; the tracking fragments appear on Go or on
        // a tracking status.
        fragmentTrackingT2.hide();
        fragmentTrackingT3.hide();
        fragmentWarmingUp.show();

        // With a map, the first Go only swaps to the map fragment, whose own Go button starts the
        // countdown; without a map the countdown starts at once.
        fragmentWarmingUp.setOnGoButtonClickedListener(v -> {
            if (withMap) {
                fragmentWarmingUp.hide();
                fragmentTrackingT2.show();
            } else {
                countDownAndGo();
            }
        });
        fragmentTrackingT2.setOnGoButtonClickListener(v -> countDownAndGo());

        // The listener is set before init is called, so callbacks raised during init already reach
        // this activity.
        viewController = new ViewControllerActionTracker();
        viewController.setOnViewEventListener(this);
        viewController.init(getString(R.string.display_language));
    }

    private void countDownAndGo() {
        layoutCountDown.setVisibility(View.VISIBLE);
        // Registered before start(), so it is in place when the animation ends; it hides the
        // overlay and then calls go().
        layoutCountDown.setOnEndAnimationListener(() -> {
            layoutCountDown.setVisibility(View.GONE);
            viewController.go();
        });
        layoutCountDown.start();
    }

    @Override
    protected void onResume() {
        super.onResume();
        viewController.onResume();
    }

    @Override
    protected void onPause() {
        // The controller pauses before the activity does, the reverse of the order in onResume.
        viewController.onPause();
        super.onPause();
    }

    @Override
    protected void onDestroy() {
        if (viewController != null) {
            viewController.onDestroy();
        }
        super.onDestroy();
    }

    @Override
    public void onBackPressed() {
        // Back is ignored while running
        if (viewController.onBackPressed()) {
            // super.onBackPressed is never called, so the activity closes here, cancelled, only
            // when the controller returns true.
            setResult(RESULT_CANCELED);
            finish();
        }
    }

    public void setSoundEnabled(boolean soundEnabled) {
        viewController.setSoundEnabled(soundEnabled);
    }

    public boolean isWorkout() {
        // No payload yet counts as not a workout.
        CVTrackingPayload payload = viewController.getTrackingPayload();
        return payload != null && payload.isTraining();
    }

    public boolean stopTracking(boolean discard) {
        // discard goes straight to the controller; the activity finishes cancelled only when the
        // controller reports that tracking stopped, and that flag is returned.
        boolean stopped = viewController.stopTracking(discard);
        if (stopped) {
            setResult(RESULT_CANCELED);
            finish();
        }
        return stopped;
    }

    @UiThread
    @Override
    public void onPopulateTrackingByDistance(long utc_time_start, double distanceTraveled, double pace100m, double distanceProgress) {
        fragmentTrackingT3.populateTracking(utc_time_start, distanceTraveled, pace100m, distanceProgress);
    }

    @UiThread
    @Override
    public void onPopulateTrackingByMap(long utc_time_start, double distanceTraveled, double pace100m) {
        fragmentTrackingT2.populateTracking(utc_time_start, distanceTraveled, pace100m);
    }

    @UiThread
    @Override
    public void onPopulateLocation(Location location, CVLatLng lastGoodLocation, long pointsCleared) {
        // A null fix is dropped; the warm-up fragment gets every other fix, the map fragment only
        // on a map run.
        if (location == null) {
            return;
        }
        fragmentWarmingUp.populateLocation(location);
        if (withMap) {
            fragmentTrackingT2.populateLocation(location, lastGoodLocation, pointsCleared);
        }
    }

    @UiThread
    @Override
    public void onPopulateRace(int eventType, boolean withMap) {
        // Stored first, so later Go clicks and location updates use it.
        this.withMap = withMap;
        CVTrackingPayload payload = viewController.getTrackingPayload();
        CVEvent event = payload.getEvent();
        // The progress bar hides once the race data is in.
        progressBar.setVisibility(View.GONE);
        fragmentWarmingUp.populateRace(event, payload.getRaceSlug(), eventType, payload.getRaceId(), event.getMap(), payload);
        // A map run gives the map fragment the track from the controller; a distance run only
        // needs the event.
        if (withMap) {
            fragmentTrackingT2.populateRace(event, payload.getRaceSlug(), payload.getRaceId(), viewController.getTrack(), payload);
        } else {
            fragmentTrackingT3.populateRace(event);
        }
    }

    @UiThread
    @Override
    public void onFail(int reason, boolean exit) {
        // Every failure shows the same toast; only exit closes the activity, cancelled.
        Toast.makeText(this, R.string.error_occurred, Toast.LENGTH_SHORT).show();
        if (exit) {
            setResult(RESULT_CANCELED);
            finish();
        }
    }

    @UiThread
    @Override
    public void onStatusWarmingUp() {
        fragmentWarmingUp.setStatus(CVTrackingStatus.WARMING_UP_GPS);
    }

    @UiThread
    @Override
    public void onStatusMovingToStart() {
        // Moving to the start uses the same warm-up status as onStatusReadyToGoToStart below.
        fragmentWarmingUp.setStatus(CVTrackingStatus.READY_TO_GO_TO_START);
        fragmentTrackingT2.onStatusMovingToStart();
    }

    @UiThread
    @Override
    public void onStatusTrackingByMap() {
        // Tracking by map hides the warm-up and shows the map fragment even if Go had not swapped
        // it in yet.
        fragmentWarmingUp.hide();
        fragmentTrackingT2.show();
        fragmentTrackingT2.onStatusTracking();
    }

    @UiThread
    @Override
    public void onStatusTrackingByDistance() {
        fragmentWarmingUp.hide();
        fragmentTrackingT3.show();
        fragmentTrackingT3.setStatus(CVTrackingStatus.TRACKING);
    }

    @UiThread
    @Override
    public void onStatusWarningByDistance(boolean firstWarning) {
        fragmentTrackingT3.setStatus(CVTrackingStatus.TRACKING_WARNING_GPS);
    }

    @UiThread
    @Override
    public void onStatusWarningByMap(boolean firstWarning) {
        fragmentTrackingT2.onStatusWarningAccuracy();
    }

    @Override
    public void onStatusWarningOutOfMap() {
        // This callback has no @UiThread; runOnUiThread runs the update at once when already on
        // the main thread and posts it otherwise.
        runOnUiThread(() -> fragmentTrackingT2.onStatusWarningOutOfMap());
    }

    @UiThread
    @Override
    public void onTrackingError() {
        // Whatever result the error screen returns, its return finishes this activity cancelled.
        ActivityTrackingError_.intent(this).startForResult(REQUEST_CODE_TRACKING_ERROR);
    }

    @UiThread
    @Override
    public void onTrackingDone(CVTrackList trackList) {
        // The done screen gets the current payload and the finished track, and its result comes
        // back to onRequestCodeResult.
        ActivityTrackingDone_.intent(this)
                .trackingPayload(viewController.getTrackingPayload())
                .track(trackList)
                .startForResult(REQUEST_CODE_RESULT);
    }

    @UiThread
    @Override
    public void onStatusReadyToGoToMap() {
        // The warm-up status READY_TO_GO is shared with onStatusReadyToGoToDistance, which leaves
        // the map fragment alone.
        fragmentWarmingUp.setStatus(CVTrackingStatus.READY_TO_GO);
        fragmentTrackingT2.onStatusReadyToGo();
    }

    @UiThread
    @Override
    public void onStatusReadyToGoToStart() {
        fragmentWarmingUp.setStatus(CVTrackingStatus.READY_TO_GO_TO_START);
        fragmentTrackingT2.onStatusMovingToStart();
    }

    @UiThread
    @Override
    public void onStatusReadyToGoToDistance() {
        fragmentWarmingUp.setStatus(CVTrackingStatus.READY_TO_GO);
    }

    @OnActivityResult(REQUEST_CODE_TRACKING_ERROR)
    protected void onRequestCodeTrackingError() {
        setResult(RESULT_CANCELED);
        finish();
    }

    @OnActivityResult(REQUEST_CODE_RESULT)
    protected void onRequestCodeResult(int resultCode, Intent data) {
        // An intent is sent on both branches, so this path never returns null data.
        Intent result = new Intent();
        // Anything but RESULT_OK with data, including OK with null data, is passed on as
        // RESULT_CANCELED.
        if (resultCode == RESULT_OK && data != null) {
            CVTrackingPayload payload = viewController.getTrackingPayload();
            // A missing action extra falls back to ACTION_TRAININGS, e.g. an OK result carrying
            // only an athlete id still reports the trainings action.
            result.putExtra(EXTRA_ACTION, data.getIntExtra(ActivityTrackingDone.EXTRA_ACTION, ActivityTrackingDone.ACTION_TRAININGS));
            if (data.hasExtra(ActivityTrackingDone.EXTRA_ATHLETE_ID)) {
                result.putExtra(EXTRA_ATHLETE_ID, data.getStringExtra(ActivityTrackingDone.EXTRA_ATHLETE_ID));
            }
            // The race slug and event index are added only when a payload exists, and the event
            // index goes under EXTRA_EVENT_NAME.
            if (payload != null) {
                result.putExtra(EXTRA_RACE_SLUG, payload.getRaceSlug());
                result.putExtra(EXTRA_EVENT_NAME, payload.getEventIndex());
            }
            setResult(RESULT_OK, result);
        } else {
            setResult(RESULT_CANCELED, result);
        }
        finish();
    }
}
