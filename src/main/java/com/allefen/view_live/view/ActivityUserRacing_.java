/*
 * Extends ActivityUserRacing with generated wiring. On create it registers itself as the view
 * listener, copies the athlete and user extras into inherited fields, runs the parent onCreate and
 * then inflates the racing layout. Inflation fires onViewChanged, which looks up the views, binds
 * four click handlers and finally calls init. The nested builder creates intents that start this
 * class from a context or from a support fragment.
 */
package com.allefen.view_live.view;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.core.app.ActivityCompat;
import androidx.fragment.app.Fragment;

import com.allefen.core_copernico.model.DataAthlete;
import com.allefen.core_sportmaniacs.model.user.User;
import com.allefen.view_commons.view.widget.banners.BannerView;
import com.allefen.view_live.R;

import java.util.HashMap;
import java.util.Map;

import org.androidannotations.api.bean.BeanHolder;
import org.androidannotations.api.builder.ActivityIntentBuilder;
import org.androidannotations.api.builder.PostActivityStarter;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

@SuppressWarnings({
    "unchecked",
    "deprecation"
})
public final class ActivityUserRacing_
    extends ActivityUserRacing
    implements BeanHolder, HasViews, OnViewChangedListener
{

    public static final String ATHLETE_EXTRA = "athlete";
    public static final String USER_EXTRA = "user";
    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();
    private final Map<Class<?> , Object> beans_ = new HashMap<Class<?> , Object>();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // The static notifier is swapped in so that registerOnViewChangedListener inside init_
        // attaches this activity to its own notifier. The previous notifier is restored after
        // super.onCreate, so later registrations go back to it.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        // Extras are injected before the parent onCreate, so athlete and user are already set when
        // it runs.
        init_(savedInstanceState);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
        // Called after the notifier is restored, but the override below notifies this activity's
        // own notifier, so onViewChanged still runs here.
        setContentView(R.layout.vl_activity_user_racing);
    }

    @Override
    public<T extends View> T internalFindViewById(int id) {
        // Searches the activity window. The cast is unchecked, so a wrong target type fails only
        // where the result is used.
        return ((T) findViewById(id));
    }

    private void init_(Bundle savedInstanceState) {
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        injectExtras_();
    }

    @Override
    public void setContentView(int layoutResID) {
        // Each setContentView variant notifies after the super call, so views are bound from the
        // content that was just set.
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

    public static ActivityUserRacing_.IntentBuilder_ intent(Context context) {
        return new ActivityUserRacing_.IntentBuilder_(context);
    }

    public static ActivityUserRacing_.IntentBuilder_ intent(Fragment supportFragment) {
        return new ActivityUserRacing_.IntentBuilder_(supportFragment);
    }

    // Returns null for a class that was never stored; lookups match the exact class key.
    @Override
    public<T >T getBean(Class<T> clazz) {
        return ((T) beans_.get(clazz));
    }

    @Override
    public<T >void putBean(Class<T> clazz, T bean) {
        beans_.put(clazz, bean);
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        // These assignments store null without complaint when the layout lacks an id.
        this.textViewRaceStatus = ((TextView) hasViews.internalFindViewById(R.id.textViewRaceStatus));
        this.textViewTime = ((TextView) hasViews.internalFindViewById(R.id.textViewTime));
        this.textViewRhythm = ((TextView) hasViews.internalFindViewById(R.id.textViewRhythm));
        this.linearLayoutRhythm = ((LinearLayout) hasViews.internalFindViewById(R.id.linearLayoutRhythm));
        this.progressBarRhythm = ((ProgressBar) hasViews.internalFindViewById(R.id.progressBarRhythm));
        this.bannerView = ((BannerView) hasViews.internalFindViewById(R.id.bannerView));
        this.stopButton = ((ImageView) hasViews.internalFindViewById(R.id.stopButton));
        this.buttonSound = ((ImageView) hasViews.internalFindViewById(R.id.buttonSound));
        {
            View view = hasViews.internalFindViewById(R.id.stopButton);
            if (view!= null) {
                view.setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View view) {
                        ActivityUserRacing_.this.stopButtonClicked();
                    }

                }
                );
            }
        }
        {
            View view = hasViews.internalFindViewById(R.id.buttonSound);
            if (view!= null) {
                view.setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View view) {
                        ActivityUserRacing_.this.buttonSoundClicked();
                    }

                }
                );
            }
        }
        {
            // buttonShare and buttonEmergencies only get click handlers and are not kept in
            // fields.
            View view = hasViews.internalFindViewById(R.id.buttonShare);
            if (view!= null) {
                view.setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View view) {
                        ActivityUserRacing_.this.buttonShareClicked();
                    }

                }
                );
            }
        }
        {
            View view = hasViews.internalFindViewById(R.id.buttonEmergencies);
            if (view!= null) {
                view.setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View view) {
                        ActivityUserRacing_.this.buttonEmergenciesClicked();
                    }

                }
                );
            }
        }
        // init runs last, after every view field and click handler is in place.
        init();
    }

    // Each extra is read only if its key is present, so a missing key leaves the current field
    // value untouched; a value of another type makes the cast throw.
    private void injectExtras_() {
        Bundle extras_ = getIntent().getExtras();
        if (extras_!= null) {
            if (extras_.containsKey(ATHLETE_EXTRA)) {
                this.athlete = ((DataAthlete) extras_.getSerializable(ATHLETE_EXTRA));
            }
            if (extras_.containsKey(USER_EXTRA)) {
                this.user = ((User) extras_.getSerializable(USER_EXTRA));
            }
        }
    }

    // Reading the extras again keeps athlete and user in step with the intent that getIntent now
    // returns.
    @Override
    public void setIntent(Intent newIntent) {
        super.setIntent(newIntent);
        injectExtras_();
    }

    public static class IntentBuilder_
        extends ActivityIntentBuilder<ActivityUserRacing_.IntentBuilder_>
    {

        /**
         * Non-null only when the builder was made from a fragment; startForResult then routes
         * through the fragment, so the reply reaches that fragment.
         */
        private Fragment fragmentSupport_;

        public IntentBuilder_(Context context) {
            super(context, ActivityUserRacing_.class);
        }

        public IntentBuilder_(Fragment fragment) {
            // The fragment must already be attached, since its activity becomes the builder's
            // context.
            super(fragment.getActivity(), ActivityUserRacing_.class);
            fragmentSupport_ = fragment;
        }

        @Override
        public PostActivityStarter startForResult(int requestCode) {
            if (fragmentSupport_ == null) {
                // Without a fragment, only an Activity context can start for a result. Any other
                // context starts the intent plainly and drops the request code and options.
                if (context instanceof Activity) {
                    ActivityCompat.startActivityForResult(((Activity) context), intent, requestCode, lastOptions);
                } else {
                    context.startActivity(intent);
                }
            } else {
                // This path does not pass lastOptions.
                fragmentSupport_.startActivityForResult(intent, requestCode);
            }
            return new PostActivityStarter(context);
        }
    }
}
