/*
 * Subclasses ActivityRaceSelector and wires its views, intent extras, saved state, click handling,
 * activity results and UI-thread dispatch around the parent's logic. onCreate copies default_race
 * and lastRaceLoaded from the intent and then lets saved state override them, all before
 * super.onCreate. setContentView then fires onViewChanged, which binds every view field and only
 * afterwards calls init and initSearchText. Several protected parent methods are overridden to run
 * the parent body on the UI thread. IntentBuilder_ builds start intents carrying the two extras.
 */
package com.allefen.view_selector.view;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.core.app.ActivityCompat;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.google.android.material.appbar.AppBarLayout;
import com.allefen.core_proxy.model.race.CVRace;
import com.allefen.view_selector.R;

import java.util.HashMap;
import java.util.Map;

import org.androidannotations.api.UiThreadExecutor;
import org.androidannotations.api.bean.BeanHolder;
import org.androidannotations.api.builder.ActivityIntentBuilder;
import org.androidannotations.api.builder.PostActivityStarter;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class ActivityRaceSelector_ extends ActivityRaceSelector
    implements BeanHolder, HasViews, OnViewChangedListener
{

    /**
     * These keys name both the intent extras and the entries in the saved-state bundle.
     */
    public static final String DEFAULT_RACE_EXTRA = "default_race";
    public static final String LAST_RACE_LOADED_EXTRA = "lastRaceLoaded";
    /**
     * Belongs to this activity alone. It collects the listener registered in init_ and is fired by
     * each setContentView variant.
     */
    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();
    /**
     * Holds objects stored by class for getBean and putBean.
     */
    private final Map<Class<?> , Object> beans_ = new HashMap<Class<?> , Object>();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // The static replaceNotifier call makes this activity's notifier current, so
        // registerOnViewChangedListener in init_ lands on it. The previous notifier is put back
        // after super.onCreate.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        init_(savedInstanceState);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
        // This comes last, so fields from extras and saved state are already set when
        // onViewChanged runs init.
        setContentView(R.layout.vs_activity_race_selector);
    }

    @Override
    public <T extends View> T internalFindViewById(int id) {
        return findViewById(id);
    }

    private void init_(Bundle savedInstanceState) {
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        // Extras are injected first and saved state second, so a recreated activity keeps its
        // bundled values.
        injectExtras_();
        restoreSavedInstanceState_(savedInstanceState);
    }

    @Override
    public void setContentView(int layoutResID) {
        super.setContentView(layoutResID);
        // Every setContentView variant notifies, so setting content again rebinds all view fields
        // and runs init again.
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

    public static IntentBuilder_ intent(Context context) {
        return new IntentBuilder_(context);
    }

    public static IntentBuilder_ intent(Fragment supportFragment) {
        return new IntentBuilder_(supportFragment);
    }

    @SuppressWarnings("unchecked")
    @Override
    public <T extends Object> T getBean(Class<T> clazz) {
        // Returns null for a class never stored. The unchecked cast relies on putBean having
        // stored a matching type.
        return ((T) beans_.get(clazz));
    }

    @Override
    public <T extends Object> void putBean(Class<T> clazz, T bean) {
        beans_.put(clazz, bean);
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        // Views missing from the layout bind as null. Only close is checked before a listener is
        // attached.
        frameLayout = ((FrameLayout) hasViews.internalFindViewById(R.id.frameLayout));
        splash = ((ImageView) hasViews.internalFindViewById(R.id.splash));
        racesList = ((RecyclerView) hasViews.internalFindViewById(R.id.races_list));
        search_text = ((EditText) hasViews.internalFindViewById(R.id.search_text));
        list_empty = ((TextView) hasViews.internalFindViewById(R.id.list_empty));
        close = ((ImageView) hasViews.internalFindViewById(R.id.close));
        progressBar = ((FrameLayout) hasViews.internalFindViewById(R.id.progressBar));
        app_layout = ((AppBarLayout) hasViews.internalFindViewById(R.id.app_layout));
        title = ((View) hasViews.internalFindViewById(R.id.title));
        coordinatorLayout = ((CoordinatorLayout) hasViews.internalFindViewById(R.id.coordinatorLayout));
        swipeRefreshLayout = ((SwipeRefreshLayout) hasViews.internalFindViewById(R.id.swipeRefreshLayout));
        if (close!= null) {
            close.setOnClickListener(new View.OnClickListener() {


                @Override
                public void onClick(View view) {
                    ActivityRaceSelector_.this.closeClicked();
                }

            }
            );
        }
        // Runs only after every view field above is bound, so both methods can use the views.
        init();
        initSearchText();
    }

    private void injectExtras_() {
        Bundle extras_ = getIntent().getExtras();
        if (extras_!= null) {
            // containsKey keeps fields unchanged when a key is absent.
            if (extras_.containsKey(DEFAULT_RACE_EXTRA)) {
                default_race = extras_.getString(DEFAULT_RACE_EXTRA);
            }
            if (extras_.containsKey(LAST_RACE_LOADED_EXTRA)) {
                lastRaceLoaded = extras_.getString(LAST_RACE_LOADED_EXTRA);
            }
        }
    }

    @Override
    public void setIntent(Intent newIntent) {
        // A new intent replaces only the extras it actually carries, and the others keep their
        // current values.
        super.setIntent(newIntent);
        injectExtras_();
    }

    @Override
    public void onSaveInstanceState(Bundle savedInstanceState) {
        super.onSaveInstanceState(savedInstanceState);
        savedInstanceState.putString(DEFAULT_RACE_EXTRA, default_race);
        savedInstanceState.putString(LAST_RACE_LOADED_EXTRA, lastRaceLoaded);
        // skipCheck is kept only through saved state and is never read from the intent.
        savedInstanceState.putBoolean("skipCheck", skipCheck);
    }

    private void restoreSavedInstanceState_(Bundle savedInstanceState) {
        if (savedInstanceState == null) {
            return ;
        }
        // These keys are present whenever onSaveInstanceState wrote the bundle. A missing key
        // would give null or false.
        default_race = savedInstanceState.getString(DEFAULT_RACE_EXTRA);
        lastRaceLoaded = savedInstanceState.getString(LAST_RACE_LOADED_EXTRA);
        skipCheck = savedInstanceState.getBoolean("skipCheck");
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Results for request codes 90 and 92 go to their handlers. Any other code gets only the
        // super call.
        switch (requestCode) {
            case 90 :
                onRequestCodeHome(resultCode, data);
                break;
            case 92 :
                onRequestActionBinding(resultCode, data);
                break;
        }
    }

    @Override
    protected void showError(final int errorMsgRes, final boolean goToMarket) {
        // The parent body runs through UiThreadExecutor with zero delay, so a caller on any thread
        // reaches the views on the main thread. The arguments are final so the Runnable can
        // capture them. The wrappers below follow the same pattern.
        UiThreadExecutor.runTask("", new Runnable() {


            @Override
            public void run() {
                ActivityRaceSelector_ .super.showError(errorMsgRes, goToMarket);
            }

        }
        , 0L);
    }

    @Override
    protected void updateSplashImage(final Bitmap image) {
        UiThreadExecutor.runTask("", new Runnable() {


            @Override
            public void run() {
                ActivityRaceSelector_ .super.updateSplashImage(image);
            }

        }
        , 0L);
    }

    @Override
    protected void postCheckRaceId(final boolean appUpdated) {
        UiThreadExecutor.runTask("", new Runnable() {


            @Override
            public void run() {
                ActivityRaceSelector_ .super.postCheckRaceId(appUpdated);
            }

        }
        , 0L);
    }

    @Override
    protected void loadRaceList(final boolean checkRace) {
        UiThreadExecutor.runTask("", new Runnable() {


            @Override
            public void run() {
                ActivityRaceSelector_ .super.loadRaceList(checkRace);
            }

        }
        , 0L);
    }

    @Override
    protected void showLoading(final boolean hideList) {
        UiThreadExecutor.runTask("", new Runnable() {


            @Override
            public void run() {
                ActivityRaceSelector_ .super.showLoading(hideList);
            }

        }
        , 0L);
    }

    @Override
    protected void hideLoading() {
        UiThreadExecutor.runTask("", new Runnable() {


            @Override
            public void run() {
                ActivityRaceSelector_ .super.hideLoading();
            }

        }
        , 0L);
    }

    @Override
    protected void showSplash() {
        UiThreadExecutor.runTask("", new Runnable() {


            @Override
            public void run() {
                ActivityRaceSelector_ .super.showSplash();
            }

        }
        , 0L);
    }

    @Override
    protected void moveToNextActivity(final CVRace race, final ImageView splashImage) {
        // The splash ImageView reference is passed unchanged to the parent on the UI thread.
        UiThreadExecutor.runTask("", new Runnable() {


            @Override
            public void run() {
                ActivityRaceSelector_ .super.moveToNextActivity(race, splashImage);
            }

        }
        , 0L);
    }

    /**
     * Builds an Intent aimed at ActivityRaceSelector_. Typed setters put values under the same
     * keys that injectExtras_ reads.
     */
    public static class IntentBuilder_
        extends ActivityIntentBuilder<ActivityRaceSelector_ .IntentBuilder_>
    {

        private Fragment fragmentSupport_;

        public IntentBuilder_(Context context) {
            super(context, ActivityRaceSelector_.class);
        }

        /**
         * The fragment must be attached, because getActivity returns null otherwise and the
         * builder would have no context.
         */
        public IntentBuilder_(Fragment fragment) {
            super(fragment.getActivity(), ActivityRaceSelector_.class);
            fragmentSupport_ = fragment;
        }

        @Override
        public PostActivityStarter startForResult(int requestCode) {
            // Starting from the fragment sends the result to the fragment. An Activity context
            // uses ActivityCompat with lastOptions. Any other Context can only call startActivity,
            // so requestCode is dropped and no result comes back.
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

        public ActivityRaceSelector_.IntentBuilder_ default_race(String default_race) {
            return super.extra(DEFAULT_RACE_EXTRA, default_race);
        }

        public ActivityRaceSelector_.IntentBuilder_ lastRaceLoaded(String lastRaceLoaded) {
            return super.extra(LAST_RACE_LOADED_EXTRA, lastRaceLoaded);
        }

    }

}
