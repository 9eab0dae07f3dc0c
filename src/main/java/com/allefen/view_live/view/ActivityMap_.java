/*
 * Wires the map screen's layout to the fields and click handlers declared in ActivityMap, fills
 * its notification extra from the launching Intent, and moves a set of its UI methods onto the
 * main thread. onCreate registers this object with its own OnViewChangedNotifier and injects
 * extras before the superclass runs, and only then inflates the layout. Each content-view override
 * fires the notifier, which calls onViewChanged to look up every view, attach listeners and run
 * the superclass init hooks. onActivityResult forwards recognised request codes to superclass
 * handlers. IntentBuilder_ builds launch intents that carry the same extra key injectExtras_
 * reads.
 */
package com.allefen.view_live.view;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.cardview.widget.CardView;
import androidx.core.app.ActivityCompat;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.LatLngBounds;
import com.google.android.gms.maps.model.Marker;
import com.makeramen.roundedimageview.RoundedImageView;
import com.allefen.core_copernico.model.notification.NotificationData;
import com.allefen.core_proxy.model.race.CVBrand;
import com.allefen.view_commons.view.widget.banners.BannerView;
import com.allefen.view_live.R;
import com.allefen.view_live.view.widgets.CountDown;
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

public final class ActivityMap_
        extends ActivityMap
        implements BeanHolder, HasViews, OnViewChangedListener
{

    /**
     * Key shared by injectExtras_ and IntentBuilder_.notificationData, so an Intent built by the
     * builder is read back into the notificationData field; changing it on one side alone leaves
     * the field unassigned.
     */
    public static final String NOTIFICATION_DATA_EXTRA = "notificationData";
    /**
     * Per-instance notifier; the content-view overrides call it, and it dispatches to the
     * listeners registered while it was the current notifier, which includes this activity through
     * init_.
     */
    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();
    /**
     * Backing store for BeanHolder, one object per class key: putBean with a class already present
     * replaces the earlier bean, and getBean returns null for a class never put.
     */
    private final Map<Class<?>, java.lang.Object> beans_ = new HashMap<Class<?>, Object>();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Makes this instance's notifier the current one while init_ and super.onCreate run, so
        // listeners registered in that window attach to it; the previous notifier is restored
        // afterwards so other components keep theirs.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        // Runs before super.onCreate so notificationData is already filled when the superclass's
        // onCreate runs.
        init_(savedInstanceState);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
        // The layout is set only after super.onCreate returns, so view fields are still unassigned
        // during the superclass's onCreate; this call triggers onViewChanged, which binds them.
        setContentView(R.layout.vl_activity_map);
    }

    @Override
    public<T extends View> T internalFindViewById(int id) {
        // The cast is unchecked: a view of a different type than the caller expects fails with
        // ClassCastException at the assignment in onViewChanged, not here.
        return ((T) findViewById(id));
    }

    private void init_(Bundle savedInstanceState) {
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        injectExtras_();
    }

    @Override
    public void setContentView(int layoutResID) {
        super.setContentView(layoutResID);
        // Notifying after the layout is attached lets onViewChanged find the views; every overload
        // does this, so replacing the content again rebinds all fields and reattaches all
        // listeners.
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
     * Entry point for launching this screen from any Context; chain notificationData and a start
     * method on the returned builder.
     */
    public static ActivityMap_.IntentBuilder_ intent(Context context) {
        return new ActivityMap_.IntentBuilder_(context);
    }

    /**
     * Use this form from a support Fragment so that a launch through startForResult delivers its
     * result to that fragment.
     */
    public static ActivityMap_.IntentBuilder_ intent(Fragment supportFragment) {
        return new ActivityMap_.IntentBuilder_(supportFragment);
    }

    @Override
    public<T >T  getBean(Class<T> clazz) {
        return ((T) beans_.get(clazz));
    }

    @Override
    public<T >void  putBean(Class<T> clazz, T bean) {
        beans_.put(clazz, bean);
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        // A lookup returns null when the inflated layout lacks the id; fields are assigned
        // regardless, and listeners below are attached only to views that were found.
        photosBannerView = ((BannerView) hasViews.internalFindViewById(R.id.photosBannerView));
        videoRepetitionsPanel = ((VideoRepetitionsPanel) hasViews.internalFindViewById(R.id.video_repetitions_panel));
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
        buttonShareGps = ((Button) hasViews.internalFindViewById(R.id.buttonShareGps));
        profileLayout = ((FrameLayout) hasViews.internalFindViewById(R.id.profile_layout));
        live = ((ImageView) hasViews.internalFindViewById(R.id.live));
        results = ((ImageView) hasViews.internalFindViewById(R.id.results));
        favoritesImage = ((ImageView) hasViews.internalFindViewById(R.id.favorites_image));
        profileImageDefault = ((ImageView) hasViews.internalFindViewById(R.id.profile_image_default));
        trophyImage = ((ImageView) hasViews.internalFindViewById(R.id.trophy_image));
        bannerImage = ((ImageView) hasViews.internalFindViewById(R.id.banner_image));
        imageMapEmpty = ((ImageView) hasViews.internalFindViewById(R.id.imageMapEmpty));
        live_text = ((TextView) hasViews.internalFindViewById(R.id.live_text));
        results_text = ((TextView) hasViews.internalFindViewById(R.id.results_text));
        fav_text = ((TextView) hasViews.internalFindViewById(R.id.fav_text));
        profile_text = ((TextView) hasViews.internalFindViewById(R.id.profile_text));
        trophy_text = ((TextView) hasViews.internalFindViewById(R.id.trophy_text));
        banner_text = ((TextView) hasViews.internalFindViewById(R.id.banner_text));
        bottomBar = ((LinearLayout) hasViews.internalFindViewById(R.id.bottomBar));
        tabProfile = ((LinearLayout) hasViews.internalFindViewById(R.id.tab_profile));
        mapFailed = ((LinearLayout) hasViews.internalFindViewById(R.id.map_failed));
        tabTrophy = ((LinearLayout) hasViews.internalFindViewById(R.id.tab_trophy));
        tabBanner = ((LinearLayout) hasViews.internalFindViewById(R.id.tab_banner));
        fragment = ((FrameLayout) hasViews.internalFindViewById(R.id.fragment));
        mapEmpty = ((FrameLayout) hasViews.internalFindViewById(R.id.map_empty));
        favoritesCount = ((TextView) hasViews.internalFindViewById(R.id.favorites_count));
        profileImage = ((RoundedImageView) hasViews.internalFindViewById(R.id.profile_image));
        fragmentPlayer = ((FrameLayout) hasViews.internalFindViewById(R.id.fragment_player));
        graphFragment = ((FrameLayout) hasViews.internalFindViewById(R.id.graph_fragment));
        horizontalScrollview = ((HorizontalScrollView) hasViews.internalFindViewById(R.id.horizontal_scrollview));
        blackNoConnection = hasViews.internalFindViewById(R.id.black_no_connection);
        placeholderMap = hasViews.internalFindViewById(R.id.placeholder_map);
        noConnection = ((RelativeLayout) hasViews.internalFindViewById(R.id.no_connection));
        closeNoConnection = ((ImageView) hasViews.internalFindViewById(R.id.close_no_connection));
        countDown = ((CountDown) hasViews.internalFindViewById(R.id.countDown));
        cardviewFragmentPlayer = ((CardView) hasViews.internalFindViewById(R.id.cardview_fragment_player));
        // These three tabs are kept only as locals because they are used here just to attach click
        // listeners.
        View viewTabFav = hasViews.internalFindViewById(R.id.tab_fav);
        View viewTabResults = hasViews.internalFindViewById(R.id.tab_results);
        View viewTabLive = hasViews.internalFindViewById(R.id.tab_live);
        // Each listener forwards to a no-argument superclass method; the null check skips views
        // absent from the layout instead of throwing.
        if (photos!= null) {
            photos.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View view) {
                    ActivityMap_.this.photosClicked();
                }

            }

            );
        }
        if (videoRepeat!= null) {
            videoRepeat.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View view) {
                    ActivityMap_.this.videoRepeatClicked();
                }

            }

            );
        }
        if (twitter!= null) {
            twitter.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View view) {
                    ActivityMap_.this.twitterClicked();
                }

            }

            );
        }
        if (uploadPhoto!= null) {
            uploadPhoto.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View view) {
                    ActivityMap_.this.uploadPhotoClicked();
                }

            }

            );
        }
        if (graphFragment!= null) {
            graphFragment.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View view) {
                    ActivityMap_.this.graphFragmentClicked();
                }

            }

            );
        }
        if (tabBanner!= null) {
            tabBanner.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View view) {
                    ActivityMap_.this.tabBannerClicked();
                }

            }

            );
        }
        if (tabTrophy!= null) {
            tabTrophy.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View view) {
                    ActivityMap_.this.tabTrophyClicked();
                }

            }

            );
        }
        if (viewTabFav!= null) {
            viewTabFav.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View view) {
                    ActivityMap_.this.tabFavClicked();
                }

            }

            );
        }
        if (viewTabResults!= null) {
            viewTabResults.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View view) {
                    ActivityMap_.this.tabResultsClicked();
                }

            }

            );
        }
        if (viewTabLive!= null) {
            viewTabLive.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View view) {
                    ActivityMap_.this.tabLiveClicked();
                }

            }

            );
        }
        if (buttonShareGps!= null) {
            buttonShareGps.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View view) {
                    ActivityMap_.this.buttonShareGpsClicked();
                }

            }

            );
        }
        if (tabProfile!= null) {
            tabProfile.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View view) {
                    ActivityMap_.this.tabProfileClicked();
                }

            }

            );
        }
        if (closeNoConnection!= null) {
            closeNoConnection.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View view) {
                    ActivityMap_.this.closeNoConnectionClicked();
                }

            }

            );
        }
        if (blackNoConnection!= null) {
            blackNoConnection.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View view) {
                    ActivityMap_.this.blackNoConnectionClicked();
                }

            }

            );
        }
        // Both hooks run after every field is bound and every listener attached, so they can rely
        // on the views; initLiveParentActivity runs first.
        initLiveParentActivity();
        init();
    }

    private void injectExtras_() {
        // A null extras bundle or a missing key leaves notificationData as it was, so a later
        // Intent without the key keeps the earlier value.
        Bundle extras_ = getIntent().getExtras();
        if (extras_ != null) {
            if (extras_.containsKey(NOTIFICATION_DATA_EXTRA)) {
                notificationData = ((NotificationData) extras_.getSerializable(NOTIFICATION_DATA_EXTRA));
            }
        }
    }

    @Override
    public void setIntent(Intent newIntent) {
        super.setIntent(newIntent);
        // Re-reads the extras from the replacement Intent so notificationData follows whatever
        // getIntent() now returns.
        injectExtras_();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // The superclass sees every result first; the switch then routes recognised request codes
        // to their handlers, and any other code is ignored here.
        super.onActivityResult(requestCode, resultCode, data);
        switch (requestCode) {
            case 6691:
                onRequestActionBindingShareGps(resultCode, data);
                break;
            case 1909:
                onRequestActionBindingVideoRep(resultCode, data);
                break;
            case 251:
                onRequestActionBindingProfile(resultCode, data);
                break;
            case 243:
                // This handler receives neither the result code nor the data, so it runs for every
                // outcome, including a cancelled one.
                onRequestAthleteDetail();
                break;
            case 84:
                onRequestActionBindingVideoReplay(resultCode, data);
                break;
            case 9131:
                // Only the result code is forwarded; any Intent returned for this request is
                // dropped.
                onRequestCodeLogin(resultCode);
                break;
            case 43962:
                onRequestSwitchEvent(resultCode, data);
                break;
        }
    }

    protected void createIntentTakePhotoAux(final String hashtag) {
        // Each override from here on posts the superclass method to the main thread through
        // UiThreadExecutor with no delay, so it may be called from any thread; the call returns
        // before the work runs, and arguments are captured as final references.
        UiThreadExecutor.runTask("", new Runnable() {

            @Override
            public void run() {
                ActivityMap_.super.createIntentTakePhotoAux(hashtag);
            }

        }

        , 0);
    }

    public void startActivity(final Intent intent) {
        // Overriding startActivity this way defers every single-argument startActivity call on
        // this activity to a later main-thread turn, including calls the superclass makes.
        UiThreadExecutor.runTask("", new Runnable() {

            @Override
            public void run() {
                ActivityMap_.super.startActivity(intent);
            }

        }

        , 0);
    }

    protected void goToUserMap() {
        UiThreadExecutor.runTask("", new Runnable() {

            @Override
            public void run() {
                ActivityMap_.super.goToUserMap();
            }

        }

        , 0);
    }

    protected void initMoreInfoButton(final CVBrand brand) {
        UiThreadExecutor.runTask("", new Runnable() {

            @Override
            public void run() {
                ActivityMap_.super.initMoreInfoButton(brand);
            }

        }

        , 0);
    }

    /**
     * setMap and setMapAux are posted separately, so each runs in its own main-thread turn in the
     * order they were called.
     */
    protected void setMap() {
        UiThreadExecutor.runTask("", new Runnable() {

            @Override
            public void run() {
                ActivityMap_.super.setMap();
            }

        }

        , 0);
    }

    protected void setMapAux() {
        UiThreadExecutor.runTask("", new Runnable() {

            @Override
            public void run() {
                ActivityMap_.super.setMapAux();
            }

        }

        , 0);
    }

    protected void centerCamera(final LatLngBounds latlngBoundsCenter) {
        // The bounds object is passed through unchanged; the camera moves when the posted task
        // runs, not at the time of this call.
        UiThreadExecutor.runTask("", new Runnable() {

            @Override
            public void run() {
                ActivityMap_.super.centerCamera(latlngBoundsCenter);
            }

        }

        , 0);
    }

    protected void updateMarkerPosition(final Marker markerAthlete, final LatLng position) {
        // Calls are posted in order with the same zero delay, so marker updates apply in the order
        // they were requested.
        UiThreadExecutor.runTask("", new Runnable() {

            @Override
            public void run() {
                ActivityMap_.super.updateMarkerPosition(markerAthlete, position);
            }

        }

        , 0);
    }

    protected void showAskForRunner() {
        UiThreadExecutor.runTask("", new Runnable() {

            @Override
            public void run() {
                ActivityMap_.super.showAskForRunner();
            }

        }

        , 0);
    }

    /**
     * Builds an Intent targeting ActivityMap_ and starts it from either a Context or a support
     * Fragment.
     */
    public static class IntentBuilder_
            extends ActivityIntentBuilder<ActivityMap_.IntentBuilder_>
    {

        /**
         * Set only by the Fragment constructor; when present, startForResult launches through the
         * fragment.
         */
        private Fragment fragment_;

        public IntentBuilder_(Context context) {
            super(context, ActivityMap_.class);
        }

        public IntentBuilder_(Fragment fragment) {
            // The fragment's host activity serves as the context for building the Intent.
            super(fragment.getActivity(), ActivityMap_.class);
            fragment_ = fragment;
        }

        @Override
        public PostActivityStarter startForResult(int requestCode) {
            // Routing order: fragment first, then an Activity context with the stored options; a
            // plain Context cannot receive results, so it falls back to startActivity and the
            // request code is dropped.
            if (fragment_!= null) {
                fragment_.startActivityForResult(intent, requestCode);
            } else {
                if (context instanceof Activity) {
                    ActivityCompat.startActivityForResult(((Activity) context), intent, requestCode, lastOptions);
                } else {
                    context.startActivity(intent);
                }
            }
            // Returned so the caller can chain follow-up actions, such as a transition animation,
            // on the same context.
            return new PostActivityStarter(context);
        }

        public ActivityMap_.IntentBuilder_ notificationData(NotificationData notificationData) {
            // Stores the object as a Serializable extra under the key injectExtras_ reads, and
            // returns this builder for chaining.
            return super.extra(NOTIFICATION_DATA_EXTRA, notificationData);
        }

    }

}
