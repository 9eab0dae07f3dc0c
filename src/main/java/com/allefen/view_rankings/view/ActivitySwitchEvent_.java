/*
 * Subclass of ActivitySwitchEvent that fills in its Intent extras, view fields, click handlers and
 * UI-thread dispatch using AndroidAnnotations support classes. On creation it reads raceId,
 * racesGroup, hasGroup and currentEvent from the launching Intent, runs the parent onCreate, then
 * sets the layout. Each setContentView call fires this instance's notifier, which calls
 * onViewChanged to bind views and listeners and finally run init(). populate, setAdapter and
 * showError are wrapped so the parent versions run through UiThreadExecutor. IntentBuilder_ writes
 * the same extra keys that injectExtras_ reads, so the two must stay in step.
 */
package com.allefen.view_rankings.view;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.core.app.ActivityCompat;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.allefen.core_sportmaniacs.model.race.Event;
import com.allefen.core_sportmaniacs.model.race.Race;
import com.allefen.view_rankings.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.androidannotations.api.UiThreadExecutor;
import org.androidannotations.api.bean.BeanHolder;
import org.androidannotations.api.builder.ActivityIntentBuilder;
import org.androidannotations.api.builder.PostActivityStarter;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class ActivitySwitchEvent_
    extends ActivitySwitchEvent
    implements BeanHolder, HasViews, OnViewChangedListener
{

    /**
     * Extra keys read by injectExtras_; the builder setters below repeat these strings as
     * literals, so renaming a constant means changing the matching setter too.
     */
    public final static String RACE_ID_EXTRA = "raceId";
    public final static String RACES_GROUP_EXTRA = "racesGroup";
    public final static String HAS_GROUP_EXTRA = "hasGroup";
    public final static String CURRENT_EVENT_EXTRA = "currentEvent";
    /**
     * Per-instance notifier fired by every setContentView overload; this activity registers itself
     * on it during onCreate, which is how onViewChanged gets called.
     */
    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();
    /**
     * Backing store for the BeanHolder methods, keyed by class, so each class maps to at most one
     * bean and a later putBean replaces the earlier one.
     */
    private final Map<Class<?>, Object> beans_ = new HashMap<Class<?>, java.lang.Object>();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Makes this activity's notifier the current one while init_ runs, so
        // registerOnViewChangedListener attaches to it; the previous notifier is restored
        // afterwards so later registrations elsewhere are not sent here.
        final OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        // Extras are injected before super.onCreate, so the parent's onCreate already sees raceId,
        // racesGroup, hasGroup and currentEvent.
        init_(savedInstanceState);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
        // Setting the layout last triggers onViewChanged, which binds the view fields and calls
        // init(); anything needing those fields must run after this point.
        setContentView(R.layout.vr_activity_switch_event);
    }

    @Override
    public <T extends View> T internalFindViewById(int id) {
        // Used by onViewChanged to look up views in the activity's current content.
        return findViewById(id);
    }

    private void init_(Bundle savedInstanceState) {
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        injectExtras_();
    }

    @Override
    public void setContentView(int layoutResID) {
        super.setContentView(layoutResID);
        // Notifying after each layout change rebinds the view fields and click listeners and runs
        // init() again every time the content is replaced.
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

    public static ActivitySwitchEvent_.IntentBuilder_ intent(Context context) {
        return new ActivitySwitchEvent_.IntentBuilder_(context);
    }

    public static ActivitySwitchEvent_.IntentBuilder_ intent(Fragment supportFragment) {
        return new ActivitySwitchEvent_.IntentBuilder_(supportFragment);
    }

    @SuppressWarnings("unchecked")
    @Override
    public<T extends java.lang.Object> T getBean(Class<T> beanClass) {
        // Returns null when no bean was stored for the class; the unchecked cast relies on putBean
        // pairing each class with an instance of that class.
        return ((T) beans_.get(beanClass));
    }

    @Override
    public <T extends java.lang.Object> void putBean(Class<T> beanClass, T bean) {
        beans_.put(beanClass, bean);
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        // An id missing from the current layout yields null, so any of these fields can be null if
        // the layout lacks that view.
        textViewTitle = ((TextView) hasViews.internalFindViewById(R.id.textViewTitle));
        recyclerview = ((RecyclerView) hasViews.internalFindViewById(R.id.recyclerview));
        list_empty = ((TextView) hasViews.internalFindViewById(R.id.list_empty));
        change= ((TextView) hasViews.internalFindViewById(R.id.change));
        {
            // The listener is attached only when the view exists; a layout without it simply has
            // no close handler.
            View view = hasViews.internalFindViewById(R.id.close);
            if (view!= null) {
                view.setOnClickListener(new View.OnClickListener() {


                    @Override
                    public void onClick(View view) {
                        ActivitySwitchEvent_.this.closeClicked();
                    }

                });
            }
        }
        {
            // The change view is both stored in the change field above and given a listener that
            // calls changeClicked.
            View view = hasViews.internalFindViewById(R.id.change);
            if (view!= null) {
                view.setOnClickListener(new View.OnClickListener() {


                    @Override
                    public void onClick(View view) {
                        ActivitySwitchEvent_.this.changeClicked();
                    }

                });
            }
        }
        // init() runs only after every view field has been assigned, so it can use them.
        init();
    }

    private void injectExtras_() {
        // A null Bundle skips injection entirely, and an absent key leaves its field at its
        // current value rather than resetting it.
        Bundle extras_ = getIntent().getExtras();
        if (extras_!= null) {
            if (extras_.containsKey(RACE_ID_EXTRA)) {
                raceId = extras_.getString(RACE_ID_EXTRA);
            }
            if (extras_.containsKey(RACES_GROUP_EXTRA)) {
                racesGroup = extras_.getString(RACES_GROUP_EXTRA);
            }
            if (extras_.containsKey(HAS_GROUP_EXTRA)) {
                // hasGroup and currentEvent are read as Serializable and cast, so an extra stored
                // under another type throws ClassCastException, and a key present with a null
                // value sets the field to null.
                hasGroup = ((Boolean) extras_.getSerializable(HAS_GROUP_EXTRA));
            }
            if (extras_.containsKey(CURRENT_EVENT_EXTRA)) {
                currentEvent = ((Integer) extras_.getSerializable(CURRENT_EVENT_EXTRA));
            }
        }
    }

    @Override
    public void setIntent(Intent newIntent) {
        // Re-reading extras after setIntent lets a replacement Intent update the fields; keys
        // missing from the new Intent keep their old values.
        super.setIntent(newIntent);
        injectExtras_();
    }

    @Override
    protected void populate(final Race dataRace) {
        // Hands the parent's populate to UiThreadExecutor with an empty id and zero delay, so it
        // can touch views whichever thread calls it.
        UiThreadExecutor.runTask("", new Runnable() {


            @Override
            public void run() {
                ActivitySwitchEvent_.super.populate(dataRace);
            }

        }
        , 0);
    }

    @Override
    protected void setAdapter(final ArrayList<Event> events) {
        // Same UI-thread dispatch for setAdapter; the events list is passed by reference to the
        // parent method.
        UiThreadExecutor.runTask("", new Runnable() {


            @Override
            public void run() {
                ActivitySwitchEvent_.super.setAdapter(events);
            }

        }
        , 0);
    }

    @Override
    protected void showError(final int resId, final boolean finish) {
        // Same UI-thread dispatch for showError; resId and finish reach the parent unchanged.
        UiThreadExecutor.runTask("", new Runnable() {


            @Override
            public void run() {
                ActivitySwitchEvent_.super.showError(resId, finish);
            }

        }
        , 0);
    }

    public static class IntentBuilder_
        extends ActivityIntentBuilder<ActivitySwitchEvent_.IntentBuilder_>
    {

        /**
         * Set only by the Fragment constructor; when present, startForResult launches through the
         * fragment so the result returns to that fragment.
         */
        private Fragment fragmentSupport_;

        public IntentBuilder_(Context context) {
            super(context, ActivitySwitchEvent_.class);
        }

        public IntentBuilder_(Fragment fragment) {
            // The fragment's activity serves as the context, so the fragment must be attached when
            // the builder is created.
            super(fragment.getActivity(), ActivitySwitchEvent_.class);
            fragmentSupport_ = fragment;
        }

        @Override
        public PostActivityStarter startForResult(int requestCode) {
            // Three launch paths: through the fragment, through ActivityCompat with any stored
            // options when the context is an Activity, and otherwise a plain startActivity, where
            // requestCode is dropped and no result comes back.
            if (fragmentSupport_!= null) {
                fragmentSupport_.startActivityForResult(intent, requestCode);
            } else {
                if (context instanceof Activity) {
                    ActivityCompat.startActivityForResult(((Activity) context), intent, requestCode, lastOptions);
                } else {
                    context.startActivity(intent);
                }
            }
            return new PostActivityStarter(context);
        }

        /**
         * The literal matches RACE_ID_EXTRA, which injectExtras_ reads back with getString.
         */
        public ActivitySwitchEvent_.IntentBuilder_ raceId(String raceId) {
            return super.extra("raceId", raceId);
        }

        public ActivitySwitchEvent_.IntentBuilder_ racesGroup(String racesGroup) {
            return super.extra("racesGroup", racesGroup);
        }

        /**
         * The boxed Boolean is stored as a Serializable extra, matching the getSerializable cast
         * in injectExtras_; currentEvent below does the same for Integer.
         */
        public ActivitySwitchEvent_.IntentBuilder_ hasGroup(Boolean hasGroup) {
            return super.extra("hasGroup", hasGroup);
        }

        public ActivitySwitchEvent_.IntentBuilder_ currentEvent(Integer currentEvent) {
            return super.extra("currentEvent", currentEvent);
        }

    }

}
