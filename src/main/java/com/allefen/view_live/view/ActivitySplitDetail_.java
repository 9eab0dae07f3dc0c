/*
 * Subclass of ActivitySplitDetail that adds view binding, intent-extra injection and a typed
 * intent builder through the AndroidAnnotations API. onCreate reads four string extras before the
 * parent's onCreate, then sets the split layout. Every setContentView call notifies onViewChanged,
 * which looks up the widgets, binds the close click and then calls init followed by getRace.
 * IntentBuilder_ writes the same four keys that injectExtras_ reads, so a screen launched through
 * it receives splitId, race, event and type.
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
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.core.app.ActivityCompat;
import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import com.allefen.view_commons.view.widget.banners.BannerView;
import com.allefen.view_live.R;
import com.google.android.material.tabs.TabLayout;
import com.pierfrancescosoffritti.youtubeplayer.player.YouTubePlayerView;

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
public final class ActivitySplitDetail_
    extends ActivitySplitDetail
    implements BeanHolder, HasViews, OnViewChangedListener
{

    // Keys shared by the builder setters and injectExtras_; changing only one side breaks the
    // hand-off.
    public static final String SPLIT_ID_EXTRA = "splitId";
    public static final String RACE_EXTRA = "race";
    public static final String EVENT_EXTRA = "event";
    public static final String TYPE_EXTRA = "type";
    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();
    private final Map<Class<?> , Object> beans_ = new HashMap<Class<?> , Object>();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Swaps in this instance's notifier while init_ and super.onCreate run, then puts the old
        // one back.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        // Extras are copied into fields before super.onCreate, so parent code run from it already
        // sees them.
        init_(savedInstanceState);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
        // Widget binding, init and getRace all follow from this call.
        setContentView(R.layout.vl_activity_split);
    }

    @Override
    public<T extends View> T internalFindViewById(int id) {
        return ((T) findViewById(id));
    }

    private void init_(Bundle savedInstanceState) {
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        injectExtras_();
    }

    @Override
    public void setContentView(int layoutResID) {
        super.setContentView(layoutResID);
        // Any later setContentView repeats the binding and runs init and getRace again.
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

    public static ActivitySplitDetail_.IntentBuilder_ intent(Context context) {
        return new ActivitySplitDetail_.IntentBuilder_(context);
    }

    public static ActivitySplitDetail_.IntentBuilder_ intent(Fragment supportFragment) {
        return new ActivitySplitDetail_.IntentBuilder_(supportFragment);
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
        // An id missing from the layout gives a null field.
        this.content = ((LinearLayout) hasViews.internalFindViewById(R.id.content));
        this.youtubePlayerView = ((YouTubePlayerView) hasViews.internalFindViewById(R.id.youtubePlayerView));
        this.splitName = ((TextView) hasViews.internalFindViewById(R.id.splitName));
        this.textEmptySplit = ((TextView) hasViews.internalFindViewById(R.id.textEmptySplit));
        // close is stored as a field and is also given a click handler below.
        this.close = ((ImageView) hasViews.internalFindViewById(R.id.close));
        this.splitViewpager = ((ViewPager) hasViews.internalFindViewById(R.id.splitViewpager));
        this.splitTabs = ((TabLayout) hasViews.internalFindViewById(R.id.splitTabs));
        this.videoPlaceholder = ((FrameLayout) hasViews.internalFindViewById(R.id.videoPlaceholder));
        this.progressBar = ((ProgressBar) hasViews.internalFindViewById(R.id.progressBar));
        this.bannerViewBig = ((BannerView) hasViews.internalFindViewById(R.id.bannerViewBig));
        this.bannerViewSmall = ((BannerView) hasViews.internalFindViewById(R.id.bannerViewSmall));
        this.bannerViewSmallContainer = ((FrameLayout) hasViews.internalFindViewById(R.id.bannerViewSmallContainer));
        {
            // The listener is set only when close exists in the layout.
            View view = hasViews.internalFindViewById(R.id.close);
            if (view!= null) {
                view.setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View view) {
                        ActivitySplitDetail_.this.closeClicked();
                    }

                }
                );
            }
        }
        // init runs once every widget field is set, and getRace is called after it.
        init();
        getRace();
    }

    private void injectExtras_() {
        // With no extras bundle, all four fields are left untouched.
        Bundle extras_ = getIntent().getExtras();
        if (extras_!= null) {
            // Each key is read on its own: an absent key keeps the field's prior value, and a key
            // holding a non-String value yields null.
            if (extras_.containsKey(SPLIT_ID_EXTRA)) {
                this.splitId = extras_.getString(SPLIT_ID_EXTRA);
            }
            if (extras_.containsKey(RACE_EXTRA)) {
                this.race = extras_.getString(RACE_EXTRA);
            }
            if (extras_.containsKey(EVENT_EXTRA)) {
                this.event = extras_.getString(EVENT_EXTRA);
            }
            if (extras_.containsKey(TYPE_EXTRA)) {
                this.type = extras_.getString(TYPE_EXTRA);
            }
        }
    }

    @Override
    public void setIntent(Intent newIntent) {
        super.setIntent(newIntent);
        // Re-reads extras for the new intent; views are not rebound and the race is not fetched
        // again.
        injectExtras_();
    }

    public static class IntentBuilder_
        extends ActivityIntentBuilder<ActivitySplitDetail_.IntentBuilder_>
    {

        /**
         * Non-null only after the Fragment constructor, which makes the fragment the launcher.
         */
        private Fragment fragmentSupport_;

        public IntentBuilder_(Context context) {
            super(context, ActivitySplitDetail_.class);
        }

        public IntentBuilder_(Fragment fragment) {
            // getActivity is read once here, so a detached fragment leaves the builder with a null
            // context.
            super(fragment.getActivity(), ActivitySplitDetail_.class);
            fragmentSupport_ = fragment;
        }

        @Override
        public PostActivityStarter startForResult(int requestCode) {
            if (fragmentSupport_ == null) {
                if (context instanceof Activity) {
                    ActivityCompat.startActivityForResult(((Activity) context), intent, requestCode, lastOptions);
                } else {
                    // A non-Activity context starts without a result and ignores requestCode.
                    context.startActivity(intent);
                }
            } else {
                // The result goes to the fragment, and lastOptions are not forwarded on this
                // route.
                fragmentSupport_.startActivityForResult(intent, requestCode);
            }
            return new PostActivityStarter(context);
        }

        /**
         * Each setter returns the builder for chaining; a null value is still stored, so
         * containsKey is true and the field is read back as null.
         */
        public ActivitySplitDetail_.IntentBuilder_ race(String race) {
            return super.extra(RACE_EXTRA, race);
        }

        public ActivitySplitDetail_.IntentBuilder_ event(String event) {
            return super.extra(EVENT_EXTRA, event);
        }

        public ActivitySplitDetail_.IntentBuilder_ splitId(String splitId) {
            return super.extra(SPLIT_ID_EXTRA, splitId);
        }

        public ActivitySplitDetail_.IntentBuilder_ type(String type) {
            return super.extra(TYPE_EXTRA, type);
        }
    }
}
