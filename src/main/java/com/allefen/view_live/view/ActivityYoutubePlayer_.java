/*
 * Connects the ActivityYoutubePlayer screen to its player layout, its url and type extras, and its
 * click handlers. onCreate registers this activity on a private OnViewChangedNotifier and injects
 * the extras before the parent's onCreate, then restores the previous notifier and sets the
 * layout. Setting the layout triggers onViewChanged, which binds the player, menu and control
 * views, wires their clicks, and then calls initLiveParentActivity, init and getRace in that
 * order. Activity launches, photo-taking and map navigation are pushed onto the main thread.
 * IntentBuilder_ starts the screen from a Context or a support Fragment using the same extra keys.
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

import com.pierfrancescosoffritti.youtubeplayer.player.YouTubePlayerView;
import com.allefen.view_commons.view.widget.banners.BannerView;
import com.allefen.view_live.R;
import com.allefen.view_live.view.widgets.VideoRepetitionsPanel;

import java.util.HashMap;
import java.util.Map;

import org.androidannotations.api.UiThreadExecutor;
import org.androidannotations.api.bean.BeanHolder;
import org.androidannotations.api.builder.ActivityIntentBuilder;
import org.androidannotations.api.builder.PostActivityStarter;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class ActivityYoutubePlayer_
    extends ActivityYoutubePlayer
    implements BeanHolder, HasViews, OnViewChangedListener
{

    /**
     * Notifier fired by the setContentView overrides. It is current only during init_, which is
     * when this activity registers on it.
     */
    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();
    /**
     * Class-keyed bean store for BeanHolder. putBean overwrites any earlier bean of the same
     * class.
     */
    private final Map<Class<?> , Object> beans_ = new HashMap<Class<?> , Object>();
    /**
     * These keys must match between IntentBuilder_ and injectExtras_, or the player starts without
     * its url or type.
     */
    public final static String TYPE_EXTRA = "type";
    public final static String URL_EXTRA = "url";

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Keeps the previous notifier so it can be restored once super.onCreate returns.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        // Injects url and type before the parent's onCreate, so that code can already read them.
        init_(savedInstanceState);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
        // Binding happens here, not during super.onCreate, so view fields such as
        // youtubePlayerView are still null inside the parent's onCreate.
        setContentView(R.layout.vl_activity_live_player);
    }

    @Override
    public <T extends View> T internalFindViewById(int id) {
        // Resolves notifier lookups against this activity's content.
        return findViewById(id);
    }

    /**
     * Has to run while onViewChangedNotifier_ is the current notifier, because registration
     * targets whichever notifier is current.
     */
    private void init_(Bundle savedInstanceState) {
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        injectExtras_();
    }

    @Override
    public void setContentView(int layoutResID) {
        super.setContentView(layoutResID);
        // Each content change rebinds every field and listener and runs init and getRace again.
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
     * Start here from any Context, then add url and type on the builder.
     */
    public static ActivityYoutubePlayer_.IntentBuilder_ intent(Context context) {
        return new ActivityYoutubePlayer_.IntentBuilder_(context);
    }

    /**
     * Fragment variant, used when the result should return to that fragment.
     */
    public static ActivityYoutubePlayer_.IntentBuilder_ intent(androidx.fragment.app.Fragment supportFragment) {
        return new ActivityYoutubePlayer_.IntentBuilder_(supportFragment);
    }

    @Override
    public <T> T getBean(Class<T> clazz) {
        // Returns null for an unknown class. The cast is unchecked, so a wrong type surfaces only
        // where the bean is used.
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
        youtubePlayerView = ((YouTubePlayerView) hasViews.internalFindViewById(R.id.youtube_player_view));
        camera = ((TextView) hasViews.internalFindViewById(R.id.camera));
        currentViews = ((TextView) hasViews.internalFindViewById(R.id.current_views));
        streamingMenu = ((LinearLayout) hasViews.internalFindViewById(R.id.streaming_menu));
        createTweet = ((LinearLayout) hasViews.internalFindViewById(R.id.create_tweet));
        changeStream = ((LinearLayout) hasViews.internalFindViewById(R.id.change_stream));
        videoPlaceholder = ((ImageView) hasViews.internalFindViewById(R.id.video_placeholder));
        controlsVideo = ((RelativeLayout) hasViews.internalFindViewById(R.id.controls_video));
        videoLayout = hasViews.internalFindViewById(R.id.video_layout);
        playPause = ((ImageView) hasViews.internalFindViewById(R.id.play_pause));
        exitFullscreen = ((ImageView) hasViews.internalFindViewById(R.id.exit_fullscreen));
        // Each listener is wired only when its view exists in the layout; a missing view just gets
        // no click handling.
        if (photos!= null) {
            photos.setOnClickListener(new View.OnClickListener() {


                @Override
                public void onClick(android.view.View view) {
                    photosClicked();
                }

            }
            );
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
        if (videoLayout!= null) {
            videoLayout.setOnClickListener(new View.OnClickListener() {


                @Override
                public void onClick(android.view.View view) {
                    videoLayoutClicked();
                }

            }
            );
        }
        if (playPause!= null) {
            playPause.setOnClickListener(new View.OnClickListener() {


                @Override
                public void onClick(android.view.View view) {
                    playPauseClicked();
                }

            }
            );
        }
        if (exitFullscreen!= null) {
            exitFullscreen.setOnClickListener(new View.OnClickListener() {


                @Override
                public void onClick(android.view.View view) {
                    exitFullscreenClicked();
                }

            }
            );
        }
        if (uploadPhoto!= null) {
            uploadPhoto.setOnClickListener(new View.OnClickListener() {


                @Override
                public void onClick(android.view.View view) {
                    uploadPhotoClicked();
                }

            }
            );
        }
        if (createTweet!= null) {
            createTweet.setOnClickListener(new View.OnClickListener() {


                @Override
                public void onClick(android.view.View view) {
                    createTweetClicked();
                }

            }
            );
        }
        if (changeStream!= null) {
            changeStream.setOnClickListener(new View.OnClickListener() {


                @Override
                public void onClick(android.view.View view) {
                    changeStreamClicked();
                }

            }
            );
        }
        // Runs after every field and listener is set: parent setup first, then init, then getRace.
        initLiveParentActivity();
        init();
        getRace();
    }

    private void injectExtras_() {
        // A null bundle or an absent key keeps the field's current value, while a present key with
        // a null value sets it to null. For example, a relaunch carrying only url leaves type
        // unchanged.
        Bundle extras_ = getIntent().getExtras();
        if (extras_!= null) {
            if (extras_.containsKey(URL_EXTRA)) {
                url = extras_.getString(URL_EXTRA);
            }
            if (extras_.containsKey(TYPE_EXTRA)) {
                type = extras_.getString(TYPE_EXTRA);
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
        // Request code 1909 is passed to onRequestActionBindingVideoRep and 6691 to
        // onRequestActionBindingShareGps. Other codes get only the parent's handling.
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
        // Queued on the main thread with zero delay through UiThreadExecutor, so a worker thread
        // may call this method. The queued work runs after the caller returns.
        UiThreadExecutor.runTask("", new Runnable() {


            @Override
            public void run() {
                ActivityYoutubePlayer_.super.createIntentTakePhotoAux(hashtag);
            }

        }
        , 0L);
    }

    @Override
    public void startActivity(final Intent intent) {
        UiThreadExecutor.runTask("", new Runnable() {


            @Override
            public void run() {
                ActivityYoutubePlayer_.super.startActivity(intent);
            }

        }
        , 0L);
    }

    @Override
    protected void goToUserMap() {
        UiThreadExecutor.runTask("", new Runnable() {


            @Override
            public void run() {
                ActivityYoutubePlayer_.super.goToUserMap();
            }

        }
        , 0L);
    }

    /**
     * Fluent builder collecting extras into the intent that startForResult or start sends.
     */
    public static class IntentBuilder_
        extends ActivityIntentBuilder<ActivityYoutubePlayer_.IntentBuilder_>
    {

        /**
         * Non-null only when built from a fragment, which routes the result to that fragment.
         */
        private androidx.fragment.app.Fragment fragmentSupport_;

        public IntentBuilder_(Context context) {
            super(context, ActivityYoutubePlayer_.class);
        }

        public IntentBuilder_(androidx.fragment.app.Fragment fragment) {
            // The fragment must be attached, because its activity becomes the builder's context.
            super(fragment.getActivity(), ActivityYoutubePlayer_.class);
            fragmentSupport_ = fragment;
        }

        @Override
        public PostActivityStarter startForResult(int requestCode) {
            // The fragment is preferred, then an Activity context using lastOptions. A bare
            // Context falls back to startActivity, which ignores requestCode and returns no
            // result.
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

        public ActivityYoutubePlayer_.IntentBuilder_ url(String url) {
            // Stores the stream address under URL_EXTRA, which injectExtras_ copies into url.
            return super.extra(URL_EXTRA, url);
        }

        @Override
        public ActivityYoutubePlayer_.IntentBuilder_ type(String type) {
            return super.extra(TYPE_EXTRA, type);
        }

    }

}
