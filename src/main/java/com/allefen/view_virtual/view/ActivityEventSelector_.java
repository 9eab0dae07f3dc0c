/*
 * Subclass of ActivityEventSelector that copies intent extras into the superclass fields, binds
 * views and click handlers once the layout is set, routes activity results by request code, and
 * reposts several UI-updating superclass methods onto the main thread. onCreate fixes the order:
 * extras are injected before super.onCreate, then setContentView fires the view-changed notifier,
 * whose onViewChanged binds the fields and only then calls init(). IntentBuilder_ is the matching
 * launcher and writes the same extra keys that injectExtras_ reads. A map keyed by class holds
 * beans for getBean and putBean.
 */
package com.allefen.view_virtual.view;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.core.app.ActivityCompat;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.allefen.core_proxy.model.race.CVEvent;
import com.allefen.view_commons.view.widget.banners.BannerView;
import com.allefen.view_virtual.R;
import com.allefen.view_virtual.view.fragment.FragmentEventDetail;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.androidannotations.api.UiThreadExecutor;
import org.androidannotations.api.bean.BeanHolder;
import org.androidannotations.api.builder.ActivityIntentBuilder;
import org.androidannotations.api.builder.PostActivityStarter;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class ActivityEventSelector_
    extends ActivityEventSelector
    implements BeanHolder, HasViews, OnViewChangedListener
{

    /**
     * Extra keys; the builder methods below pass the same literal strings, so a rename must change
     * both places.
     */
    public final static String APP_ID_EXTRA = "appId";
    public final static String RACE_ID_EXTRA = "raceId";
    public final static String TRAINING_MODE_EXTRA = "trainingMode";
    public final static String INSCRIPTION_INJECTED_EXTRA = "inscriptionInjected";
    public final static String EVENT_ID_EXTRA = "eventId";
    public final static String EVENT_NAME_EXTRA = "eventName";
    public final static String EVENT_DISTANCE_EXTRA = "eventDistance";
    public final static String INSCRIPTION_MAP_EXTRA = "inscriptionMap";
    /**
     * Per-activity notifier that every setContentView variant fires, so onViewChanged runs after
     * each content change.
     */
    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();
    /**
     * Beans keyed by their class; a second put for the same class replaces the first.
     */
    private final Map<Class<?>, Object> beans_ = new HashMap<Class<?>, Object>();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // The static current notifier is swapped to this activity's own notifier while init_ and
        // super.onCreate run, so any listener registered in that window lands here; the previous
        // notifier is then restored.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        // Runs before super.onCreate so the superclass already sees the extra-backed fields.
        init_(savedInstanceState);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
        // Setting the layout here triggers onViewChanged, which binds the views and then calls
        // init().
        setContentView(R.layout.vv_activity_event_selector);
    }

    @Override
    public<T extends View> T internalFindViewById(int id) {
        // Unchecked cast: a view of the wrong type only fails with ClassCastException where the
        // result is assigned.
        return ((T) findViewById(id));
    }

    private void init_(Bundle savedInstanceState) {
        // Registers this activity with the current notifier, which onCreate has just set to
        // onViewChangedNotifier_.
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        injectExtras_();
    }

    @Override
    public void setContentView(int layoutResID) {
        super.setContentView(layoutResID);
        // Each setContentView variant notifies after the super call, so the new views exist when
        // onViewChanged looks them up.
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

    /**
     * Launcher bound to a Context; startForResult needs that Context to be an Activity for a
     * result to come back.
     */
    public static ActivityEventSelector_.IntentBuilder_ intent(Context context) {
        return new ActivityEventSelector_.IntentBuilder_(context);
    }

    /**
     * Launcher bound to a support Fragment, so the result is delivered to that fragment.
     */
    public static ActivityEventSelector_.IntentBuilder_ intent(Fragment supportFragment) {
        return new ActivityEventSelector_.IntentBuilder_(supportFragment);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        MenuInflater menuInflater = getMenuInflater();
        menuInflater.inflate(R.menu.vv_menu_empty, menu);
        // The empty menu is inflated first; the return value comes from the superclass.
        return super.onCreateOptionsMenu(menu);
    }

    @SuppressWarnings("unchecked")
    public<T> T getBean(Class<T> clazz) {
        // Returns null when no bean was put for the class.
        return ((T) beans_.get(clazz));
    }

    public<T> void putBean(Class<T> clazz, T bean) {
        beans_.put(clazz, bean);
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        // A field whose id is not in the layout ends up null.
        frameLayoutLogo = hasViews.internalFindViewById(R.id.frameLayout_logo);
        progressBarGeneral = hasViews.internalFindViewById(R.id.progressIndeterminate);
        recyclerViewEvents = ((RecyclerView) hasViews.internalFindViewById(R.id.eventList));
        listEmpty = hasViews.internalFindViewById(R.id.container_empty);
        textViewRaceTitle = ((TextView) hasViews.internalFindViewById(R.id.textView_race_name));
        textViewAthleteName = ((TextView) hasViews.internalFindViewById(R.id.textView_athlete_name));
        textViewDorsal = ((TextView) hasViews.internalFindViewById(R.id.textView_dorsal));
        textViewWorkouts = ((TextView) hasViews.internalFindViewById(R.id.textView_workouts));
        imageViewWorkouts = ((ImageView) hasViews.internalFindViewById(R.id.imageView_workouts));
        layoutFixedElement = hasViews.internalFindViewById(R.id.layout_fixed_element);
        // This one comes from the support fragment manager, not from hasViews.
        fragmentEventDetail = ((FragmentEventDetail) getSupportFragmentManager().findFragmentById(R.id.fragment_event_detail));
        bannerView = ((BannerView) hasViews.internalFindViewById(R.id.map_banner_view));
        View view_text_view_close = hasViews.internalFindViewById(R.id.text_view_close);
        View view_layout_profile = hasViews.internalFindViewById(R.id.layout_profile);
        // Click targets are optional: a listener is attached only when the view exists in the
        // layout.
        if (view_text_view_close!= null) {
            view_text_view_close.setOnClickListener(new View.OnClickListener() {


                @Override
                public void onClick(View view) {
                    ActivityEventSelector_.this.closeClicked();
                }

            });
        }
        if (view_layout_profile!= null) {
            view_layout_profile.setOnClickListener(new View.OnClickListener() {


                @Override
                public void onClick(View view) {
                    ActivityEventSelector_.this.layoutProfileClicked();
                }

            });
        }
        // init() runs last, so it finds every field above already bound.
        init();
    }

    @SuppressWarnings("unchecked")
    private void injectExtras_() {
        Bundle extras_ = getIntent().getExtras();
        // Only keys present in the extras overwrite fields; with no extras or a missing key, a
        // field keeps its current value, which matters when setIntent re-injects.
        if (extras_!= null) {
            if (extras_.containsKey(APP_ID_EXTRA)) {
                appId = extras_.getString(APP_ID_EXTRA);
            }
            if (extras_.containsKey(RACE_ID_EXTRA)) {
                raceId = extras_.getString(RACE_ID_EXTRA);
            }
            if (extras_.containsKey(TRAINING_MODE_EXTRA)) {
                trainingMode = extras_.getBoolean(TRAINING_MODE_EXTRA);
            }
            if (extras_.containsKey(INSCRIPTION_INJECTED_EXTRA)) {
                inscriptionInjected = extras_.getBoolean(INSCRIPTION_INJECTED_EXTRA);
            }
            if (extras_.containsKey(EVENT_ID_EXTRA)) {
                eventId = extras_.getString(EVENT_ID_EXTRA);
            }
            if (extras_.containsKey(EVENT_NAME_EXTRA)) {
                eventName = extras_.getString(EVENT_NAME_EXTRA);
            }
            if (extras_.containsKey(EVENT_DISTANCE_EXTRA)) {
                eventDistance = extras_.getString(EVENT_DISTANCE_EXTRA);
            }
            if (extras_.containsKey(INSCRIPTION_MAP_EXTRA)) {
                // Read back as a Serializable and cast to HashMap, matching what the builder's
                // inscriptionMap stores.
                inscriptionMap = ((HashMap<String, String>) extras_.getSerializable(INSCRIPTION_MAP_EXTRA));
            }
        }
    }

    @Override
    public void setIntent(Intent newIntent) {
        super.setIntent(newIntent);
        // A replaced intent is read again right away, so the fields follow the newest extras.
        injectExtras_();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Each known request code goes to its own handler with the result code, plus the data
        // intent where that handler takes it; any other code gets only the super call.
        switch (requestCode) {
            case 90:
                onRequestCodeEventDetail(resultCode, data);
                break;
            case 85:
                onRequestCodeGeoPermissions(resultCode);
                break;
            case 245:
                onRequestCodeBatteryRun(resultCode);
                break;
            case 21:
                onRequestCodeProfileDetailResult(resultCode, data);
                break;
            case 46:
                onRequestCodeTracker(resultCode, data);
                break;
        }
    }

    @Override
    public void failAndExit() {
        // The call is posted through UiThreadExecutor with zero delay, so it may come from any
        // thread; the superclass method then runs on the main thread after this call has returned.
        UiThreadExecutor.runTask("", new Runnable() {


            @Override
            public void run() {
                ActivityEventSelector_.super.failAndExit();
            }

        }, 0);
    }

    @Override
    public void populateFixedEvent(final CVEvent event) {
        // The event is captured as a final parameter and handed to the superclass on the main
        // thread.
        UiThreadExecutor.runTask("", new Runnable() {


            @Override
            public void run() {
                ActivityEventSelector_.super.populateFixedEvent(event);
            }

        }, 0);
    }

    @Override
    public void populateEvents(final List<CVEvent> activeEvents, final List<CVEvent> trainingEvents) {
        // Both lists are captured as references and passed on as they are when the task runs.
        UiThreadExecutor.runTask("", new Runnable() {


            @Override
            public void run() {
                ActivityEventSelector_.super.populateEvents(activeEvents, trainingEvents);
            }

        }, 0);
    }

    @Override
    public void checkWorkouts(final int totalWorkouts) {
        // totalWorkouts is captured by value and passed on on the main thread.
        UiThreadExecutor.runTask("", new Runnable() {


            @Override
            public void run() {
                ActivityEventSelector_.super.checkWorkouts(totalWorkouts);
            }

        }, 0);
    }

    @Override
    public void showModalTrainings() {
        // With no arguments, the task only calls the superclass method on the main thread.
        UiThreadExecutor.runTask("", new Runnable() {


            @Override
            public void run() {
                ActivityEventSelector_.super.showModalTrainings();
            }

        }, 0);
    }

    @Override
    public void openTracking() {
        UiThreadExecutor.runTask("", new Runnable() {


            @Override
            public void run() {
                ActivityEventSelector_.super.openTracking();
            }

        }, 0);
    }

    @Override
    public void populateInscription(final String fullName, final String dorsal) {
        // Name and dorsal are captured and passed on unchanged.
        UiThreadExecutor.runTask("", new Runnable() {


            @Override
            public void run() {
                ActivityEventSelector_.super.populateInscription(fullName, dorsal);
            }

        }, 0);
    }

    @Override
    public void populateRace(final String name) {
        UiThreadExecutor.runTask("", new Runnable() {


            @Override
            public void run() {
                ActivityEventSelector_.super.populateRace(name);
            }

        }, 0);
    }

    /**
     * Builds the launch intent for this activity; each setter stores one extra under the key that
     * injectExtras_ reads.
     */
    public static class IntentBuilder_
        extends ActivityIntentBuilder<IntentBuilder_>
    {

        /**
         * Set only by the Fragment constructor; when it is non-null, startForResult goes through
         * the fragment.
         */
        private Fragment fragmentSupport_;

        public IntentBuilder_(Context context) {
            super(context, ActivityEventSelector_.class);
        }

        public IntentBuilder_(Fragment fragment) {
            // The fragment's host activity serves as the context for the intent.
            super(fragment.getActivity(), ActivityEventSelector_.class);
            fragmentSupport_ = fragment;
        }

        @Override
        public PostActivityStarter startForResult(int requestCode) {
            // Three ways to start: through the fragment, through an Activity context with the
            // stored options, or, for any other Context, a plain startActivity that drops
            // requestCode so no result comes back.
            if (fragmentSupport_!= null) {
                fragmentSupport_.startActivityForResult(intent, requestCode);
            } else {
                if (context instanceof Activity) {
                    ActivityCompat.startActivityForResult(((Activity) context), intent, requestCode, lastOptions);
                } else {
                    context.startActivity(intent);
                }
            }
            // Each branch returns a starter that wraps the builder's context.
            return new PostActivityStarter(context);
        }

        public IntentBuilder_ appId(String appId) {
            return super.extra("appId", appId);
        }

        public IntentBuilder_ raceId(String raceId) {
            return super.extra("raceId", raceId);
        }

        public IntentBuilder_ trainingMode(boolean trainingMode) {
            return super.extra("trainingMode", trainingMode);
        }

        public IntentBuilder_ inscriptionInjected(boolean inscriptionInjected) {
            return super.extra("inscriptionInjected", inscriptionInjected);
        }

        public IntentBuilder_ eventId(String eventId) {
            return super.extra("eventId", eventId);
        }

        public IntentBuilder_ eventName(String eventName) {
            return super.extra("eventName", eventName);
        }

        public IntentBuilder_ eventDistance(String eventDistance) {
            return super.extra("eventDistance", eventDistance);
        }

        public IntentBuilder_ inscriptionMap(HashMap<String, String> inscriptionMap) {
            // The map is stored as a Serializable extra and cast back to HashMap on read.
            return super.extra("inscriptionMap", inscriptionMap);
        }

    }

}
