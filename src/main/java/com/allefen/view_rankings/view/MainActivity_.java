/*
 * Extends MainActivity to bind it into the Android lifecycle. Before the parent's onCreate runs,
 * it reads the launch extras and the saved tab position. It then inflates vr_activity_main, and
 * each time the content view changes it looks up views, attaches click handlers and calls init().
 * Several UI methods are reposted to the main thread and loadSummary is moved to a background
 * executor, so callers can invoke them from any thread. The nested IntentBuilder_ writes extras
 * under the same keys that injectExtras_ reads back, so renaming a key means changing both sides.
 */
package com.allefen.view_rankings.view;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;

import androidx.core.app.ActivityCompat;
import androidx.fragment.app.Fragment;

import com.allefen.core_copernico.model.notification.NotificationData;
import com.allefen.core_sportmaniacs.model.race.Race;
import com.allefen.core_sportmaniacs.model.ranking.RankingData;
import com.allefen.view_commons.model.AppAssets;
import com.allefen.view_rankings.R;

import java.util.HashMap;
import java.util.Map;

import org.androidannotations.api.BackgroundExecutor;
import org.androidannotations.api.UiThreadExecutor;
import org.androidannotations.api.bean.BeanHolder;
import org.androidannotations.api.builder.ActivityIntentBuilder;
import org.androidannotations.api.builder.PostActivityStarter;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class MainActivity_
    extends MainActivity
    implements BeanHolder, HasViews, OnViewChangedListener
{

    /**
     * These extra keys are the contract between IntentBuilder_, which writes them, and
     * injectExtras_, which reads them; any caller building the Intent by hand must use the same
     * strings.
     */
    public final static String ID_RACE_EXTRA = "id_race";
    public final static String EVENT_ID_EXTRA = "eventId";
    public final static String APP_ASSETS_EXTRA = "appAssets";
    public final static String NOTIFICATION_DATA_EXTRA = "notificationData";
    public final static String RACE_GROUP_EXTRA = "race_group";
    public final static String HAS_GROUP_EXTRA = "hasGroup";
    /**
     * Every setContentView overload fires this notifier, which is what drives onViewChanged to
     * bind views.
     */
    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();
    /**
     * Holds beans keyed by class for BeanHolder; a second putBean with the same class replaces the
     * earlier bean.
     */
    private final Map<Class<?> , Object> beans_ = new HashMap<Class<?> , Object>();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // This notifier is made the current one for the duration of the parent onCreate, so
        // listeners registered in that window attach here; the previous notifier is restored right
        // after.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        // Extras and saved state are injected before super.onCreate, so the parent's onCreate
        // already sees id_race, eventId, tabPos and the other fields.
        init_(savedInstanceState);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
        // Inflating here goes through the overridden setContentView, which notifies onViewChanged
        // to bind views and run init().
        setContentView(R.layout.vr_activity_main);
    }

    /**
     * The cast is unchecked, so the caller's target type decides T; a mismatch surfaces as a
     * ClassCastException where the result is assigned.
     */
    public<T extends View> T internalFindViewById(int id) {
        return ((T) findViewById(id));
    }

    private void init_(Bundle savedInstanceState) {
        // At this point the current notifier is onViewChangedNotifier_, installed in onCreate, so
        // this activity is registered on its own notifier.
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        injectExtras_();
        restoreSavedInstanceState_(savedInstanceState);
    }

    @Override
    public void setContentView(int layoutResID) {
        super.setContentView(layoutResID);
        // The notification comes after super.setContentView so the new views already exist when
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

    public static MainActivity_.IntentBuilder_ intent(Context context) {
        return new MainActivity_.IntentBuilder_(context);
    }

    public static MainActivity_.IntentBuilder_ intent(Fragment fragment) {
        return new MainActivity_.IntentBuilder_(fragment);
    }

    /**
     * Returns null when no bean has been stored for the class.
     */
    @SuppressWarnings("unchecked")
    public <T> T getBean(Class<T> beanClass) {
        return ((T)(this.beans_.get(beanClass)));
    }

    public <T> void putBean(Class<T> beanClass, T bean) {
        this.beans_.put(beanClass, bean);
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        // Fields are assigned even when a lookup returns null. Only the click wiring below is
        // null-checked, so a layout that lacks an id leaves that field null without failing here.
        podiumLoading = hasViews.internalFindViewById(R.id.podiumLoading);
        results = hasViews.internalFindViewById(R.id.results);
        gallery = hasViews.internalFindViewById(R.id.gallery);
        statistics = hasViews.internalFindViewById(R.id.statistics);
        comparator = hasViews.internalFindViewById(R.id.comparator);
        imageViewBackground = hasViews.internalFindViewById(R.id.imageViewBackground);
        resultsText = hasViews.internalFindViewById(R.id.results_text);
        galleryText = hasViews.internalFindViewById(R.id.gallery_text);
        statisticsText = hasViews.internalFindViewById(R.id.statistics_text);
        comparatorText = hasViews.internalFindViewById(R.id.comparator_text);
        tab = hasViews.internalFindViewById(R.id.tab);
        mainContainer = hasViews.internalFindViewById(R.id.mainContainer);
        tab_statistics = hasViews.internalFindViewById(R.id.tab_statistics);
        backButtonText = hasViews.internalFindViewById(R.id.backButtonText);
        View view_tab_results = hasViews.internalFindViewById(R.id.tab_results);
        View view_tab_gallery = hasViews.internalFindViewById(R.id.tab_gallery);
        View view_tab_comparator = hasViews.internalFindViewById(R.id.tab_comparator);
        View view_backButton = hasViews.internalFindViewById(R.id.backButton);
        if (view_tab_results!= null) {
            view_tab_results.setOnClickListener(new OnClickListener() {

                @Override
                public void onClick(View view) {
                    MainActivity_.this.tabResultsClicked();
                }

            }
            );
        }
        if (view_tab_gallery!= null) {
            view_tab_gallery.setOnClickListener(new OnClickListener() {

                @Override
                public void onClick(View view) {
                    MainActivity_.this.tabGalleryClicked();
                }

            }
            );
        }
        if (view_tab_comparator!= null) {
            view_tab_comparator.setOnClickListener(new OnClickListener() {

                @Override
                public void onClick(View view) {
                    MainActivity_.this.tabComparatorClicked();
                }

            }
            );
        }
        // The tab_statistics field just assigned is reused here, unlike the other tabs, which use
        // local lookups.
        if (tab_statistics!= null) {
            tab_statistics.setOnClickListener(new OnClickListener() {

                @Override
                public void onClick(View view) {
                    MainActivity_.this.tabStatisticsClicked();
                }

            }
            );
        }
        if (view_backButton!= null) {
            view_backButton.setOnClickListener(new OnClickListener() {

                @Override
                public void onClick(View view) {
                    MainActivity_.this.backButtonClicked();
                }

            }
            );
        }
        // init() runs last, after every view and handler is bound, and runs again on each later
        // setContentView call.
        init();
    }

    private void injectExtras_() {
        // Reads whatever intent is current; setIntent calls this again after replacing it.
        Bundle extras_ = getIntent().getExtras();
        if (extras_!= null) {
            // A key that is absent leaves its field unchanged rather than clearing it; with no
            // extras bundle at all, every field keeps its prior value.
            if (extras_.containsKey(ID_RACE_EXTRA)) {
                id_race = ((String) extras_.getString(ID_RACE_EXTRA));
            }
            if (extras_.containsKey(EVENT_ID_EXTRA)) {
                eventId = ((String) extras_.getString(EVENT_ID_EXTRA));
            }
            if (extras_.containsKey(RACE_GROUP_EXTRA)) {
                race_group = ((String) extras_.getString(RACE_GROUP_EXTRA));
            }
            if (extras_.containsKey(HAS_GROUP_EXTRA)) {
                hasGroup = ((Boolean) extras_.getSerializable(HAS_GROUP_EXTRA));
            }
            if (extras_.containsKey(APP_ASSETS_EXTRA)) {
                appAssets = ((AppAssets) extras_.getSerializable(APP_ASSETS_EXTRA));
            }
            if (extras_.containsKey(NOTIFICATION_DATA_EXTRA)) {
                notificationData = ((NotificationData) extras_.getSerializable(NOTIFICATION_DATA_EXTRA));
            }
        }
    }

    @Override
    public void setIntent(Intent newIntent) {
        super.setIntent(newIntent);
        // Re-reads extras so the fields follow the new intent; values for keys the new intent
        // lacks stay as they were.
        injectExtras_();
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // tabPos is the only state saved, and restoreSavedInstanceState_ reads it back under the
        // same "tabPos" key.
        outState.putInt("tabPos", this.tabPos);
    }

    private void restoreSavedInstanceState_(Bundle savedInstanceState) {
        // The bundle is null on a fresh launch, in which case tabPos keeps its initial value.
        if (savedInstanceState == null) {
            return ;
        }
        // getInt yields 0 if the key is missing from a non-null bundle.
        this.tabPos = savedInstanceState.getInt("tabPos");
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only request code 44234 is routed, to onRequestSwitchEvent with the result code and
        // data; any other code gets only the parent's handling above.
        switch (requestCode) {
            case 44234 :
                onRequestSwitchEvent(resultCode, data);
                break;
            default:
                break;
        }
    }

    @Override
    protected void showControls() {
        // Hands the parent's implementation to UiThreadExecutor with zero delay, so it runs on the
        // main thread whatever thread called it; the overrides below follow the same pattern.
        UiThreadExecutor.runTask("", new Runnable() {
            @Override
            public void run() {
                MainActivity_ .super.showControls();
            }
        }
        , 0);
    }

    @Override
    protected void updateSplashImageAndMainColor(final String splashUrl, final String mainColor) {
        UiThreadExecutor.runTask("", new Runnable() {
            @Override
            public void run() {
                MainActivity_ .super.updateSplashImageAndMainColor(splashUrl, mainColor);
            }
        }
        , 0);
    }

    @Override
    protected void populateRace(final Race race) {
        UiThreadExecutor.runTask("", new Runnable() {
            @Override
            public void run() {
                MainActivity_ .super.populateRace(race);
            }
        }
        , 0);
    }

    @Override
    protected void populateEvent(final RankingData currentRanking, final Runnable onEnd) {
        // onEnd is passed through unchanged; when it runs is up to the parent implementation.
        UiThreadExecutor.runTask("", new Runnable() {
            @Override
            public void run() {
                MainActivity_ .super.populateEvent(currentRanking, onEnd);
            }
        }
        , 0);
    }

    @Override
    protected void hidePodium() {
        UiThreadExecutor.runTask("", new Runnable() {
            @Override
            public void run() {
                MainActivity_ .super.hidePodium();
            }
        }
        , 0);
    }

    @Override
    protected void showLoading(final boolean active) {
        UiThreadExecutor.runTask("", new Runnable() {
            @Override
            public void run() {
                MainActivity_ .super.showLoading(active);
            }
        }
        , 0);
    }

    @Override
    protected void showErrorAndExit() {
        UiThreadExecutor.runTask("", new Runnable() {
            @Override
            public void run() {
                MainActivity_ .super.showErrorAndExit();
            }
        }
        , 0);
    }

    @Override
    protected void loadSummary(final int eventPos) {
        // Runs the parent's loadSummary on a BackgroundExecutor worker; callers return at once and
        // must not expect the summary to be loaded on return.
        BackgroundExecutor.execute(new BackgroundExecutor.Task("", 0, "") {
            @Override
            public void execute() {
                try {
                    MainActivity_ .super.loadSummary(eventPos);
                } catch (Throwable e) {
                    // Any Throwable is forwarded to the default uncaught-exception handler on the
                    // worker thread, so failures are not silently lost.
                    Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
                }
            }
        });
    }

    /**
     * Builds the Intent that launches this activity, with typed setters for each extra; each
     * setter returns the builder so calls can be chained.
     */
    public static class IntentBuilder_
        extends ActivityIntentBuilder<MainActivity_ .IntentBuilder_>
    {

        /**
         * Set only by the Fragment constructor; its presence decides which starter startForResult
         * uses.
         */
        private Fragment fragmentSupport_;

        public IntentBuilder_(Context context) {
            super(context, MainActivity_.class);
        }

        public IntentBuilder_(Fragment fragment) {
            // The fragment's host activity serves as the context, and the fragment is kept so that
            // results are routed back to it.
            super(fragment.getActivity(), MainActivity_.class);
            fragmentSupport_ = fragment;
        }

        @Override
        public PostActivityStarter startForResult(int requestCode) {
            // A fragment source is tried first, so the result arrives at that fragment. An
            // Activity context starts for result with any stored options. Any other context falls
            // back to a plain startActivity, where requestCode is dropped and no result comes
            // back.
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
         * Stores the value under ID_RACE_EXTRA; the remaining setters pair each extra with its key
         * constant in the same way.
         */
        public MainActivity_ .IntentBuilder_ id_race(String id_race) {
            return super.extra(ID_RACE_EXTRA, id_race);
        }

        public MainActivity_ .IntentBuilder_ eventId(String eventId) {
            return super.extra(EVENT_ID_EXTRA, eventId);
        }

        public MainActivity_ .IntentBuilder_ race_group(String race_group) {
            return super.extra(RACE_GROUP_EXTRA, race_group);
        }

        public MainActivity_ .IntentBuilder_ hasGroup(Boolean hasGroup) {
            return super.extra(HAS_GROUP_EXTRA, hasGroup);
        }

        public MainActivity_ .IntentBuilder_ appAssets(AppAssets appAssets) {
            return super.extra(APP_ASSETS_EXTRA, appAssets);
        }

        public MainActivity_ .IntentBuilder_ notificationData(NotificationData notificationData) {
            return super.extra(NOTIFICATION_DATA_EXTRA, notificationData);
        }

    }

}
