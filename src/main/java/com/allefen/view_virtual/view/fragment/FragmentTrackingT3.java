/*
 * Shows a live tracking panel with elapsed time, distance, pace and race progress, and asks how to
 * end the session when stop is pressed. init must run before the other methods, because it creates
 * the Handler and injects analyticsService, which later code uses without null checks.
 * populateTracking stores the start time, and populateTime then refreshes the clock every second
 * while the fragment is visible. The stop flow checks the lock screen, then chooses a workout or a
 * running dialog based on the host ActivityTrackerT3. The answers lead to stopTracking, which
 * either keeps or discards the session. setStatus switches the background color and the GPS
 * warning.
 */
package com.allefen.view_virtual.view.fragment;

import android.app.KeyguardManager;
import android.content.Context;
import android.os.Handler;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.Fragment;

import com.allefen.core_commons.base.utils.DateTimeUtils;
import com.allefen.core_proxy.model.race.CVEvent;
import com.allefen.core_virtual.model.CVTrackingStatus;
import com.allefen.core_virtual.util.DistanceUtils;
import com.allefen.view_commons.view.widget.ModalAsk;
import com.allefen.view_virtual.R;
import com.allefen.view_virtual.ViewVirtualApp;
import com.allefen.view_virtual.service.VVAnalyticsService;
import com.allefen.view_virtual.view.ActivityTrackerT3;

import javax.inject.Inject;

public class FragmentTrackingT3 extends Fragment
{
    /**
     * Session start in epoch milliseconds. -1, or any value up to 0, means no start is known, and
     * the clock shows zero.
     */
    protected long last_start_time = -1L;
    /**
     * Created in init. populateTime uses it without a null check, so populateTime must not run
     * before init.
     */
    private Handler handler;
    private double raceDistance = 1D;

    protected TextView title2;
    protected View gpsIcon;
    protected TextView textViewTime;
    protected TextView textViewDistance;
    protected TextView textViewPace;
    protected View layoutWarning;
    protected ProgressBar raceProgressBar;

    /**
     * Filled by the app component during init, so any call before that finds it null.
     */
    @Inject
    protected VVAnalyticsService analyticsService;

    protected void init()
    {
        // new Handler() binds to the Looper of the calling thread, so populateTime's delayed ticks
        // run on that same thread.
        handler = new Handler();

        // Dependency injection
        ViewVirtualApp.getInstance().getAppComponent().inject(this);
    }

    public void hide()
    {
        if (getView()!= null) {
            getView().setVisibility(View.GONE);
        }
        // The blink is cancelled even when there is no view; animateGpsIcon itself skips a missing
        // icon.
        animateGpsIcon(false);
    }

    public void show()
    {
        if (getView()!= null) {
            getView().setVisibility(View.VISIBLE);
        }
    }

    public void populateRace(CVEvent event)
    {
        if (event!= null) {
            // Only the event id is reported; the race argument is passed as null.
            analyticsService.currentRaceAndEvent(null, event.getId());
        }
        // The screen view is logged even when the event is null.
        analyticsService.screenTrackingT3();

        if (title2!= null && event!= null) {
            title2.setText(event.getName());
        }
    }

    private void animateGpsIcon(boolean animate)
    {
        if (gpsIcon!= null) {
            if (animate) {
                // Fades out over one second and repeats until the cancel branch runs. With the
                // default RESTART repeat mode the icon blinks rather than fading back in.
                Animation animation = AnimationUtils.loadAnimation(getContext(), android.R.anim.fade_out);
                animation.setDuration(1000);
                animation.setRepeatCount(Animation.INFINITE);
                gpsIcon.startAnimation(animation);
            } else {
                // Cancels only the animation currently attached to the icon; if none is attached,
                // nothing happens.
                Animation animation = gpsIcon.getAnimation();
                if (animation!= null) {
                    animation.cancel();
                }
            }
        }
    }

    protected void stopButtonClicked()
    {
        analyticsService.eventTrackingT3stop();

        Context context = getContext();

        // With a null context the keyguard condition below short-circuits to the dialog branch,
        // and both dialogs then return early on that same null context.
        KeyguardManager myKM = null;
        if (context!= null) {
            myKM = (KeyguardManager) getContext().getSystemService(Context.KEYGUARD_SERVICE);
        }

        // While the device is locked, only a toast appears and tracking continues, so a session
        // cannot be ended from the lock screen.
        if (context!= null && myKM.inKeyguardRestrictedInputMode()) {
            Toast.makeText(context, R.string.vv_unlock_first, Toast.LENGTH_SHORT).show();
        } else {
            // Any other host activity gets no dialog at all.
            if (getActivity() instanceof ActivityTrackerT3) {
                if (((ActivityTrackerT3) getActivity()).isWorkout()) {
                    askDiscardWorkout();
                } else {
                    askDiscardRunning();
                }
            }
        }
    }

    private void stopTracking()
    {
        // Passes false, whereas discardTracking passes true. The dialogs choose between these two
        // paths.
        if (getActivity() instanceof ActivityTrackerT3) {
            ((ActivityTrackerT3) getActivity()).stopTracking(false);
        }
    }

    private void discardTracking()
    {
        if (getActivity() instanceof ActivityTrackerT3) {
            ((ActivityTrackerT3) getActivity()).stopTracking(true);
        }
    }

    private void askDiscardWorkout()
    {
        Context context = getContext();
        if (context == null) {
            return;
        }

        // The dialog is attached to the fragment's root, so the root layout must be a ViewGroup
        // for this cast to succeed.
        ModalAsk modalAsk = new ModalAsk(context, (ViewGroup) getView());
        // The positive button logs finishedYes and calls stopTracking. The neutral button logs
        // finishedNo and calls discardTracking.
        modalAsk.setTitle(getString(R.string.vv_have_you_finish_title))
            .setMessage(getString(R.string.vv_have_you_finish_msg))
            .setDismissOnClickButton(true)
            .setPositiveMessage(getString(R.string.vv_save))
            .setOnPositiveClickedListener(() -> {
                analyticsService.eventTrackingT3finishedYes();
                stopTracking();
            })
            .setNeutralMessage(getString(R.string.vv_discard))
            .setNeutralVisible(true)
            .setOnNeutralClickedListener(() -> {
                analyticsService.eventTrackingT3finishedNo();
                discardTracking();
            })
            .show();
    }

    private void askDiscardRunning()
    {
        Context context = getContext();
        if (context == null) {
            return;
        }

        ModalAsk modalAsk = new ModalAsk(context, (ViewGroup) getView());
        // This dialog has no discard path. Positive ends the session through stopTracking, while
        // neutral only logs the event and leaves tracking running.
        modalAsk.setTitle(getString(R.string.vv_have_you_finish_run_title))
            .setMessage(getString(R.string.vv_have_you_finish_run_msg))
            .setDismissOnClickButton(true)
            .setPositiveMessage(getString(R.string.vv_have_you_finish_run_yes))
            .setPositiveVisible(true)
            .setOnPositiveClickedListener(() -> {
                analyticsService.eventTrackingT3discardContinueRunNo();
                stopTracking();
            })
            .setNeutralMessage(getString(R.string.vv_have_you_finish_run_no))
            .setNeutralVisible(true)
            .setOnNeutralClickedListener(() -> {
                analyticsService.eventTrackingT3discardContinueRunYes();
            })
            .show();
    }

    public void setStatus(CVTrackingStatus status)
    {
        // Any status other than these two cases leaves the background, the warning and the icon
        // unchanged.
        switch (status) {
            case TRACKING_WARNING_GPS:
                if (getView()!= null) {
                    getView().setBackgroundResource(R.color.vv_tracking_color_ko);
                }
                if (layoutWarning!= null) {
                    layoutWarning.setVisibility(View.VISIBLE);
                }
                animateGpsIcon(true);
                break;
            case TRACKING:
                if (getView()!= null) {
                    getView().setBackgroundResource(R.color.vv_tracking_color_ok);
                }
                if (layoutWarning!= null) {
                    layoutWarning.setVisibility(View.GONE);
                }
                // The GPS icon blinks in both states, so it also blinks during normal tracking;
                // only hide stops it.
                animateGpsIcon(true);
                break;
        }
    }

    public void populateTracking(long tracking_start_time,double distance, double pace, double pacePercent)
    {
        // Stored so that populateTime and its repeated ticks measure elapsed time from this start.
        last_start_time = tracking_start_time;
        // -1 means there is no race progress. Any other value is a fraction scaled to percent: for
        // example, 0.456 becomes Math.round(45.6) = 46. ProgressBar clamps the result to its
        // range.
        if (pacePercent != -1) {
            if (raceProgressBar.getVisibility() == View.INVISIBLE) {
                raceProgressBar.setVisibility(View.VISIBLE);
            }
            raceProgressBar.setProgress((int) Math.round(pacePercent*100));
        } else {
            raceProgressBar.setVisibility(View.INVISIBLE);
        }

        // Negative distances are shown as zero.
        textViewDistance.setText(DistanceUtils.metersToHuman(distance <= 0 ? 0 : distance));
        // Pace is chosen in order. A positive given pace wins. Otherwise it is derived from
        // distance and elapsed time, e.g. 1000 m with a start 300000 ms ago gives
        // paceToHuman(1000, 300000). Otherwise the placeholder is shown.
        if (pace > 0) {
            textViewPace.setText(DistanceUtils.paceToHuman(pace));
        } else if (distance > 0 && tracking_start_time != 0) {
            textViewPace.setText(DistanceUtils.paceToHuman(distance, System.currentTimeMillis() - tracking_start_time));
        } else {
            textViewPace.setText("--:--");
        }

        populateTime();
    }

    private void populateTime()
    {
        if (textViewTime != null) {
            // Any non-positive start, including the initial -1, shows zero elapsed time.
            if (last_start_time <= 0) {
                textViewTime.setText(DateTimeUtils.millisToHuman(0L));
            } else {
                textViewTime.setText(DateTimeUtils.millisToHuman(System.currentTimeMillis() - last_start_time));
            }
            // Reschedules itself each second only while the fragment is visible. Clearing pending
            // callbacks first keeps a single tick queued even when populateTracking calls this
            // repeatedly. Once the fragment is hidden, the chain stops at the next tick and
            // resumes on the next populateTracking call.
            if (isVisible()) {
                handler.removeCallbacksAndMessages(null);
                handler.postDelayed(this::populateTime, 1000);
            }
        }
    }
}
