/*
 * Subclass of ActivityTrialDetail that reads the six launch extras into the base fields, finds the
 * event detail fragment once the content view is set, and then runs the base init(). onCreate puts
 * this activity's own notifier in place only while init_ registers the listener and reads the
 * extras. The setContentView call that follows then reaches onViewChanged with the extras ready.
 * IntentBuilder_ writes the same keys that injectExtras_ reads, and it starts the activity from a
 * Context or a support Fragment.
 */
package com.allefen.view_virtual.view;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;

import androidx.core.app.ActivityCompat;
import androidx.fragment.app.Fragment;

import com.allefen.view_virtual.R;
import com.allefen.view_virtual.view.fragment.FragmentEventDetail;

import java.util.HashMap;
import java.util.Map;

import org.androidannotations.api.bean.BeanHolder;
import org.androidannotations.api.builder.ActivityIntentBuilder;
import org.androidannotations.api.builder.PostActivityStarter;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class ActivityTrialDetail_
    extends ActivityTrialDetail
    implements BeanHolder, HasViews, OnViewChangedListener
{

    public final static String APP_ID_EXTRA = "appId";
    public final static String EVENT_ID_EXTRA = "eventId";
    public final static String RACE_ID_EXTRA = "raceId";
    public final static String RACE_SLUG_EXTRA = "raceSlug";
    public final static String INSCRIPTION_MAP_EXTRA = "inscriptionMap";
    public final static String FOR_TRAINING_EXTRA = "forTraining";
    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();
    private final Map<Class<?>, Object> beans_ = new HashMap<Class<?>, Object>();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // The previous notifier is kept so it can be restored after super.onCreate. Registration
        // in init_ therefore targets onViewChangedNotifier_.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        // Runs before super.onCreate, so the extras fields are filled before any code in the base
        // onCreate runs.
        init_(savedInstanceState);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
        // Called after the notifier is restored. It fires onViewChanged, which finds the fragment
        // and runs init().
        setContentView(R.layout.vv_activity_trial_detail);
    }

    @Override
    public<T extends View> T internalFindViewById(int id) {
        // The cast is unchecked: a view of the wrong type only fails at the caller's cast, and an
        // id that is not found gives null.
        return ((T) findViewById(id));
    }

    private void init_(Bundle savedInstanceState) {
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        injectExtras_();
    }

    @Override
    public void setContentView(int layoutResID) {
        super.setContentView(layoutResID);
        // Each setContentView overload notifies, so every call finds the fragment again and runs
        // init() again, which sets the listeners, configure and load once more.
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

    public static ActivityTrialDetail_.IntentBuilder_ intent(Context context) {
        return new ActivityTrialDetail_.IntentBuilder_(context);
    }

    public static ActivityTrialDetail_.IntentBuilder_ intent(Fragment supportFragment) {
        return new ActivityTrialDetail_.IntentBuilder_(supportFragment);
    }

    @SuppressWarnings("unchecked")
    public<T> T getBean(Class<T> clazz) {
        // Returns null for a class that was never stored. putBean with an existing class replaces
        // the old bean.
        return ((T) beans_.get(clazz));
    }

    public<T> void putBean(Class<T> clazz, T bean) {
        beans_.put(clazz, bean);
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        // The fragment is found by its layout id through the support fragment manager, so the
        // layout must declare it under that id. If it is not found, fragmentEventDetail is null
        // when init() first uses it.
        fragmentEventDetail = ((FragmentEventDetail) getSupportFragmentManager().findFragmentById(R.id.fragmentEventDetail));
        init();
    }

    @SuppressWarnings("unchecked")
    private void injectExtras_() {
        Bundle extras_ = getIntent().getExtras();
        // If there is no Bundle, all fields stay as they are. Each key overwrites its field only
        // when present, so an absent forTraining keeps whatever value the field already held.
        if (extras_!= null) {
            if (extras_.containsKey(APP_ID_EXTRA)) {
                appId = extras_.getString(APP_ID_EXTRA);
            }
            if (extras_.containsKey(EVENT_ID_EXTRA)) {
                eventId = extras_.getString(EVENT_ID_EXTRA);
            }
            if (extras_.containsKey(RACE_ID_EXTRA)) {
                raceId = extras_.getString(RACE_ID_EXTRA);
            }
            if (extras_.containsKey(RACE_SLUG_EXTRA)) {
                raceSlug = extras_.getString(RACE_SLUG_EXTRA);
            }
            if (extras_.containsKey(INSCRIPTION_MAP_EXTRA)) {
                // The map is stored as a Serializable. A value of another class under this key
                // throws ClassCastException here, while wrong entry types only show up when the
                // entries are read.
                inscriptionMap = ((HashMap<String, String>) extras_.getSerializable(INSCRIPTION_MAP_EXTRA));
            }
            if (extras_.containsKey(FOR_TRAINING_EXTRA)) {
                forTraining = extras_.getBoolean(FOR_TRAINING_EXTRA);
            }
        }
    }

    @Override
    public void setIntent(Intent newIntent) {
        super.setIntent(newIntent);
        // Re-reads the extras for the new intent. Keys the new intent lacks keep their earlier
        // values.
        injectExtras_();
    }

    public static class IntentBuilder_
        extends ActivityIntentBuilder<IntentBuilder_>
    {

        private Fragment fragmentSupport_;

        public IntentBuilder_(Context context) {
            super(context, ActivityTrialDetail_.class);
        }

        public IntentBuilder_(Fragment fragment) {
            // Uses the fragment's host activity as the Context. getActivity() is null for a
            // detached fragment.
            super(fragment.getActivity(), ActivityTrialDetail_.class);
            fragmentSupport_ = fragment;
        }

        @Override
        public PostActivityStarter startForResult(int requestCode) {
            // A fragment launch delivers the result to that fragment, and an Activity context uses
            // ActivityCompat with the builder's options. Any other Context uses startActivity,
            // which ignores the requestCode and returns no result.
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

        public IntentBuilder_ appId(String appId) {
            // These literal keys match the *_EXTRA constants, and each side must change together
            // with the other.
            return super.extra("appId", appId);
        }

        public IntentBuilder_ eventId(String eventId) {
            return super.extra("eventId", eventId);
        }

        public IntentBuilder_ raceId(String raceId) {
            return super.extra("raceId", raceId);
        }

        public IntentBuilder_ raceSlug(String raceSlug) {
            return super.extra("raceSlug", raceSlug);
        }

        public IntentBuilder_ inscriptionMap(HashMap<String, String> inscriptionMap) {
            return super.extra("inscriptionMap", inscriptionMap);
        }

        public IntentBuilder_ forTraining(boolean forTraining) {
            return super.extra("forTraining", forTraining);
        }

    }

}
