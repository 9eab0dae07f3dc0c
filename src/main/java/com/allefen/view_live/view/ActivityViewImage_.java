/*
 * Ties the ActivityViewImage screen to its layout, its launch extras and its click handlers.
 * onCreate registers this activity on its own OnViewChangedNotifier and copies the type, race and
 * photo extras into inherited fields. It then runs the parent's onCreate and sets the layout.
 * Setting the layout fires onViewChanged, which looks up every view, wires clicks to the parent's
 * handlers, and only then calls initLiveParentActivity and setData. Several parent methods are
 * rerouted to the main thread, and the nested IntentBuilder_ writes launch extras under the same
 * keys the injector reads.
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
import androidx.recyclerview.widget.RecyclerView;

import com.github.chrisbanes.photoview.PhotoView;
import com.allefen.view_commons.view.widget.banners.BannerView;
import com.allefen.view_live.R;
import com.allefen.view_live.view.widgets.VideoRepetitionsPanel;

import java.io.File;
import java.util.HashMap;
import java.util.Map;

import org.androidannotations.api.UiThreadExecutor;
import org.androidannotations.api.bean.BeanHolder;
import org.androidannotations.api.builder.ActivityIntentBuilder;
import org.androidannotations.api.builder.PostActivityStarter;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class ActivityViewImage_
    extends ActivityViewImage
    implements BeanHolder, HasViews, OnViewChangedListener
{

    /**
     * Per-instance notifier that the setContentView overrides fire. onCreate installs it as the
     * current notifier just long enough for init_ to register this activity on it.
     */
    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();
    /**
     * Bean store behind BeanHolder, holding one instance per class key. A second putBean for the
     * same class replaces the first.
     */
    private final Map<Class<?> , Object> beans_ = new HashMap<Class<?> , Object>();
    /**
     * These keys are shared by injectExtras_ and IntentBuilder_. Renaming one side only would
     * leave the screen reading nothing from its launch intent.
     */
    public final static String TYPE_EXTRA = "type";
    public final static String RACE_EXTRA = "race";
    public final static String PHOTO_EXTRA = "photo";

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Swaps in this activity's notifier and keeps the previous one, so it can be put back
        // after super.onCreate without disturbing other screens.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        // Extras are injected before super.onCreate, so the parent's onCreate already sees type,
        // race and photo.
        init_(savedInstanceState);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
        // This runs after the previous notifier is restored, yet it still reaches onViewChanged
        // because the setContentView overrides call onViewChangedNotifier_ directly. Every view
        // field stays null until this line.
        setContentView(R.layout.vl_activity_view_image);
    }

    @Override
    public <T extends View> T internalFindViewById(int id) {
        return findViewById(id);
    }

    /**
     * Registration goes to whichever notifier is current at the time, so this must run while
     * onViewChangedNotifier_ is installed.
     */
    private void init_(Bundle savedInstanceState) {
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        injectExtras_();
    }

    @Override
    public void setContentView(int layoutResID) {
        super.setContentView(layoutResID);
        // Each content change rebinds all view fields and click listeners and runs
        // initLiveParentActivity and setData again.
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

    /**
     * Launch entry point from any Context. Chain race, photo and type on the returned builder
     * before starting.
     */
    public static ActivityViewImage_.IntentBuilder_ intent(Context context) {
        return new ActivityViewImage_.IntentBuilder_(context);
    }

    /**
     * Launch from a support Fragment, so that a startForResult request delivers its result back to
     * that fragment.
     */
    public static ActivityViewImage_.IntentBuilder_ intent(androidx.fragment.app.Fragment supportFragment) {
        return new ActivityViewImage_.IntentBuilder_(supportFragment);
    }

    @Override
    public <T> T getBean(Class<T> clazz) {
        // Unchecked cast of the stored bean. Returns null when nothing was put for that class.
        return ((T) beans_.get(clazz));
    }

    @Override
    public <T> void putBean(Class<T> clazz, T bean) {
        beans_.put(clazz, bean);
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        photosBannerView = (BannerView) hasViews.internalFindViewById(R.id.photosBannerView);
        videoRepetitionsPanel = (VideoRepetitionsPanel) hasViews.internalFindViewById(R.id.video_repetitions_panel);
        photos = ((ImageView) hasViews.internalFindViewById(R.id.photos));
        photosLeft = ((ImageView) hasViews.internalFindViewById(R.id.photos_left));
        twitter = hasViews.internalFindViewById(R.id.twitter);
        twitterLeft = ((ImageView) hasViews.internalFindViewById(R.id.twitter_left));
        closeRightMenuPhoto = ((RelativeLayout) hasViews.internalFindViewById(R.id.close_right_menu_photo));
        closeRightMenuTwitter = ((RelativeLayout) hasViews.internalFindViewById(R.id.close_right_menu_twitter));
        rightMenuButtons = ((LinearLayout) hasViews.internalFindViewById(R.id.right_menu_buttons));
        recyclerPhotos = ((RecyclerView) hasViews.internalFindViewById(R.id.recycler_photos));
        uploadPhoto = ((LinearLayout) hasViews.internalFindViewById(R.id.upload_photo));
        layoutRecyclerPhotos = ((RelativeLayout) hasViews.internalFindViewById(R.id.layout_recycler_photos));
        layoutRecyclerTweets = ((RelativeLayout) hasViews.internalFindViewById(R.id.layout_recycler_tweets));
        listTweets = ((ListView) hasViews.internalFindViewById(R.id.list_tweets));
        textCreateTweet = ((TextView) hasViews.internalFindViewById(R.id.text_create_tweet));
        videoRepeat = ((FrameLayout) hasViews.internalFindViewById(R.id.video_repeat));
        topLayout = ((RelativeLayout) hasViews.internalFindViewById(R.id.top_layout));
        bottomLayout = ((RelativeLayout) hasViews.internalFindViewById(R.id.bottom_layout));
        close = ((ImageView) hasViews.internalFindViewById(R.id.close));
        image = ((PhotoView) hasViews.internalFindViewById(R.id.image));
        camera = ((ImageView) hasViews.internalFindViewById(R.id.camera));
        name = ((TextView) hasViews.internalFindViewById(R.id.name));
        uploadedAt = ((TextView) hasViews.internalFindViewById(R.id.uploaded_at));
        share = ((TextView) hasViews.internalFindViewById(R.id.share));
        facebook = ((ImageView) hasViews.internalFindViewById(R.id.facebook));
        // Kept as a local because only its click listener is needed, not a field.
        View viewShareLocal = hasViews.internalFindViewById(R.id.share_local);
        // The null checks let a layout omit any clickable view; that click is then simply never
        // wired.
        if (photos!= null) {
            photos.setOnClickListener(new View.OnClickListener() {


                @Override
                public void onClick(android.view.View view) {
                    photosClicked();
                }

            }
            );
        }
        if (videoRepeat!= null) {
            videoRepeat.setOnClickListener(new View.OnClickListener() {


                @Override
                public void onClick(android.view.View view) {
                    videoRepeatClicked();
                }

            }
            );
        }
        if (twitter!= null) {
            twitter.setOnClickListener(new View.OnClickListener() {


                @Override
                public void onClick(android.view.View view) {
                    twitterClicked();
                }

            }
            );
            twitter.setOnClickListener(new View.OnClickListener() {


                @Override
                public void onClick(android.view.View view) {
                    twitterClicked();
                }

            }
            );
        }
        if (image!= null) {
            image.setOnClickListener(new View.OnClickListener() {


                @Override
                public void onClick(android.view.View view) {
                    imageClicked();
                }

            }
            );
        }
        if (close!= null) {
            close.setOnClickListener(new View.OnClickListener() {


                @Override
                public void onClick(android.view.View view) {
                    closeClicked();
                }

            }
            );
        }
        if (viewShareLocal!= null) {
            viewShareLocal.setOnClickListener(new View.OnClickListener() {


                @Override
                public void onClick(android.view.View view) {
                    share_localClicked();
                }

            }
            );
        }
        // Parent setup and data loading come last, so both run with every view field already
        // assigned.
        initLiveParentActivity();
        setData();
    }

    private void injectExtras_() {
        // Fields keep their previous values when the bundle is null or a key is absent. A key that
        // is present with a null value does overwrite the field with null.
        Bundle extras_ = getIntent().getExtras();
        if (extras_!= null) {
            if (extras_.containsKey(TYPE_EXTRA)) {
                type = extras_.getString(TYPE_EXTRA);
            }
            if (extras_.containsKey(RACE_EXTRA)) {
                race = extras_.getString(RACE_EXTRA);
            }
            if (extras_.containsKey(PHOTO_EXTRA)) {
                photo = extras_.getString(PHOTO_EXTRA);
            }
        }
    }

    @Override
    public void setIntent(Intent newIntent) {
        super.setIntent(newIntent);
        injectExtras_();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Routes results by request code: 1909 goes to onRequestActionBindingVideoRep and 6691 to
        // onRequestActionBindingShareGps. Any other code is left to the parent call above.
        switch (requestCode) {
            case 1909:
                onRequestActionBindingVideoRep(resultCode, data);
                break;
            case 6691:
                onRequestActionBindingShareGps(resultCode, data);
                break;
            default:
                break;
        }
    }

    @Override
    protected void createIntentTakePhotoAux(final String hashtag) {
        // The parent method is queued through UiThreadExecutor with zero delay. It therefore runs
        // on the main thread even when called from a worker thread, and the caller does not wait
        // for it to finish.
        UiThreadExecutor.runTask("", new Runnable() {


            @Override
            public void run() {
                ActivityViewImage_.super.createIntentTakePhotoAux(hashtag);
            }

        }
        , 0L);
    }

    @Override
    public void startActivity(final Intent intent) {
        UiThreadExecutor.runTask("", new Runnable() {


            @Override
            public void run() {
                ActivityViewImage_.super.startActivity(intent);
            }

        }
        , 0L);
    }

    @Override
    protected void goToUserMap() {
        UiThreadExecutor.runTask("", new Runnable() {


            @Override
            public void run() {
                ActivityViewImage_.super.goToUserMap();
            }

        }
        , 0L);
    }

    @Override
    protected void shareIt(final File file) {
        UiThreadExecutor.runTask("", new Runnable() {


            @Override
            public void run() {
                ActivityViewImage_.super.shareIt(file);
            }

        }
        , 0L);
    }

    /**
     * Fluent builder whose setters write extras into the intent that startForResult or start later
     * sends.
     */
    public static class IntentBuilder_
        extends ActivityIntentBuilder<ActivityViewImage_.IntentBuilder_>
    {

        /**
         * Set only by the fragment constructor. Whether it is non-null decides whether the result
         * goes to the fragment.
         */
        private androidx.fragment.app.Fragment fragmentSupport_;

        public IntentBuilder_(Context context) {
            super(context, ActivityViewImage_.class);
        }

        public IntentBuilder_(androidx.fragment.app.Fragment fragment) {
            // Takes the fragment's current activity as the context, so the fragment must be
            // attached; getActivity is null otherwise.
            super(fragment.getActivity(), ActivityViewImage_.class);
            fragmentSupport_ = fragment;
        }

        @Override
        public PostActivityStarter startForResult(int requestCode) {
            // Three paths are tried in order: the fragment first, then an Activity context with
            // lastOptions. Otherwise a plain startActivity is used, which drops requestCode, so no
            // result comes back.
            if (fragmentSupport_!= null) {
                fragmentSupport_.startActivityForResult(intent, requestCode);
            } else {
                if (context instanceof Activity) {
                    Activity activity = ((Activity) context);
                    ActivityCompat.startActivityForResult(activity, intent, requestCode, lastOptions);
                } else {
                    context.startActivity(intent);
                }
            }
            return new PostActivityStarter(context);
        }

        @Override
        public ActivityViewImage_.IntentBuilder_ type(String type) {
            return super.extra(TYPE_EXTRA, type);
        }

        public ActivityViewImage_.IntentBuilder_ race(String race) {
            return super.extra(RACE_EXTRA, race);
        }

        public ActivityViewImage_.IntentBuilder_ photo(String photo) {
            return super.extra(PHOTO_EXTRA, photo);
        }

    }

}
