/*
 * Concrete subclass of ActivityAthleteDetail that is launched in its place. It copies intent
 * extras into the parent's fields, binds the layout's views and click handlers to the parent,
 * routes one activity result, and offers an intent builder for launching it. Order matters:
 * onCreate reads extras before super.onCreate, then setContentView fires onViewChanged.
 * onViewChanged binds the views and only then calls init() and getFollowingAthletes(), so both can
 * rely on views and extras being set. A class-to-object map backs getBean and putBean.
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
import android.widget.TextView;

import androidx.core.app.ActivityCompat;
import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import com.allefen.view_commons.view.widget.banners.BannerView;
import com.allefen.view_live.R;
import com.allefen.view_live.view.widgets.AthleteAvatar;
import com.google.android.material.tabs.TabLayout;

import java.util.ArrayList;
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
public final class ActivityAthleteDetail_
    extends ActivityAthleteDetail
    implements BeanHolder, HasViews, OnViewChangedListener
{

    // These keys are shared by injectExtras_ and IntentBuilder_, so a sender must use exactly
    // these strings. IntentBuilder_ has no setter for TYPE_EXTRA, so type is only set when a
    // sender puts that key some other way.
    public static final String USER_ID_EXTRA = "userId";
    public static final String TYPE_EXTRA = "type";
    public static final String FORCE_EVENT_EXTRA = "forceEvent";
    public static final String FOLLOWING_ATHLETES_IDS_EXTRA = "followingAthletesIds";
    // Owned by this instance: init_ registers the activity with it and every setContentView
    // overload fires it.
    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();
    // Holds one bean per class; a second putBean for the same class replaces the first.
    private final Map<Class<?> , Object> beans_ = new HashMap<Class<?> , Object>();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // replaceNotifier makes this instance's notifier current and returns the old one, so the
        // registration in init_ lands on it. Restoring afterwards leaves the previous notifier as
        // it was.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        init_(savedInstanceState);
        // Runs after extras are injected, so the parent's onCreate already sees userId, type,
        // forceEvent and followingAthletesIds.
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
        // This call goes through the overridden setContentView, which triggers onViewChanged and
        // thus init().
        setContentView(R.layout.vl_activity_athlete_detail);
    }

    @Override
    public<T extends View> T internalFindViewById(int id) {
        // The cast is unchecked, so a wrong target type fails with ClassCastException where the
        // result is assigned, not here.
        return ((T) findViewById(id));
    }

    private void init_(Bundle savedInstanceState) {
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        injectExtras_();
    }

    @Override
    public void setContentView(int layoutResID) {
        // All three overloads notify, so a later setContentView rebinds every field and runs
        // init() and getFollowingAthletes() again.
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

    public static ActivityAthleteDetail_.IntentBuilder_ intent(Context context) {
        return new ActivityAthleteDetail_.IntentBuilder_(context);
    }

    public static ActivityAthleteDetail_.IntentBuilder_ intent(Fragment supportFragment) {
        return new ActivityAthleteDetail_.IntentBuilder_(supportFragment);
    }

    @Override
    public<T >T getBean(Class<T> clazz) {
        // Returns null for a class that was never put.
        return ((T) beans_.get(clazz));
    }

    @Override
    public<T >void putBean(Class<T> clazz, T bean) {
        beans_.put(clazz, bean);
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        // An id missing from the layout leaves its field null; a cast fails only if an id belongs
        // to a different widget type.
        this.close = ((ImageView) hasViews.internalFindViewById(R.id.close));
        this.share = ((ImageView) hasViews.internalFindViewById(R.id.share));
        this.following = ((ImageView) hasViews.internalFindViewById(R.id.following));
        this.athleteName = ((TextView) hasViews.internalFindViewById(R.id.athleteName));
        this.athleteNumber = ((TextView) hasViews.internalFindViewById(R.id.athleteNumber));
        this.athleteType = ((TextView) hasViews.internalFindViewById(R.id.athlete_type));
        this.athleteClub = ((TextView) hasViews.internalFindViewById(R.id.athleteClub));
        this.textAthlete = ((TextView) hasViews.internalFindViewById(R.id.textAthlete));
        this.athleteImage = ((AthleteAvatar) hasViews.internalFindViewById(R.id.athleteImage));
        this.layoutData = ((LinearLayout) hasViews.internalFindViewById(R.id.layoutData));
        this.athleteTabs = ((TabLayout) hasViews.internalFindViewById(R.id.athleteTabs));
        this.athleteViewpager = ((ViewPager) hasViews.internalFindViewById(R.id.athleteViewpager));
        this.bannerView = ((BannerView) hasViews.internalFindViewById(R.id.bannerView));
        {
            View view = hasViews.internalFindViewById(R.id.close);
            // A listener is attached only when the view exists, so a layout without close, share
            // or following simply has no handler for it.
            if (view!= null) {
                view.setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View view) {
                        ActivityAthleteDetail_.this.closeClicked();
                    }

                }
                );
            }
        }
        {
            View view = hasViews.internalFindViewById(R.id.share);
            if (view!= null) {
                view.setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View view) {
                        ActivityAthleteDetail_.this.shareClicked();
                    }

                }
                );
            }
        }
        {
            View view = hasViews.internalFindViewById(R.id.following);
            if (view!= null) {
                view.setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View view) {
                        ActivityAthleteDetail_.this.followingClicked();
                    }

                }
                );
            }
        }
        // Called only after every field and listener is set, and again on each content-view
        // change.
        init();
        getFollowingAthletes();
    }

    private void injectExtras_() {
        // With no extras, all four fields keep their current values. An absent key leaves just
        // that field unchanged, so values from an earlier intent survive setIntent.
        Bundle extras_ = getIntent().getExtras();
        if (extras_!= null) {
            if (extras_.containsKey(USER_ID_EXTRA)) {
                this.userId = extras_.getString(USER_ID_EXTRA);
            }
            if (extras_.containsKey(TYPE_EXTRA)) {
                this.type = extras_.getString(TYPE_EXTRA);
            }
            if (extras_.containsKey(FORCE_EVENT_EXTRA)) {
                this.forceEvent = extras_.getString(FORCE_EVENT_EXTRA);
            }
            if (extras_.containsKey(FOLLOWING_ATHLETES_IDS_EXTRA)) {
                // The list elements are not checked by this cast, so a list of another type fails
                // only when an element is read as Integer.
                this.followingAthletesIds = ((ArrayList<Integer>) extras_.getSerializable(FOLLOWING_ATHLETES_IDS_EXTRA));
            }
        }
    }

    @Override
    public void setIntent(Intent newIntent) {
        super.setIntent(newIntent);
        // Re-reads the extras so the fields follow the replacement intent.
        injectExtras_();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only request code 92 is handled: it passes resultCode and data to
        // onRequestActionBinding, while other codes get nothing beyond super.
        switch (requestCode) {
            case 92:
                ActivityAthleteDetail_.this.onRequestActionBinding(resultCode, data);
                break;
            default:
                break;
        }
    }

    public static class IntentBuilder_
        extends ActivityIntentBuilder<ActivityAthleteDetail_.IntentBuilder_>
    {

        /**
         * Set only by the fragment constructor; whether it is null decides where the result is
         * delivered.
         */
        private Fragment fragmentSupport_;

        public IntentBuilder_(Context context) {
            super(context, ActivityAthleteDetail_.class);
        }

        public IntentBuilder_(Fragment fragment) {
            // Uses the fragment's host activity as the context, so the fragment has to be attached
            // when the builder is made.
            super(fragment.getActivity(), ActivityAthleteDetail_.class);
            fragmentSupport_ = fragment;
        }

        @Override
        public PostActivityStarter startForResult(int requestCode) {
            // Three cases. With a fragment, the fragment's startActivityForResult sends the result
            // back to it. With an Activity context, ActivityCompat starts for a result with any
            // stored options. With any other context, such as the application, a plain
            // startActivity runs, requestCode is dropped and no result comes back.
            if (fragmentSupport_ == null) {
                if (context instanceof Activity) {
                    ActivityCompat.startActivityForResult(((Activity) context), intent, requestCode, lastOptions);
                } else {
                    context.startActivity(intent);
                }
            } else {
                fragmentSupport_.startActivityForResult(intent, requestCode);
            }
            // Returned so the caller can chain a follow-up on the same context, such as a
            // transition.
            return new PostActivityStarter(context);
        }

        public ActivityAthleteDetail_.IntentBuilder_ userId(String userId) {
            // Each setter returns the builder for chaining and stores its value under the key that
            // injectExtras_ reads.
            return super.extra(USER_ID_EXTRA, userId);
        }

        public ActivityAthleteDetail_.IntentBuilder_ followingAthletesIds(ArrayList<Integer> followingAthletesIds) {
            return super.extra(FOLLOWING_ATHLETES_IDS_EXTRA, followingAthletesIds);
        }

        public ActivityAthleteDetail_.IntentBuilder_ forceEvent(String forceEvent) {
            return super.extra(FORCE_EVENT_EXTRA, forceEvent);
        }
    }
}
