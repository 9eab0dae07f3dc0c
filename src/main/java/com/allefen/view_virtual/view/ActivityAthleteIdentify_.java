/*
 * Subclass of ActivityAthleteIdentify that binds its views and click handlers, fills its fields
 * from intent extras and saved state, and moves several base-class methods onto the UI thread. In
 * onCreate it registers itself as a view listener, reads the extras, restores saved state and only
 * then runs the base onCreate. Inflating the layout then triggers onViewChanged, which looks up
 * the views, attaches the click handlers and finally calls init(). IntentBuilder_ builds the
 * launching intent, using the same four keys that the activity reads back.
 */
package com.allefen.view_virtual.view;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.core.app.ActivityCompat;
import androidx.fragment.app.Fragment;

import com.allefen.core_proxy.model.race.CVForm;
import com.allefen.view_commons.model.AppAssets;
import com.allefen.view_commons.view.widget.banners.BannerView;
import com.allefen.view_virtual.R;

import java.util.HashMap;
import java.util.Map;

import org.androidannotations.api.UiThreadExecutor;
import org.androidannotations.api.bean.BeanHolder;
import org.androidannotations.api.builder.ActivityIntentBuilder;
import org.androidannotations.api.builder.PostActivityStarter;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class ActivityAthleteIdentify_
    extends ActivityAthleteIdentify
    implements BeanHolder, HasViews, OnViewChangedListener
{

    /**
     * Owned by this activity; every setContentView override notifies it, so onViewChanged runs
     * each time a layout or view is installed.
     */
    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();
    /**
     * Beans are keyed by class; getBean returns null for a class that has no stored bean.
     */
    private final Map<Class<?>, Object> beans_ = new HashMap<Class<?>, Object> ();
    /**
     * Each key is used both as an intent extra and as a saved-state entry, so one name serves both
     * paths.
     */
    public final static String APP_ASSETS_EXTRA = "appAssets";
    public final static String APP_ID_EXTRA = "appId";
    public final static String RACE_ID_EXTRA = "raceId";
    public final static String RACE_SLUG_EXTRA = "raceSlug";

    public static ActivityAthleteIdentify_ .IntentBuilder_ intent(Context context) {
        return new ActivityAthleteIdentify_ .IntentBuilder_(context);
    }

    /**
     * Built from a support Fragment, startForResult sends the result back to that fragment rather
     * than to its activity.
     */
    public static ActivityAthleteIdentify_ .IntentBuilder_ intent(Fragment supportFragment) {
        return new ActivityAthleteIdentify_ .IntentBuilder_(supportFragment);
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        // Each lookup returns null if the layout lacks the id; the casts throw ClassCastException
        // if the view has a different type.
        bannerView = ((BannerView) hasViews.internalFindViewById(R.id.bannerView));
        progressBar = hasViews.internalFindViewById(R.id.progressBar);
        incorrectDataWarning = hasViews.internalFindViewById(R.id.incorrectDataWarning);
        fieldsLayout = ((LinearLayout) hasViews.internalFindViewById(R.id.fieldsLayout));
        title = ((TextView) hasViews.internalFindViewById(R.id.title));
        {
            // A click handler is attached only when the view exists, so a missing id leaves the
            // button inert instead of throwing.
            View _view = hasViews.internalFindViewById(R.id.close);
            if (_view!= null) {
                View view = _view;
                view.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view){
                        ActivityAthleteIdentify_ .this.closeClicked();
                    }
                }
                );
            }
        }
        {
            View _view = hasViews.internalFindViewById(R.id.buttonJoinIn);
            if (_view!= null) {
                View view = _view;
                view.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view){
                        ActivityAthleteIdentify_ .this.buttonJoinInClicked();
                    }
                }
                );
            }
        }
        // Uses the field assigned above rather than a second lookup.
        if (incorrectDataWarning!= null) {
            incorrectDataWarning.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view){
                    ActivityAthleteIdentify_ .this.incorrectDataWarningClicked();
                }
            }
            );
        }
        // Runs last, so init() sees every view field bound, with the extras and saved state
        // already applied during onCreate.
        init();
    }

    @Override
    public <T>T getBean(Class<T> beanClass) {
        // Unchecked cast; a bean stored under a class it does not match would fail only where the
        // result is used.
        return((T) beans_.get(beanClass));
    }

    @Override
    public <T>void putBean(Class<T> beanClass, T bean) {
        beans_.put(beanClass, bean);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // The activity's own notifier is swapped in so that the registration in init_ lands on it,
        // and the previous notifier is put back afterwards. init_ runs before super.onCreate, so
        // the fields already hold their extras and saved values when the base onCreate runs.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        init_(savedInstanceState);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
        // Goes through the override below, which fires notifyViewChanged and so onViewChanged.
        setContentView(R.layout.vv_activity_athlete_identify);
    }

    @Override
    public <T extends View> T internalFindViewById(int id) {
        // Unchecked cast to the caller's type; a mismatch throws ClassCastException where the
        // result is assigned.
        return ((T) findViewById(id));
    }

    private void init_(Bundle savedInstanceState) {
        // Registers on whichever notifier is current, which onCreate has just set to
        // onViewChangedNotifier_.
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        injectExtras_();
        // Applied after the extras, so on re-creation the saved values replace the intent's
        // values, null ones included.
        restoreSavedInstanceState_(savedInstanceState);
    }

    @Override
    public void setContentView(int layoutResID) {
        super.setContentView(layoutResID);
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

    private void injectExtras_() {
        // A field is overwritten only when its key is present, so absent keys leave the current
        // value in place.
        Bundle extras_ = getIntent().getExtras();
        if (extras_!= null) {
            if (extras_.containsKey(APP_ASSETS_EXTRA)) {
                appAssets = ((AppAssets) extras_.getSerializable(APP_ASSETS_EXTRA));
            }
            if (extras_.containsKey(APP_ID_EXTRA)) {
                appId = extras_.getString(APP_ID_EXTRA);
            }
            if (extras_.containsKey(RACE_ID_EXTRA)) {
                raceId = extras_.getString(RACE_ID_EXTRA);
            }
            if (extras_.containsKey(RACE_SLUG_EXTRA)) {
                raceSlug = extras_.getString(RACE_SLUG_EXTRA);
            }
        }
    }

    @Override
    public void setIntent(Intent newIntent) {
        super.setIntent(newIntent);
        // Re-reads the extras from the replacement intent; fields whose keys it lacks keep their
        // values.
        injectExtras_();
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // All four entries are written even when null, so restoring always finds every key.
        outState.putSerializable(APP_ASSETS_EXTRA, appAssets);
        outState.putString(APP_ID_EXTRA, appId);
        outState.putString(RACE_ID_EXTRA, raceId);
        outState.putString(RACE_SLUG_EXTRA, raceSlug);
    }

    private void restoreSavedInstanceState_(Bundle savedInstanceState) {
        // Null on first creation, in which case only the intent extras apply.
        if (savedInstanceState == null) {
            return;
        }
        // Read without containsKey checks; a missing key yields null.
        appAssets = ((AppAssets) savedInstanceState.getSerializable(APP_ASSETS_EXTRA));
        appId = savedInstanceState.getString(APP_ID_EXTRA);
        raceId = savedInstanceState.getString(RACE_ID_EXTRA);
        raceSlug = savedInstanceState.getString(RACE_SLUG_EXTRA);
    }

    @Override
    protected void failAndExit() {
        // The base call is wrapped in a Runnable handed to UiThreadExecutor with an empty id and
        // zero delay, so it may be called from any thread. The same pattern repeats in the four
        // overrides below.
        UiThreadExecutor.runTask("", new Runnable() {
            @Override
            public void run() {
                ActivityAthleteIdentify_ .super.failAndExit();
            }
        }
        , 0);
    }

    @Override
    protected void setProgressBar(final boolean isDownloading) {
        // The parameter is final so the Runnable can capture it.
        UiThreadExecutor.runTask("", new Runnable() {
            @Override
            public void run() {
                ActivityAthleteIdentify_ .super.setProgressBar(isDownloading);
            }
        }
        , 0);
    }

    @Override
    protected void showError() {
        UiThreadExecutor.runTask("", new Runnable() {
            @Override
            public void run() {
                ActivityAthleteIdentify_ .super.showError();
            }
        }
        , 0);
    }

    @Override
    protected void finishOk() {
        UiThreadExecutor.runTask("", new Runnable() {
            @Override
            public void run() {
                ActivityAthleteIdentify_ .super.finishOk();
            }
        }
        , 0);
    }

    @Override
    protected void initEditTexts(final CVForm cvFormItems) {
        UiThreadExecutor.runTask("", new Runnable() {
            @Override
            public void run() {
                // cvFormItems is captured and passed through unchanged to the base method.
                ActivityAthleteIdentify_ .super.initEditTexts(cvFormItems);
            }
        }
        , 0);
    }

    /**
     * Fluent builder whose setters return the same builder, so calls can be chained before
     * starting.
     */
    public static class IntentBuilder_
        extends ActivityIntentBuilder<ActivityAthleteIdentify_ .IntentBuilder_>
    {

        /**
         * Set only by the Fragment constructor; null when built from a Context.
         */
        private Fragment fragmentSupport_;

        public IntentBuilder_(Context context) {
            super(context, ActivityAthleteIdentify_ .class);
        }

        public IntentBuilder_(Fragment fragment) {
            // fragment.getActivity() must be non-null here, so the fragment needs to be attached
            // when the builder is created.
            super(fragment.getActivity(), ActivityAthleteIdentify_ .class);
            fragmentSupport_ = fragment;
        }

        @Override
        public PostActivityStarter startForResult(int requestCode) {
            // A fragment builder starts for a result through the fragment. An Activity context
            // goes through ActivityCompat with lastOptions. Any other Context, such as an
            // application context, falls to plain startActivity, which drops requestCode, so no
            // result comes back.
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

        public ActivityAthleteIdentify_ .IntentBuilder_ appAssets(AppAssets appAssets) {
            // Stores under the key that injectExtras_ reads, so the launched activity receives it
            // in appAssets.
            return super.extra(APP_ASSETS_EXTRA, appAssets);
        }

        public ActivityAthleteIdentify_ .IntentBuilder_ appId(String appId) {
            return super.extra(APP_ID_EXTRA, appId);
        }

        public ActivityAthleteIdentify_ .IntentBuilder_ raceId(String raceId) {
            return super.extra(RACE_ID_EXTRA, raceId);
        }

        public ActivityAthleteIdentify_ .IntentBuilder_ raceSlug(String raceSlug) {
            return super.extra(RACE_SLUG_EXTRA, raceSlug);
        }

    }

}
