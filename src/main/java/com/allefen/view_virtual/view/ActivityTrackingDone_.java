/*
 * Shows the finished-tracking result. onCreate copies the trackingPayload and track extras from
 * the Intent into fields and lets the base class create itself. It then inflates the layout, so
 * onViewChanged binds the banner, text views, map, camera and share controls, wires four click
 * handlers and calls init(). populate, failExit and openAthleteDetail hand their calls to
 * UiThreadExecutor, so work that finishes off the main thread still updates views there.
 * onActivityResult sends one request code to onRequestShare, and IntentBuilder_ writes the two
 * Serializable extras under the keys injectExtras_ reads.
 */
package com.allefen.view_virtual.view;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.core.app.ActivityCompat;
import androidx.fragment.app.Fragment;

import com.allefen.core_proxy.model.race.CVRace;
import com.allefen.core_virtual.model.tracking.CVTrackList;
import com.allefen.core_virtual.model.tracking.CVTrackingPayload;
import com.allefen.view_commons.view.widget.banners.BannerView;
import com.allefen.view_virtual.R;
import com.allefen.view_virtual.view.widget.CameraButton;
import com.allefen.view_virtual.view.widget.ResultMap;

import java.util.HashMap;
import java.util.Map;

import org.androidannotations.api.UiThreadExecutor;
import org.androidannotations.api.bean.BeanHolder;
import org.androidannotations.api.builder.ActivityIntentBuilder;
import org.androidannotations.api.builder.PostActivityStarter;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class ActivityTrackingDone_
    extends ActivityTrackingDone
    implements BeanHolder, HasViews, OnViewChangedListener
{

    /**
     * Shared by the builder setters and injectExtras_; both sides must use the same strings for
     * the fields to be filled.
     */
    public static final String TRACKING_PAYLOAD_EXTRA = "trackingPayload";
    public static final String TRACK_EXTRA = "track";
    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();
    private final Map<Class<?>, Object> beans_ = new HashMap<>();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // The swap makes the registration in init_ attach to onViewChangedNotifier_; the previous
        // notifier is restored once the base class has been created.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        init_(savedInstanceState);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
        // Inflating through the overridden setContentView triggers onViewChanged, which binds the
        // views and then calls init().
        setContentView(R.layout.vv_activity_tracking_done);
    }

    @Override
    public <T extends View> T internalFindViewById(int id) {
        // Unchecked cast; a wrong type surfaces as ClassCastException at the caller, and a missing
        // id as null.
        return ((T) findViewById(id));
    }

    private void init_(Bundle savedInstanceState) {
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        // Extras are injected before super.onCreate, so trackingPayload and track are already set
        // when the base class creates itself.
        injectExtras_();
    }

    @Override
    public void setContentView(int layoutResID) {
        super.setContentView(layoutResID);
        // Each setContentView variant notifies after inflating, so swapping the content view
        // rebinds every field and reruns init().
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

    public static ActivityTrackingDone_.IntentBuilder_ intent(Context context) {
        return new ActivityTrackingDone_.IntentBuilder_(context);
    }

    public static ActivityTrackingDone_.IntentBuilder_ intent(Fragment fragment) {
        return new ActivityTrackingDone_.IntentBuilder_(fragment);
    }

    @Override
    public<T> T getBean(Class<T> beanInterfaceClass) {
        // Null when no bean was put for that class.
        return ((T) beans_.get(beanInterfaceClass));
    }

    @Override
    public<T> void putBean(Class<T> beanInterfaceClass, T beanInstance) {
        // A later put for the same class overwrites the earlier instance.
        beans_.put(beanInterfaceClass, beanInstance);
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        // Each binding is a plain lookup with a cast: a missing id leaves the field null, and a
        // view of another type throws at the cast.
        bannerView = ((BannerView) hasViews.internalFindViewById(R.id.bannerView));
        content = hasViews.internalFindViewById(R.id.content);
        progressBar = hasViews.internalFindViewById(R.id.progressBar);
        progressAthleteId = hasViews.internalFindViewById(R.id.progressAthleteId);
        mainView = hasViews.internalFindViewById(R.id.mainView);
        title = ((TextView) hasViews.internalFindViewById(R.id.title));
        titleMain = ((TextView) hasViews.internalFindViewById(R.id.titleMain));
        subTitle = ((TextView) hasViews.internalFindViewById(R.id.subTitle));
        date = ((TextView) hasViews.internalFindViewById(R.id.date));
        time = ((TextView) hasViews.internalFindViewById(R.id.time));
        textViewDistance = ((TextView) hasViews.internalFindViewById(R.id.textViewDistance));
        textViewPace = ((TextView) hasViews.internalFindViewById(R.id.textViewPace));
        textViewRealDistance = ((TextView) hasViews.internalFindViewById(R.id.textViewRealDistance));
        textViewRealDistanceTitle = ((TextView) hasViews.internalFindViewById(R.id.textViewRealDistanceTitle));
        textViewRealPace = ((TextView) hasViews.internalFindViewById(R.id.textViewRealPace));
        textViewRealPaceTitle = ((TextView) hasViews.internalFindViewById(R.id.textViewRealPaceTitle));
        trackMap = ((ResultMap) hasViews.internalFindViewById(R.id.trackMap));
        camera = ((CameraButton) hasViews.internalFindViewById(R.id.camera));
        share = hasViews.internalFindViewById(R.id.share);
        layoutPending = hasViews.internalFindViewById(R.id.layoutPending);
        layoutError = hasViews.internalFindViewById(R.id.layoutError);
        buttonSeeProfile = hasViews.internalFindViewById(R.id.buttonSeeProfile);
        timeTitle = ((TextView) hasViews.internalFindViewById(R.id.timeTitle));
        textViewDistanceTitle = ((TextView) hasViews.internalFindViewById(R.id.textViewDistanceTitle));
        textViewPaceTitle = ((TextView) hasViews.internalFindViewById(R.id.textViewPaceTitle));
        layoutInfoReal = hasViews.internalFindViewById(R.id.layoutInfoReal);
        textViewVersion = ((TextView) hasViews.internalFindViewById(R.id.textViewVersion));
        // close is not kept as a field; it is looked up only to attach closeClicked.
        View view_close = hasViews.internalFindViewById(R.id.close);
        // Listeners are attached only when the view exists, so a layout without one of these ids
        // just loses that click.
        if (buttonSeeProfile!= null) {
            buttonSeeProfile.setOnClickListener(new View.OnClickListener() {


                @Override
                public void onClick(View view) {
                    ActivityTrackingDone_.this.buttonSeeProfileClicked();
                }
            });
        }
        if (view_close!= null) {
            view_close.setOnClickListener(new View.OnClickListener() {


                @Override
                public void onClick(View view) {
                    ActivityTrackingDone_.this.closeClicked();
                }
            });
        }
        // camera and share are the fields bound above, so the same instances receive the click
        // handlers.
        if (camera!= null) {
            camera.setOnClickListener(new View.OnClickListener() {


                @Override
                public void onClick(View view) {
                    ActivityTrackingDone_.this.cameraClicked();
                }
            });
        }
        if (share!= null) {
            share.setOnClickListener(new View.OnClickListener() {


                @Override
                public void onClick(View view) {
                    ActivityTrackingDone_.this.shareClicked();
                }
            });
        }
        // Runs last so init() sees all bound fields and listeners.
        init();
    }

    private void injectExtras_() {
        Bundle extras_ = getIntent().getExtras();
        if (extras_!= null) {
            // Each field is set only when its key is present, so an Intent with just one key
            // leaves the other field unchanged; a value of another type under the key throws
            // ClassCastException at the cast.
            if (extras_.containsKey(TRACKING_PAYLOAD_EXTRA)) {
                trackingPayload = ((CVTrackingPayload) extras_.getSerializable(TRACKING_PAYLOAD_EXTRA));
            }
            if (extras_.containsKey(TRACK_EXTRA)) {
                track = ((CVTrackList) extras_.getSerializable(TRACK_EXTRA));
            }
        }
    }

    @Override
    public void setIntent(Intent newIntent) {
        super.setIntent(newIntent);
        // Re-reads both extras so the fields follow a replaced Intent; the views are not
        // repopulated by this call.
        injectExtras_();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Base handling runs first; only this code is forwarded, with resultCode and data, to
        // onRequestShare, and any other code gets no further handling here.
        super.onActivityResult(requestCode, resultCode, data);
        switch(requestCode) {
            case (250):
                onRequestShare(resultCode, data);
                break;
        }
    }

    @Override
    protected void populate(final CVRace data, final Double realDistance) {
        // data and realDistance are final for capture by the Runnable; realDistance is a boxed
        // Double and is passed through even when null.
        UiThreadExecutor.runTask("", new Runnable() {
            @Override
            public void run() {
                // The qualified super reaches the base method; an unqualified call would re-enter
                // this wrapper.
                ActivityTrackingDone_.super.populate(data, realDistance);
            }

        }
        , 0);
    }

    @Override
    protected void failExit() {
        // failExit and openAthleteDetail use the same main-thread handoff, so callers on worker
        // threads may invoke them.
        UiThreadExecutor.runTask("", new Runnable() {
            @Override
            public void run() {
                ActivityTrackingDone_.super.failExit();
            }

        }
        , 0);
    }

    @Override
    protected void openAthleteDetail(final String athlete_id) {
        UiThreadExecutor.runTask("", new Runnable() {
            @Override
            public void run() {
                // athlete_id is passed to the base method exactly as received, with no check here.
                ActivityTrackingDone_.super.openAthleteDetail(athlete_id);
            }

        }
        , 0);
    }

    public static class IntentBuilder_
        extends ActivityIntentBuilder<ActivityTrackingDone_.IntentBuilder_>
    {

        /**
         * Set only by the Fragment constructor; when non-null, startForResult launches through the
         * fragment.
         */
        private Fragment fragmentSupport_;

        public IntentBuilder_(Context context) {
            super(context, ActivityTrackingDone_.class);
        }

        public IntentBuilder_(Fragment fragment) {
            // The fragment must be attached so getActivity() can supply the context.
            super(fragment.getActivity(), ActivityTrackingDone_.class);
            fragmentSupport_ = fragment;
        }

        @Override
        public PostActivityStarter startForResult(int requestCode) {
            // The result then goes to the fragment's onActivityResult instead of the activity's.
            if (fragmentSupport_!= null) {
                fragmentSupport_.startActivityForResult(intent, requestCode);
            } else {
                if (context instanceof Activity) {
                    ActivityCompat.startActivityForResult(((Activity) context), intent, requestCode, lastOptions);
                } else {
                    // A non-Activity context gets a plain start, so requestCode is dropped and no
                    // result comes back.
                    context.startActivity(intent);
                }
            }
            return new PostActivityStarter(context);
        }

        public ActivityTrackingDone_.IntentBuilder_ trackingPayload(CVTrackingPayload trackingPayload) {
            // Stored as a Serializable extra, so the receiving screen reads back a deserialized
            // copy, not this instance.
            return super.extra(TRACKING_PAYLOAD_EXTRA, trackingPayload);
        }

        public ActivityTrackingDone_.IntentBuilder_ track(CVTrackList track) {
            // Written under TRACK_EXTRA, the key injectExtras_ checks before filling the track
            // field.
            return super.extra(TRACK_EXTRA, track);
        }

    }

}
