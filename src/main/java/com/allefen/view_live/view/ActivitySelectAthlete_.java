/*
 * Subclass of ActivitySelectAthlete that adds view binding, intent-extra injection and result
 * routing through the AndroidAnnotations API. onCreate makes this instance's OnViewChangedNotifier
 * current, registers itself on it and reads the "user" extra before the parent's onCreate runs,
 * then sets the layout. Each setContentView overload fires the notifier, which calls onViewChanged
 * to look up widgets, attach click handlers and then call initLiveParentActivity and init.
 * onActivityResult forwards two request codes to parent-class handlers. The nested IntentBuilder_
 * starts this screen from a Context or a support Fragment.
 */
package com.allefen.view_live.view;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.core.app.ActivityCompat;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.allefen.core_sportmaniacs.model.user.User;
import com.allefen.view_commons.view.widget.banners.BannerView;
import com.allefen.view_live.R;
import com.allefen.view_live.view.widgets.VideoRepetitionsPanel;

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
public final class ActivitySelectAthlete_
    extends ActivitySelectAthlete
    implements BeanHolder, HasViews, OnViewChangedListener
{

    // Bundle key read by injectExtras_; the value stored under it must be a Serializable User.
    public static final String USER_EXTRA = "user";
    // Per-instance notifier; listeners registered while it is current receive the view-changed
    // callback after each setContentView.
    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();
    // BeanHolder store keyed by class; it holds one bean per class, and a later putBean for the
    // same class replaces the earlier one.
    private final Map<Class<?> , Object> beans_ = new HashMap<Class<?> , Object>();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Makes this instance's notifier current so the registration in init_ lands on it; the
        // previous notifier is restored once super.onCreate returns.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        // Runs before super.onCreate, so the user extra is already in its field when the parent's
        // onCreate runs.
        init_(savedInstanceState);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
        // Setting the layout triggers onViewChanged, so widget fields, listeners and init all come
        // after this call.
        setContentView(R.layout.vl_activity_select_athlete);
    }

    @Override
    public<T extends View> T internalFindViewById(int id) {
        // Unchecked cast: a wrong T fails with ClassCastException at the caller, and an id absent
        // from the hierarchy returns null.
        return ((T) findViewById(id));
    }

    private void init_(Bundle savedInstanceState) {
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        injectExtras_();
    }

    @Override
    public void setContentView(int layoutResID) {
        super.setContentView(layoutResID);
        // Every layout change rebinds all widget fields and runs the init calls again through
        // onViewChanged.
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

    public static ActivitySelectAthlete_.IntentBuilder_ intent(Context context) {
        return new ActivitySelectAthlete_.IntentBuilder_(context);
    }

    public static ActivitySelectAthlete_.IntentBuilder_ intent(Fragment supportFragment) {
        return new ActivitySelectAthlete_.IntentBuilder_(supportFragment);
    }

    @Override
    public<T >T getBean(Class<T> clazz) {
        // Returns null when no bean was put for that class.
        return ((T) beans_.get(clazz));
    }

    @Override
    public<T >void putBean(Class<T> clazz, T bean) {
        beans_.put(clazz, bean);
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        // An id absent from the current layout leaves the field null; casting null does not throw.
        this.photosBannerView = ((BannerView) hasViews.internalFindViewById(R.id.photosBannerView));
        this.videoRepetitionsPanel = ((VideoRepetitionsPanel) hasViews.internalFindViewById(R.id.video_repetitions_panel));
        this.photos = ((ImageView) hasViews.internalFindViewById(R.id.photos));
        this.photosLeft = ((ImageView) hasViews.internalFindViewById(R.id.photos_left));
        // No cast here, so the declared type of twitter decides the inferred T.
        this.twitter = hasViews.internalFindViewById(R.id.twitter);
        this.twitterLeft = ((ImageView) hasViews.internalFindViewById(R.id.twitter_left));
        this.closeRightMenuPhoto = ((RelativeLayout) hasViews.internalFindViewById(R.id.close_right_menu_photo));
        this.closeRightMenuTwitter = ((RelativeLayout) hasViews.internalFindViewById(R.id.close_right_menu_twitter));
        this.rightMenuButtons = ((LinearLayout) hasViews.internalFindViewById(R.id.right_menu_buttons));
        this.recyclerPhotos = ((RecyclerView) hasViews.internalFindViewById(R.id.recycler_photos));
        this.uploadPhoto = ((LinearLayout) hasViews.internalFindViewById(R.id.upload_photo));
        this.layoutRecyclerPhotos = ((RelativeLayout) hasViews.internalFindViewById(R.id.layout_recycler_photos));
        this.layoutRecyclerTweets = ((RelativeLayout) hasViews.internalFindViewById(R.id.layout_recycler_tweets));
        this.listTweets = ((ListView) hasViews.internalFindViewById(R.id.list_tweets));
        this.textCreateTweet = ((TextView) hasViews.internalFindViewById(R.id.text_create_tweet));
        this.videoRepeat = ((FrameLayout) hasViews.internalFindViewById(R.id.video_repeat));
        this.athletesList = ((RecyclerView) hasViews.internalFindViewById(R.id.athletes_list));
        {
            // A click handler is attached only when the view exists; a null lookup skips the
            // binding without error.
            View view = hasViews.internalFindViewById(R.id.photos);
            if (view!= null) {
                view.setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View view) {
                        ActivitySelectAthlete_.this.photosClicked();
                    }

                }
                );
            }
        }
        {
            View view = hasViews.internalFindViewById(R.id.video_repeat);
            if (view!= null) {
                view.setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View view) {
                        ActivitySelectAthlete_.this.videoRepeatClicked();
                    }

                }
                );
            }
        }
        {
            View view = hasViews.internalFindViewById(R.id.twitter);
            if (view!= null) {
                view.setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View view) {
                        ActivitySelectAthlete_.this.twitterClicked();
                    }

                }
                );
            }
        }
        {
            // close has no field; only its click is bound.
            View view = hasViews.internalFindViewById(R.id.close);
            if (view!= null) {
                view.setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View view) {
                        ActivitySelectAthlete_.this.closeClicked();
                    }

                }
                );
            }
        }
        // Runs after all fields and listeners are set: parent-level setup first, then this
        // screen's init.
        initLiveParentActivity();
        init();
    }

    private void injectExtras_() {
        // With no extras bundle, or no "user" key, the user field is left untouched.
        Bundle extras_ = getIntent().getExtras();
        if (extras_!= null) {
            if (extras_.containsKey(USER_EXTRA)) {
                // A value of another type under this key fails with ClassCastException.
                this.user = ((User) extras_.getSerializable(USER_EXTRA));
            }
        }
    }

    @Override
    public void setIntent(Intent newIntent) {
        super.setIntent(newIntent);
        // Re-reads extras so a replacing intent updates user; widgets are not rebound and init is
        // not rerun.
        injectExtras_();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only two request codes reach a handler here; any other result goes only to super.
        switch (requestCode) {
            case 6691:
                ActivitySelectAthlete_.this.onRequestActionBindingShareGps(resultCode, data);
                break;
            case 1909:
                ActivitySelectAthlete_.this.onRequestActionBindingVideoRep(resultCode, data);
                break;
            default:
                break;
        }
    }

    public static class IntentBuilder_
        extends ActivityIntentBuilder<ActivitySelectAthlete_.IntentBuilder_>
    {

        /**
         * Set only by the Fragment constructor; when non-null, the fragment does the launching.
         */
        private Fragment fragmentSupport_;

        public IntentBuilder_(Context context) {
            super(context, ActivitySelectAthlete_.class);
        }

        public IntentBuilder_(Fragment fragment) {
            // Uses the fragment's host activity as context, so a fragment not yet attached gives
            // the builder a null context.
            super(fragment.getActivity(), ActivitySelectAthlete_.class);
            fragmentSupport_ = fragment;
        }

        @Override
        public PostActivityStarter startForResult(int requestCode) {
            // Without a fragment, an Activity context starts for result with any stored options;
            // any other context starts plainly, so requestCode is dropped and no result comes
            // back.
            if (fragmentSupport_ == null) {
                if (context instanceof Activity) {
                    ActivityCompat.startActivityForResult(((Activity) context), intent, requestCode, lastOptions);
                } else {
                    context.startActivity(intent);
                }
            } else {
                // The result is delivered to the fragment's onActivityResult, and lastOptions are
                // not passed on this route.
                fragmentSupport_.startActivityForResult(intent, requestCode);
            }
            return new PostActivityStarter(context);
        }
    }
}
