/*
 * Subclass of ActivityRaceHome that supplies the wiring its annotations describe. onCreate
 * registers for view notifications, reads the extras, restores saved state and sets the layout.
 * Setting the layout calls onViewChanged, which looks up every view, attaches click handlers and
 * ends with init. Several overridden methods re-post their parent's body to the UI thread.
 * IntentBuilder_ writes launch extras under the same keys that injectExtras_ and the saved-state
 * methods read.
 */
package com.allefen.view_selector.view;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.core.app.ActivityCompat;
import androidx.core.widget.NestedScrollView;
import androidx.fragment.app.Fragment;

import com.google.android.material.appbar.AppBarLayout;
import com.allefen.core_proxy.model.race.CVRace;
import com.allefen.core_proxy.model.race.CVRaceHome;
import com.allefen.view_commons.model.AppAssets;
import com.allefen.view_commons.model.AppProfile;
import com.allefen.view_commons.view.widget.banners.BannerView;
import com.allefen.view_selector.R;
import com.allefen.view_selector.view.widget.RaceHomeOption;

import java.util.HashMap;
import java.util.Map;

import org.androidannotations.api.UiThreadExecutor;
import org.androidannotations.api.bean.BeanHolder;
import org.androidannotations.api.builder.ActivityIntentBuilder;
import org.androidannotations.api.builder.PostActivityStarter;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class ActivityRaceHome_ extends ActivityRaceHome
    implements BeanHolder, HasViews, OnViewChangedListener
{


    /**
     * Notifier owned by this activity. Every setContentView overload fires it, which runs
     * onViewChanged.
     */
    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();
    /**
     * Extra keys shared by IntentBuilder_, injectExtras_, onSaveInstanceState and
     * restoreSavedInstanceState_. Changing one must keep all four in agreement.
     */
    public final static String APP_ASSETS_EXTRA = "appAssets";
    public final static String APP_PROFILE_EXTRA = "appProfile";
    /**
     * Holds at most one bean per class; putting a second bean for the same class replaces the
     * first.
     */
    private final Map<Class<?> ,java.lang.Object> beans_ = new HashMap<Class<?> ,java.lang.Object>();
    public final static String RACE_SLUG_EXTRA = "raceSlug";
    public final static String RACE_ID_EXTRA = "raceId";

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Installs this activity's notifier while init_ and super.onCreate run, so listeners
        // registered in that window attach to it. The previous notifier is put back afterwards.
        OnViewChangedNotifier previousNotifier_ = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        // Extras and saved state are loaded before super.onCreate and before the layout is set, so
        // init later sees the final field values.
        init_(savedInstanceState);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousNotifier_);
        // Triggers onViewChanged and therefore init. This happens last, after the notifier has
        // been restored, because this call notifies onViewChangedNotifier_ directly.
        setContentView(R.layout.vs_activity_race_home);
    }

    /**
     * onViewChanged looks up its views through this method, which searches the activity's own
     * content.
     */
    @Override
    public <T extends View> T internalFindViewById(int id) {
        return findViewById(id);
    }

    private void init_(Bundle savedInstanceState) {
        // Registers this activity on the notifier installed just before, so its onViewChanged runs
        // when the layout is set.
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        injectExtras_();
        // Runs after injectExtras_, so a restored value replaces the one from the Intent. With
        // raceId A in the Intent and B in saved state, B wins.
        restoreSavedInstanceState_(savedInstanceState);
    }

    @Override
    public void setContentView(int layoutResID) {
        // The notification is sent after super.setContentView, so the views already exist when
        // they are looked up.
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

    public static ActivityRaceHome_.IntentBuilder_ intent(Context context) {
        return new ActivityRaceHome_.IntentBuilder_(context);
    }

    public static ActivityRaceHome_.IntentBuilder_ intent(Fragment supportFragment) {
        return new ActivityRaceHome_.IntentBuilder_(supportFragment);
    }

    @Override
    @SuppressWarnings("unchecked")
    public <T> T getBean(Class<T> beanClass) {
        // Unchecked cast of the stored bean. Returns null when no bean was put for that class.
        return ((T) beans_.get(beanClass));
    }

    @Override
    public <T> void putBean(Class<T> beanClass, T bean) {
        beans_.put(beanClass, bean);
    }

    /**
     * Any id missing from the layout gives a null field. The click wiring below checks each view
     * first, and only the seven listed views get handlers.
     */
    @Override
    public void onViewChanged(HasViews hasViews) {
        progressBar = hasViews.internalFindViewById(R.id.progressBar);
        app_bar = ((AppBarLayout) hasViews.internalFindViewById(R.id.app_bar));
        textViewRaceNameTool = ((TextView) hasViews.internalFindViewById(R.id.textViewRaceNameTool));
        raceName = ((TextView) hasViews.internalFindViewById(R.id.raceName));
        veil = hasViews.internalFindViewById(R.id.veil);
        bottomBar = hasViews.internalFindViewById(R.id.bottomBar);
        content = hasViews.internalFindViewById(R.id.content);
        toolbar = ((Toolbar) hasViews.internalFindViewById(R.id.toolbar));
        close = ((ImageView) hasViews.internalFindViewById(R.id.close));
        itemsLayout = ((LinearLayout) hasViews.internalFindViewById(R.id.itemsLayout));
        optionInfo = ((RaceHomeOption) hasViews.internalFindViewById(R.id.optionInfo));
        optionLive = ((RaceHomeOption) hasViews.internalFindViewById(R.id.optionLive));
        optionExternalLink = ((RaceHomeOption) hasViews.internalFindViewById(R.id.optionExternalLink));
        optionTraining = ((RaceHomeOption) hasViews.internalFindViewById(R.id.optionTraining));
        bannerView = ((BannerView) hasViews.internalFindViewById(R.id.bannerView));
        buttonVirtual = ((TextView) hasViews.internalFindViewById(R.id.buttonVirtual));
        buttonRankings = ((TextView) hasViews.internalFindViewById(R.id.buttonRankings));
        buttonRankingsWaiting = ((TextView) hasViews.internalFindViewById(R.id.buttonRankingsWaiting));
        textViewVersion = ((TextView) hasViews.internalFindViewById(R.id.textViewVersion));
        nestedScrollView = ((NestedScrollView) hasViews.internalFindViewById(R.id.nestedScrollView));
        if (close!= null) {
            close.setOnClickListener(new View.OnClickListener() {


                @Override
                public void onClick(View view) {
                    ActivityRaceHome_.this.closeClicked();
                }


            });
        }
        if (optionLive!= null) {
            optionLive.setOnClickListener(new View.OnClickListener() {


                @Override
                public void onClick(View view) {
                    ActivityRaceHome_.this.optionLiveClicked();
                }


            });
        }
        if (optionTraining!= null) {
            optionTraining.setOnClickListener(new View.OnClickListener() {


                @Override
                public void onClick(View view) {
                    ActivityRaceHome_.this.optionTrainingClicked();
                }


            });
        }
        if (optionInfo!= null) {
            optionInfo.setOnClickListener(new View.OnClickListener() {


                @Override
                public void onClick(View view) {
                    ActivityRaceHome_.this.optionInfoClicked();
                }


            });
        }
        if (optionExternalLink!= null) {
            optionExternalLink.setOnClickListener(new View.OnClickListener() {


                @Override
                public void onClick(View view) {
                    ActivityRaceHome_.this.optionExternalLinkClicked();
                }


            });
        }
        if (buttonVirtual!= null) {
            buttonVirtual.setOnClickListener(new View.OnClickListener() {


                @Override
                public void onClick(View view) {
                    ActivityRaceHome_.this.buttonVirtualClicked();
                }


            });
        }
        if (buttonRankings!= null) {
            buttonRankings.setOnClickListener(new View.OnClickListener() {


                @Override
                public void onClick(View view) {
                    ActivityRaceHome_.this.buttonRankingsClicked();
                }


            });
        }
        // init runs only after every view field has been assigned.
        init();
    }

    /**
     * A field is overwritten only when its key is present, so a missing extra keeps the field's
     * current value. A null bundle changes nothing.
     */
    private void injectExtras_() {
        Bundle extras_ = getIntent().getExtras();
        if (extras_!= null) {
            if (extras_.containsKey(RACE_SLUG_EXTRA)) {
                raceSlug = extras_.getString(RACE_SLUG_EXTRA);
            }
            if (extras_.containsKey(RACE_ID_EXTRA)) {
                raceId = extras_.getString(RACE_ID_EXTRA);
            }
            if (extras_.containsKey(APP_ASSETS_EXTRA)) {
                appAssets = ((AppAssets) extras_.getSerializable(APP_ASSETS_EXTRA));
            }
            if (extras_.containsKey(APP_PROFILE_EXTRA)) {
                appProfile = ((AppProfile) extras_.getSerializable(APP_PROFILE_EXTRA));
            }
        }
    }

    /**
     * Re-reading the extras lets a replacement Intent update the fields. Keys absent from the new
     * Intent leave the old values in place.
     */
    @Override
    public void setIntent(Intent newIntent) {
        super.setIntent(newIntent);
        injectExtras_();
    }

    /**
     * Saves the same four fields under the extra keys, so restoreSavedInstanceState_ can read them
     * back after recreation.
     */
    @Override
    public void onSaveInstanceState(Bundle savedInstanceState) {
        super.onSaveInstanceState(savedInstanceState);
        savedInstanceState.putString(RACE_SLUG_EXTRA, raceSlug);
        savedInstanceState.putString(RACE_ID_EXTRA, raceId);
        savedInstanceState.putSerializable(APP_ASSETS_EXTRA, appAssets);
        savedInstanceState.putSerializable(APP_PROFILE_EXTRA, appProfile);
    }

    /**
     * The bundle is null on a fresh launch, and the injected extras then stand.
     */
    private void restoreSavedInstanceState_(Bundle savedInstanceState) {
        if (savedInstanceState == null) {
            return ;
        }
        // Every field is overwritten from the bundle, including nulls that were saved.
        raceSlug = savedInstanceState.getString(RACE_SLUG_EXTRA);
        raceId = savedInstanceState.getString(RACE_ID_EXTRA);
        appAssets = ((AppAssets) savedInstanceState.getSerializable(APP_ASSETS_EXTRA));
        appProfile = ((AppProfile) savedInstanceState.getSerializable(APP_PROFILE_EXTRA));
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only request code 10 is forwarded, to onRequestEvent with the result code and data.
        // Other codes stop after the super call.
        switch (requestCode) {


            case  10 :
                onRequestEvent(resultCode, data);
                break;
            default:
                break;
        }
    }

    /**
     * Hands the parent's banner setup to the UI thread with no delay, so it can be called from any
     * thread. The same pattern applies to the four overrides below.
     */
    @Override
    protected void initBanner(final boolean dark) {
        UiThreadExecutor.runTask("", new Runnable() {


            @Override
            public void run() {
                ActivityRaceHome_.super.initBanner(dark);
            }


        }, 0L);
    }

    @Override
    protected void doneLoading() {
        UiThreadExecutor.runTask("", new Runnable() {


            @Override
            public void run() {
                ActivityRaceHome_.super.doneLoading();
            }


        }, 0L);
    }

    /**
     * The race home and colour are captured as finals, so the values present at call time reach
     * the UI-thread task.
     */
    @Override
    protected void populateButtonsAux(final CVRaceHome raceHome, final int color) {
        UiThreadExecutor.runTask("", new Runnable() {


            @Override
            public void run() {
                ActivityRaceHome_.super.populateButtonsAux(raceHome, color);
            }


        }, 0L);
    }

    @Override
    protected void showError(final boolean finish) {
        UiThreadExecutor.runTask("", new Runnable() {


            @Override
            public void run() {
                ActivityRaceHome_.super.showError(finish);
            }


        }, 0L);
    }

    /**
     * Fills the screen from the race on the UI thread, whichever thread delivered it.
     */
    @Override
    protected void populateSMRace(final CVRace race) {
        UiThreadExecutor.runTask("", new Runnable() {


            @Override
            public void run() {
                ActivityRaceHome_.super.populateSMRace(race);
            }


        }, 0L);
    }

    /**
     * Builds a launch Intent through chainable setters that store extras under the keys this
     * activity reads back.
     */
    public static class IntentBuilder_
        extends ActivityIntentBuilder<ActivityRaceHome_.IntentBuilder_>
    {

        private Fragment fragmentSupport_;

        public IntentBuilder_(Context context) {
            super(context, ActivityRaceHome_.class);
        }

        /**
         * Takes its context from the fragment's activity and remembers the fragment, so a result
         * is delivered to the fragment rather than to the activity.
         */
        public IntentBuilder_(Fragment fragment) {
            super(fragment.getActivity(), ActivityRaceHome_.class);
            fragmentSupport_ = fragment;
        }

        /**
         * Chooses how to start: through the fragment when one was given, through ActivityCompat
         * with the stored options when the context is an Activity, or otherwise with a plain
         * startActivity, in which case the request code is dropped.
         */
        @Override
        public PostActivityStarter startForResult(int requestCode) {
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
         * Each setter writes one extra and returns the builder for chaining.
         */
        public ActivityRaceHome_.IntentBuilder_ raceSlug(String raceSlug) {
            return super.extra(RACE_SLUG_EXTRA, raceSlug);
        }

        public ActivityRaceHome_.IntentBuilder_ raceId(String raceId) {
            return super.extra(RACE_ID_EXTRA, raceId);
        }

        public ActivityRaceHome_.IntentBuilder_ appAssets(AppAssets appAssets) {
            return super.extra(APP_ASSETS_EXTRA, appAssets);
        }

        public ActivityRaceHome_.IntentBuilder_ appProfile(AppProfile appProfile) {
            return super.extra(APP_PROFILE_EXTRA, appProfile);
        }

    }

}
