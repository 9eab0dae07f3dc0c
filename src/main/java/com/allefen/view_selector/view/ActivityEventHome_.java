/*
 * Connects ActivityEventHome to its layout through the AndroidAnnotations runtime. onCreate reads
 * four extras (race slug, event id, race id and app assets), then sets the layout. The view
 * callback binds the views, the race information fragment and four click handlers, then calls
 * init. IntentBuilder_ lets other screens open it. It writes each extra under the key constants
 * that injectExtras_ reads, and it chooses how to start from a fragment, an activity or another
 * context.
 */
package com.allefen.view_selector.view;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.core.app.ActivityCompat;
import androidx.core.widget.NestedScrollView;
import androidx.fragment.app.Fragment;

import com.allefen.view_commons.model.AppAssets;
import com.allefen.view_selector.R;
import com.allefen.view_selector.view.fragment.FragmentRaceInformation;

import java.util.HashMap;
import java.util.Map;

import org.androidannotations.api.bean.BeanHolder;
import org.androidannotations.api.builder.ActivityIntentBuilder;
import org.androidannotations.api.builder.PostActivityStarter;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class ActivityEventHome_ extends ActivityEventHome
    implements BeanHolder, HasViews, OnViewChangedListener
{


    /**
     * Notifier made current during onCreate, so views and listeners register against this
     * activity.
     */
    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();
    /**
     * Keys shared by injectExtras_ and the builder methods, so both sides read and write the same
     * names.
     */
    public final static String RACE_SLUG_EXTRA = "raceSlug";
    public final static String EVENT_ID_EXTRA = "eventId";
    public final static String RACE_ID_EXTRA = "raceId";
    public final static String APP_ASSETS_EXTRA = "appAssets";
    private final Map<Class<?> ,java.lang.Object> beans_ = new HashMap<Class<?> ,java.lang.Object>();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Saves the current notifier and swaps in this one for the length of super.onCreate; the
        // previous one is restored before setContentView.
        OnViewChangedNotifier previousNotifier_ = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        // Extras are read before super.onCreate, so the fields hold their values by the time any
        // view code runs.
        init_(savedInstanceState);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousNotifier_);
        // This call goes through the overridden setContentView and triggers onViewChanged, which
        // binds the views and then runs init.
        setContentView(R.layout.vs_activity_event_home);
    }

    @Override
    public <T extends View> T internalFindViewById(int id) {
        return findViewById(id);
    }

    private void init_(Bundle savedInstanceState) {
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        injectExtras_();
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

    public static ActivityEventHome_.IntentBuilder_ intent(Context context) {
        return new ActivityEventHome_.IntentBuilder_(context);
    }

    public static ActivityEventHome_.IntentBuilder_ intent(Fragment supportFragment) {
        return new ActivityEventHome_.IntentBuilder_(supportFragment);
    }

    @Override
    @SuppressWarnings("unchecked")
    public <T> T getBean(Class<T> beanClass) {
        // An unknown class returns null. The cast is unchecked, so a bean of the wrong type fails
        // only where it is used.
        return ((T) beans_.get(beanClass));
    }

    @Override
    public <T> void putBean(Class<T> beanClass, T bean) {
        beans_.put(beanClass, bean);
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        // Views missing from the layout leave their fields null, and a cast throws if an id names
        // another view type.
        mainView = hasViews.internalFindViewById(R.id.mainView);
        close = ((ImageView) hasViews.internalFindViewById(R.id.close));
        share = ((ImageView) hasViews.internalFindViewById(R.id.share));
        scrollViewRaceInfo = ((NestedScrollView) hasViews.internalFindViewById(R.id.scrollViewRaceInfo));
        bottomBar = ((LinearLayout) hasViews.internalFindViewById(R.id.bottomBar));
        signMeUp_button = ((FrameLayout) hasViews.internalFindViewById(R.id.signMeUp_button));
        save_to_calendar_button = ((FrameLayout) hasViews.internalFindViewById(R.id.save_to_calendar_button));
        see_rankings_button = ((FrameLayout) hasViews.internalFindViewById(R.id.see_rankings_button));
        race_countdown = ((TextView) hasViews.internalFindViewById(R.id.race_countdown));
        race_event_lower_price = ((TextView) hasViews.internalFindViewById(R.id.race_event_lower_price));
        save_to_calendar_date = ((TextView) hasViews.internalFindViewById(R.id.save_to_calendar_date));
        banner = ((ImageView) hasViews.internalFindViewById(R.id.banner));
        save_to_calendar_layout = hasViews.internalFindViewById(R.id.save_to_calendar_layout);
        registration_closed_layout = hasViews.internalFindViewById(R.id.registration_closed_layout);
        registration_open_layout = ((LinearLayout) hasViews.internalFindViewById(R.id.registration_open_layout));
        // Looked up by container id in the support fragment manager, which finds the fragment
        // declared in the layout once setContentView has inflated it.
        fragment_raceinformation = ((FragmentRaceInformation) findSupportFragmentById(R.id.fragment_raceinformation));
        // Each handler is set only if its view exists, so a layout without a given button leaves
        // it inert instead of failing.
        if (see_rankings_button!= null) {
            see_rankings_button.setOnClickListener(new View.OnClickListener() {


                @Override
                public void onClick(View view) {
                    ActivityEventHome_.this.see_rankings_buttonClicked();
                }


            });
        }
        if (save_to_calendar_button!= null) {
            save_to_calendar_button.setOnClickListener(new View.OnClickListener() {


                @Override
                public void onClick(View view) {
                    ActivityEventHome_.this.save_to_calendar_buttonClicked();
                }


            });
        }
        if (signMeUp_button!= null) {
            signMeUp_button.setOnClickListener(new View.OnClickListener() {


                @Override
                public void onClick(View view) {
                    ActivityEventHome_.this.signMeUp_buttonClicked();
                }


            });
        }
        if (close!= null) {
            close.setOnClickListener(new View.OnClickListener() {


                @Override
                public void onClick(View view) {
                    ActivityEventHome_.this.closeClicked();
                }


            });
        }
        // Runs last, after every view field and the fragment are set.
        init();
    }

    /**
     * Returns null when no fragment sits at that id.
     */
    private Fragment findSupportFragmentById(int id) {
        return getSupportFragmentManager().findFragmentById(id);
    }

    /**
     * Each extra is read only if its key is present. A missing key keeps the field's previous
     * value, and no extras at all changes nothing.
     */
    private void injectExtras_() {
        Bundle extras_ = getIntent().getExtras();
        if (extras_!= null) {
            if (extras_.containsKey(RACE_SLUG_EXTRA)) {
                raceSlug = extras_.getString(RACE_SLUG_EXTRA);
            }
            if (extras_.containsKey(EVENT_ID_EXTRA)) {
                eventId = extras_.getString(EVENT_ID_EXTRA);
            }
            if (extras_.containsKey(RACE_ID_EXTRA)) {
                raceId = extras_.getString(RACE_ID_EXTRA);
            }
            if (extras_.containsKey(APP_ASSETS_EXTRA)) {
                // App assets travel as a Serializable and are cast back on read.
                appAssets = ((AppAssets) extras_.getSerializable(APP_ASSETS_EXTRA));
            }
        }
    }

    @Override
    public void setIntent(Intent newIntent) {
        super.setIntent(newIntent);
        injectExtras_();
    }

    public static class IntentBuilder_
        extends ActivityIntentBuilder<ActivityEventHome_.IntentBuilder_>
    {

        private Fragment fragmentSupport_;

        public IntentBuilder_(Context context) {
            super(context, ActivityEventHome_.class);
        }

        public IntentBuilder_(Fragment fragment) {
            super(fragment.getActivity(), ActivityEventHome_.class);
            fragmentSupport_ = fragment;
        }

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
         * Each builder method writes one extra and returns the builder, so the calls chain before
         * start or startForResult.
         */
        public ActivityEventHome_.IntentBuilder_ raceSlug(String raceSlug) {
            return super.extra(RACE_SLUG_EXTRA, raceSlug);
        }

        public ActivityEventHome_.IntentBuilder_ eventId(String eventId) {
            return super.extra(EVENT_ID_EXTRA, eventId);
        }

        public ActivityEventHome_.IntentBuilder_ raceId(String raceId) {
            return super.extra(RACE_ID_EXTRA, raceId);
        }

        public ActivityEventHome_.IntentBuilder_ appAssets(AppAssets appAssets) {
            return super.extra(APP_ASSETS_EXTRA, appAssets);
        }

    }

}
