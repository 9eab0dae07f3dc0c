/*
 * Hosts the live tracking screen. onCreate registers with its own OnViewChangedNotifier, lets the
 * base class create itself, then inflates the layout. The resulting onViewChanged binds the
 * progress bar, the Count321Go countdown and three fragments found by id before calling init().
 * Each onStatus…, onPopulate…, onFail and onTracking… override wraps its base method in a Runnable
 * handed to UiThreadExecutor, so callbacks arriving from any thread reach the base class on the
 * main thread. onActivityResult routes two request codes to base handlers, and IntentBuilder_
 * builds and launches the Intent without copying any extras into fields.
 */
package com.allefen.view_virtual.view;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;

import androidx.core.app.ActivityCompat;
import androidx.fragment.app.Fragment;

import com.allefen.core_proxy.model.race.CVLatLng;
import com.allefen.core_virtual.model.tracking.CVTrackList;
import com.allefen.view_virtual.R;
import com.allefen.view_virtual.view.fragment.FragmentTrackingT2;
import com.allefen.view_virtual.view.fragment.FragmentTrackingT3;
import com.allefen.view_virtual.view.fragment.FragmentWarmingGPS;
import com.allefen.view_virtual.view.widget.Count321Go;

import java.util.HashMap;
import java.util.Map;

import org.androidannotations.api.UiThreadExecutor;
import org.androidannotations.api.bean.BeanHolder;
import org.androidannotations.api.builder.ActivityIntentBuilder;
import org.androidannotations.api.builder.PostActivityStarter;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class ActivityTrackerT3_
    extends ActivityTrackerT3
    implements BeanHolder, HasViews, OnViewChangedListener
{

    /**
     * Notified by every setContentView override; it drives onViewChanged.
     */
    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();
    private final Map<Class<?>, Object> beans_ = new HashMap<>();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Swapping the notifier before init_ makes the registration there attach to
        // onViewChangedNotifier_; the old one is restored afterwards so it is not left installed.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        init_(savedInstanceState);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
        // Inflation goes through the overridden setContentView and so triggers onViewChanged;
        // fragments declared in this layout are created by the inflation, so the lookups there can
        // find them.
        setContentView(R.layout.vv_activity_tracker_t3);
    }

    @Override
    public <T extends View> T internalFindViewById(int id) {
        // Unchecked cast: a wrong target type throws ClassCastException at the caller's
        // assignment, and an unknown id gives null.
        return ((T) findViewById(id));
    }

    private void init_(Bundle savedInstanceState) {
        // Only registers for view binding; no Intent extras are copied into fields for this
        // screen.
        OnViewChangedNotifier.registerOnViewChangedListener(this);
    }

    @Override
    public void setContentView(int layoutResID) {
        super.setContentView(layoutResID);
        // All three variants notify after inflating, so a new content view rebinds the fields and
        // runs init() again.
        onViewChangedNotifier_.notifyViewChanged(this);
    }

    @Override
    public void setContentView(View view, ViewGroup.LayoutParams params) {
        super.setContentView(view, params);
        onViewChangedNotifier_.notifyViewChanged(this);
    }

    @Override
    public void setContentView(View view) {
        super.setContentView(view);
        onViewChangedNotifier_.notifyViewChanged(this);
    }

    public static ActivityTrackerT3_.IntentBuilder_ intent(Context context) {
        return new ActivityTrackerT3_.IntentBuilder_(context);
    }

    public static ActivityTrackerT3_.IntentBuilder_ intent(Fragment fragment) {
        return new ActivityTrackerT3_.IntentBuilder_(fragment);
    }

    @Override
    public<T> T getBean(Class<T> beanInterfaceClass) {
        // Null when nothing was put for that class.
        return ((T) beans_.get(beanInterfaceClass));
    }

    @Override
    public<T> void putBean(Class<T> beanInterfaceClass, T beanInstance) {
        // Replaces any earlier instance stored for the same class.
        beans_.put(beanInterfaceClass, beanInstance);
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        // Views come from hasViews, while the fragments come from the support fragment manager; a
        // missing id leaves the field null, and a view or fragment of another type makes the cast
        // throw.
        progressBar = hasViews.internalFindViewById(R.id.progressBar);
        layoutCountDown = ((Count321Go) hasViews.internalFindViewById(R.id.layoutCountDown));
        fragmentWarmingUp = ((FragmentWarmingGPS) findSupportFragmentById(R.id.fragmentWarmingUp));
        fragmentTrackingT3 = ((FragmentTrackingT3) findSupportFragmentById(R.id.fragmentTrackingT3));
        fragmentTrackingT2 = ((FragmentTrackingT2) findSupportFragmentById(R.id.fragmentTrackingT2));
        // Runs after all fields are assigned so init() can use the fragments and the countdown.
        init();
    }

    private Fragment findSupportFragmentById(int id) {
        // Searches fragments attached to this activity's support FragmentManager, so the base
        // class must be a FragmentActivity.
        return getSupportFragmentManager().findFragmentById(id);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // The base implementation runs first for every result; the switch then adds the routed
        // handlers.
        super.onActivityResult(requestCode, resultCode, data);
        switch(requestCode) {
            case (102):
                // This handler receives neither resultCode nor data, so any result under this code
                // triggers it, whether it is success or cancel.
                onRequestCodeTrackingError();
                break;
            case (69):
                // Only this code forwards resultCode and data; codes not listed fall through the
                // switch with no further handling here.
                onRequestCodeResult(resultCode, data);
                break;
        }
    }

    @Override
    public void onPopulateTrackingByDistance(final long utc_time_start, final double distanceTraveled, final double pace100m, final double distanceProgress) {
        // Parameters are final so the anonymous Runnable can capture them; UiThreadExecutor runs
        // the base method on the main thread with no added delay.
        UiThreadExecutor.runTask("", new Runnable() {
            @Override
            public void run() {
                // The qualified super is needed: plain super inside the Runnable would refer to
                // Runnable's own superclass, and calling the method unqualified would loop back
                // into this wrapper.
                ActivityTrackerT3_.super.onPopulateTrackingByDistance(utc_time_start, distanceTraveled, pace100m, distanceProgress);
            }

        }
        , 0);
    }

    @Override
    public void onPopulateTrackingByMap(final long utc_time_start, final double distanceTraveled, final double pace100m) {
        UiThreadExecutor.runTask("", new Runnable() {
            @Override
            public void run() {
                ActivityTrackerT3_.super.onPopulateTrackingByMap(utc_time_start, distanceTraveled, pace100m);
            }

        }
        , 0);
    }

    @Override
    public void onPopulateLocation(final Location location, final CVLatLng lastGoodLocation, final long pointsCleared) {
        // location and lastGoodLocation are captured by reference; this wrapper makes no copy
        // before the handoff.
        UiThreadExecutor.runTask("", new Runnable() {
            @Override
            public void run() {
                ActivityTrackerT3_.super.onPopulateLocation(location, lastGoodLocation, pointsCleared);
            }

        }
        , 0);
    }

    @Override
    public void onPopulateRace(final int eventType, final boolean withMap) {
        UiThreadExecutor.runTask("", new Runnable() {
            @Override
            public void run() {
                ActivityTrackerT3_.super.onPopulateRace(eventType, withMap);
            }

        }
        , 0);
    }

    @Override
    public void onFail(final int reason, final boolean exit) {
        // reason and exit reach the base method unchanged; only the thread it runs on changes.
        UiThreadExecutor.runTask("", new Runnable() {
            @Override
            public void run() {
                ActivityTrackerT3_.super.onFail(reason, exit);
            }

        }
        , 0);
    }

    @Override
    public void onStatusWarmingUp() {
        // The status callbacks that take no arguments use the same wrapper, so they may be called
        // from worker threads.
        UiThreadExecutor.runTask("", new Runnable() {
            @Override
            public void run() {
                ActivityTrackerT3_.super.onStatusWarmingUp();
            }

        }
        , 0);
    }

    @Override
    public void onStatusMovingToStart() {
        UiThreadExecutor.runTask("", new Runnable() {
            @Override
            public void run() {
                ActivityTrackerT3_.super.onStatusMovingToStart();
            }

        }
        , 0);
    }

    @Override
    public void onStatusTrackingByMap() {
        UiThreadExecutor.runTask("", new Runnable() {
            @Override
            public void run() {
                ActivityTrackerT3_.super.onStatusTrackingByMap();
            }

        }
        , 0);
    }

    @Override
    public void onStatusTrackingByDistance() {
        UiThreadExecutor.runTask("", new Runnable() {
            @Override
            public void run() {
                ActivityTrackerT3_.super.onStatusTrackingByDistance();
            }

        }
        , 0);
    }

    @Override
    public void onStatusWarningByDistance(final boolean firstWarning) {
        // firstWarning is passed through unchanged to the base handler on the main thread.
        UiThreadExecutor.runTask("", new Runnable() {
            @Override
            public void run() {
                ActivityTrackerT3_.super.onStatusWarningByDistance(firstWarning);
            }

        }
        , 0);
    }

    @Override
    public void onStatusWarningByMap(final boolean firstWarning) {
        UiThreadExecutor.runTask("", new Runnable() {
            @Override
            public void run() {
                ActivityTrackerT3_.super.onStatusWarningByMap(firstWarning);
            }

        }
        , 0);
    }

    @Override
    public void onTrackingError() {
        // Like the other callbacks, the error path reaches the base class only on the main thread,
        // so the base handler can touch views directly.
        UiThreadExecutor.runTask("", new Runnable() {
            @Override
            public void run() {
                ActivityTrackerT3_.super.onTrackingError();
            }

        }
        , 0);
    }

    @Override
    public void onTrackingDone(final CVTrackList entity) {
        // entity is captured by reference and handed to the base method once the task runs.
        UiThreadExecutor.runTask("", new Runnable() {
            @Override
            public void run() {
                ActivityTrackerT3_.super.onTrackingDone(entity);
            }

        }
        , 0);
    }

    @Override
    public void onStatusReadyToGoToMap() {
        UiThreadExecutor.runTask("", new Runnable() {
            @Override
            public void run() {
                ActivityTrackerT3_.super.onStatusReadyToGoToMap();
            }

        }
        , 0);
    }

    @Override
    public void onStatusReadyToGoToStart() {
        UiThreadExecutor.runTask("", new Runnable() {
            @Override
            public void run() {
                ActivityTrackerT3_.super.onStatusReadyToGoToStart();
            }

        }
        , 0);
    }

    @Override
    public void onStatusReadyToGoToDistance() {
        UiThreadExecutor.runTask("", new Runnable() {
            @Override
            public void run() {
                ActivityTrackerT3_.super.onStatusReadyToGoToDistance();
            }

        }
        , 0);
    }

    /**
     * Has no extra setters; it only chooses how the launch is made and where the result returns.
     */
    public static class IntentBuilder_
        extends ActivityIntentBuilder<ActivityTrackerT3_.IntentBuilder_>
    {

        /**
         * Set only by the Fragment constructor; when non-null it takes precedence over the context
         * in startForResult.
         */
        private Fragment fragmentSupport_;

        public IntentBuilder_(Context context) {
            super(context, ActivityTrackerT3_.class);
        }

        public IntentBuilder_(Fragment fragment) {
            // The fragment must be attached, since getActivity() supplies the context for the
            // Intent.
            super(fragment.getActivity(), ActivityTrackerT3_.class);
            fragmentSupport_ = fragment;
        }

        @Override
        public PostActivityStarter startForResult(int requestCode) {
            // Results then come back to the fragment's onActivityResult, not to the launching
            // activity.
            if (fragmentSupport_!= null) {
                fragmentSupport_.startActivityForResult(intent, requestCode);
            } else {
                if (context instanceof Activity) {
                    ActivityCompat.startActivityForResult(((Activity) context), intent, requestCode, lastOptions);
                } else {
                    // Without an Activity there is no result path, so requestCode is ignored and a
                    // plain start is made.
                    context.startActivity(intent);
                }
            }
            return new PostActivityStarter(context);
        }

    }

}
