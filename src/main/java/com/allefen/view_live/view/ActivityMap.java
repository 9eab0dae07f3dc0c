/*
 * Shows a live race as a map screen with a bottom tab bar whose content area hosts either a Google
 * map or one of five other fragments. `init` injects services and calls `getRace`, which loads the
 * race, resolves the event index into `GlobalVariables`, and hands both to `mapService`. The map
 * is then built through `setMap`, `setMapAux` and `setCameraMapAndPoints`, and followed athletes
 * get markers that a 5-second timer and per-athlete socket messages move along the route.
 * Push-notification data is dispatched once the map has loaded. `onResume` and `onPause` subscribe
 * and unsubscribe the sockets and cancel the timer and pending handler posts.
 */
package com.allefen.view_live.view;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.provider.Settings;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AlphaAnimation;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.cardview.widget.CardView;
import androidx.core.content.ContextCompat;
import androidx.core.view.ViewCompat;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;
import androidx.transition.TransitionManager;

import com.bumptech.glide.Glide;
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.GoogleMapOptions;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.BitmapDescriptorFactory;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.LatLngBounds;
import com.google.android.gms.maps.model.MapStyleOptions;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;
import com.makeramen.roundedimageview.RoundedImageView;
import com.podcopic.animationlib.library.AnimationType;
import com.podcopic.animationlib.library.SmartAnimation;
import com.allefen.core_commons.base.dao.api.DefaultCallback;
import com.allefen.core_commons.base.dao.api.EmptyDefaultCallback;
import com.allefen.core_commons.base.dao.api.UnifiedDefaultCallback;
import com.allefen.core_commons.base.utils.CustomDialog;
import com.allefen.core_commons.base.utils.StringUtils;
import com.allefen.core_copernico.datastore.dao.api.model.SubscriptionResponse;
import com.allefen.core_copernico.datastore.preferences.CopernicoPrefs_;
import com.allefen.core_copernico.model.Athlete;
import com.allefen.core_copernico.model.DataAthlete;
import com.allefen.core_copernico.model.Interval;
import com.allefen.core_copernico.model.Race;
import com.allefen.core_copernico.model.Ranking;
import com.allefen.core_copernico.model.Split;
import com.allefen.core_copernico.model.Time;
import com.allefen.core_copernico.model.notification.NotificationData;
import com.allefen.core_copernico.service.map.IMapService;
import com.allefen.core_copernico.service.map.MapRouteInfo;
import com.allefen.core_copernico.service.map.MarkerSplitInfo;
import com.allefen.core_copernico.service.race.RaceService;
import com.allefen.core_copernico.service.socket.SocketService;
import com.allefen.core_copernico.service.subscription.SubscriptionService;
import com.allefen.core_copernico.util.RunnableLazy;
import com.allefen.core_copernico.util.RunnableOnce;
import com.allefen.core_proxy.model.race.CVActionBinding;
import com.allefen.core_proxy.model.race.CVBrand;
import com.allefen.core_sportmaniacs.datastore.dao.api.model.Credentials;
import com.allefen.core_sportmaniacs.model.athlete.AthleteFollowed;
import com.allefen.core_sportmaniacs.model.user.ResponseLogin;
import com.allefen.core_sportmaniacs.model.user.User;
import com.allefen.core_sportmaniacs.service.athlete.AthleteService;
import com.allefen.core_sportmaniacs.service.user.AppUserService;
import com.allefen.view_commons.ViewCommonsApp;
import com.allefen.view_commons.converter.NotificationConverter;
import com.allefen.view_commons.ioc.components.InjectableAssetsService;
import com.allefen.view_commons.service.assets.AssetsService;
import com.allefen.view_commons.view.ActivityActionBinding_;
import com.allefen.view_commons.view.ActivityLogin_;
import com.allefen.view_commons.view.ActivityVideoPlayer_;
import com.allefen.view_live.R;
import com.allefen.view_live.ViewLiveApp;
import com.allefen.view_live.service.twitter.TwitterService;
import com.allefen.view_live.util.Constants;
import com.allefen.view_live.util.DisplayUtils;
import com.allefen.view_live.util.GlobalVariables;
import com.allefen.view_live.util.ProgressDialogSimple;
import com.allefen.view_live.view.fragments.FragmentBanner;
import com.allefen.view_live.view.fragments.FragmentBanner_;
import com.allefen.view_live.view.fragments.FragmentFollowing;
import com.allefen.view_live.view.fragments.FragmentFollowing_;
import com.allefen.view_live.view.fragments.FragmentProfile;
import com.allefen.view_live.view.fragments.FragmentProfile_;
import com.allefen.view_live.view.fragments.FragmentResultsExt;
import com.allefen.view_live.view.fragments.FragmentResultsExt_;
import com.allefen.view_live.view.fragments.FragmentTrophies;
import com.allefen.view_live.view.fragments.FragmentTrophies_;
import com.allefen.view_live.view.widgets.AthleteAvatar;
import com.allefen.view_live.view.widgets.CountDown;
import com.allefen.view_live.view.widgets.VideoRepetitionsPanel;
import com.twitter.sdk.android.core.TwitterCore;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.OnActivityResult;
import org.androidannotations.annotations.ViewById;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;
import java.util.concurrent.atomic.AtomicBoolean;

import javax.inject.Inject;

@EActivity(R.layout.vl_activity_map)
public class ActivityMap extends LiveParentActivity implements InjectableAssetsService {

    /**
     * Extra key under which `finishOnDemand` returns the current race slug to the caller, together
     * with `RESULT_OK`.
     */
    public final static String EXTRA_RACE_SLUG = "activitymap:raceSlug";

    /**
     * Static visibility flag: `onResume` sets it true, and `onPause` and `onDestroy` set it false,
     * so other code can test it without an instance.
     */
    public static boolean isShowed;

    /**
     * Read by `hidePlayerAndGraph` and `showPlayerAndGraph`: while true, the small live player is
     * neither muted nor unmuted when tabs change. This class never assigns it.
     */
    public static boolean videoPaused;

    /**
     * Set true when the live tab shows the player and elevation graph, and false when another tab
     * hides them.
     */
    public static boolean videoShowed;

    /**
     * Supplies the route polylines, split markers, bounds, and the conversion from distance to
     * position. `setRace` must be called with the race and event index before any of these are
     * read, which is why `getRace`, `setMapAux`, `getPoints` and `loadEvent` all call it first.
     */
    @Inject
    protected IMapService mapService;

    @Inject
    protected AthleteService smAthleteService;

    @ViewById(R.id.live)
    protected ImageView live;
    @ViewById(R.id.live_text)
    protected TextView live_text;

    @ViewById(R.id.results)
    protected ImageView results;
    @ViewById(R.id.results_text)
    protected TextView results_text;

    @ViewById(R.id.profile)
    protected FrameLayout profileLayout;
    @ViewById(R.id.profileImage)
    protected ImageView profileImageDefault;
    @ViewById(R.id.profile_text)
    protected TextView profile_text;

    @ViewById(R.id.favorites)
    protected ImageView favoritesImage;
    @ViewById(R.id.favorites_count)
    TextView favoritesCount;
    @ViewById(R.id.fav_text)
    protected TextView fav_text;

    @ViewById(R.id.picture_button_trophys)
    protected ImageView trophyImage;
    @ViewById(R.id.trophy_text)
    protected TextView trophy_text;

    @ViewById(R.id.picture_button_banner)
    protected ImageView bannerImage;
    @ViewById(R.id.banner_text)
    protected TextView banner_text;

    @ViewById(R.id.fragment)
    FrameLayout fragment;

    @ViewById(R.id.mapEmpty)
    protected FrameLayout mapEmpty;

    @ViewById(R.id.noConnection)
    RelativeLayout noConnection;

    @ViewById(R.id.closeNoConnection)
    ImageView closeNoConnection;

    @ViewById(R.id.imageMapEmpty)
    protected ImageView imageMapEmpty;

    @ViewById(R.id.graph_fragment)
    FrameLayout graphFragment;

    @ViewById(R.id.fragment_player_card_view)
    CardView cardviewFragmentPlayer;
    @ViewById(R.id.fragment_player)
    FrameLayout fragmentPlayer;

    @ViewById(R.id.countDown)
    CountDown countDown;

    @ViewById(R.id.layout_scroll)
    HorizontalScrollView horizontalScrollview;

    @ViewById(R.id.mapFailed)
    protected LinearLayout mapFailed;

    @ViewById(R.id.profileImageLoaded)
    RoundedImageView profileImage;

    @ViewById(R.id.video)
    protected FrameLayout videoRepeat;

    @ViewById(R.id.potential_runner_bottom)
    protected LinearLayout bottomBar;
    @ViewById(R.id.button_share_gps)
    protected Button buttonShareGps;
    @ViewById(R.id.placeholder_view_map)
    View placeholderMap;
    @ViewById(R.id.tab_profile)
    protected LinearLayout tabProfile;
    @ViewById(R.id.tab_trophy)
    protected LinearLayout tabTrophy;
    @ViewById(R.id.tab_banner)
    protected LinearLayout tabBanner;

    @ViewById(R.id.tab_bar_layout_full_bottom_no_connection)
    View blackNoConnection;

    /**
     * Null until the `getMapAsync` callback in `setMap` delivers the map. `setMapAux` shows
     * `mapFailed` while it is still null.
     */
    private GoogleMap mMap;
    /**
     * Athlete markers only; each marker's title is the athlete id as a string.
     * `changePositionAthleteMarkers` matches markers to athletes by that title, and
     * `markerClicked` uses it to open the athlete. Markers are added asynchronously, so the list
     * may briefly hold fewer entries than there are followed athletes.
     */
    private ArrayList<Marker> markers;
    private SupportMapFragment mMapFragment;

    /**
     * Holds one of the six position constants below. The map, graph, player and right-menu code
     * only acts while it equals `fragmentPositionLiveMap`.
     */
    private int currentFragment;
    /**
     * These must stay distinct compile-time constants because `setTabPosition` uses them as switch
     * labels. The values themselves are only identifiers.
     */
    private final int fragmentPositionLiveMap = 1;
    private final int fragmentPositionResults = 2;
    private final int fragmentPositionProfile = 3;
    private final int fragmentPositionFollowing = 4;
    private final int fragmentPositionTrophies = 5;
    private final int fragmentPositionBanner = 6;

    //Fragments
    private boolean isChangingFragment;
    private FragmentGraphElevation fragmentGraph;
    private FragmentResultsExt fragmentResults;
    private FragmentFollowing fragmentFollowing;
    private FragmentTrophies fragmentTrophies;
    private FragmentBanner fragmentBanner;
    private FragmentSmallLivePlayer fragmentSmallLivePlayer;

    /**
     * Null until the first subscription load. `setFollowingAthletesArray` replaces it whole, while
     * `getAthleteAndUpdatePosition` replaces single entries in place by dorsal.
     */
    private ArrayList<DataAthlete> followingAthletesArray;
    /**
     * Rebuilt on every `getRace` with the event names in race order, so index i matches
     * `GlobalVariables.posEvent` == i.
     */
    private ArrayList<String> raceTypes;
    /**
     * Notification payload taken from `onNewIntent`. It is cleared once `processExtras2` has
     * dispatched it, so the same notification is not acted on twice.
     */
    protected NotificationData notificationData;

    private AtomicBoolean isPhotosListOpen = new AtomicBoolean();
    /**
     * Forces a tab handler to rebuild its fragment even when that tab is already current. The
     * handler that runs next consumes it by setting it back to false.
     */
    private boolean typeEventChanged;
    /**
     * Maps split name to split for the current event. `markerClicked` looks a marker title up here
     * first to tell split markers from athlete markers.
     */
    private Map<String, Split> splitsHashMap;
    private Dialog dialogLoader;
    private AlertDialog alertDialogAskForRunner;
    private AlertDialog alertDialogAskForRunnerSeeYou;

    private static final int REQUEST_CODE_LOGIN = 9131;
    private static final int REQUEST_CODE_ATHLETE_DETAIL = 243;
    private static final int REQUEST_SWITCH_EVENT = 43962;
    
    /**
     * When true, `tabLiveClicked` reloads the race with caches cleared instead of only refreshing
     * followed athletes. `loadEvent` and the race socket set it; `setMapAux` clears it once the
     * map has been redrawn.
     */
    private boolean getRace = false;
    /**
     * Makes the next `getRace` skip the subscription fetch and go straight to `setMap` and
     * `setLivePlayer`. `getRace` resets it after that one use.
     */
    private boolean getRaceOnly = false;
    private Handler handler;
    private int followingNumber = 0;
    /**
     * Only one timer exists at a time: it is cancelled before a replacement is created in
     * `setAthletesInMap`, and again in `hidePlayerAndGraph` and `onPause`.
     */
    private Timer timer;
    private Race mRace;
    private static final int REQUEST_CODE_ACTION_BINDING_VIDEOREP = 84;
    private static final int REQUEST_CODE_ACTION_BINDING_PROFILE = 251;
    /**
     * These three fields hold the video-replay arguments while the action-binding screen is open,
     * so `onRequestActionBindingVideoReplay` can continue with the same athlete, split and time.
     */
    private DataAthlete openVideoAthlete;
    private Split openVideoSplit;
    private Long openVideoTime;
    /**
     * False only during the first `onResume`, which is set true at its end. `init` has already
     * loaded followed athletes and the player, so only later resumes refresh them.
     */
    private boolean secondTime;

    private ArrayList<String> followingAthletesIds;

    /**
     * Runs its body at most once per activity thanks to `executed`, and only while the live map
     * tab is current. A post that lands on another tab leaves `executed` false, so a later post
     * can still run it. It is posted from the countdown end animation and from `setMapAux`, each
     * time after `removeCallbacks`, so only one post is pending at once.
     */
    private Runnable onLoadedMap = new Runnable() {
        private boolean executed = false;

        @Override
        public void run() {
            if (currentFragment == fragmentPositionLiveMap && !executed) {
                executed = true;
                processExtras2(new UnifiedDefaultCallback<Boolean>() {
                    @Override
                    public void onResult(boolean result, Boolean object, String errorText, int errorCode) {
                        // Cleared whatever the outcome, so a notification that failed to dispatch
                        // is not retried on the next map load.
                        notificationData = null;
                        // `object` is false when there was no notification, for unknown types, and
                        // also for split and athlete notifications. Those navigate away yet still
                        // reach this branch. An ended event sends the user to results; otherwise
                        // the share-GPS question may be asked.
                        if (!object) {
                            if (mRace != null && mRace.getDataRace().hasEnded(GlobalVariables.posEvent)) {
                                tabResultsClicked();
                            } else {
                                askForRunner();
                            }
                        }
                    }
                });
            }
        }
    };

    /**
     * `setMap` calls `reset()` on this before each new map and hands it to both the map-loaded
     * callback and a 5-second delayed post. `setMapAux` therefore still runs if the loaded
     * callback never arrives.
     */
    private RunnableOnce runnableSetMapAux = new RunnableOnce() {
        @Override
        public void runOnce() {
            setMapAux();
        }
    };

    @Inject
    TwitterService twitterService;

    @Inject
    AppUserService appUserService;

    @Inject
    SocketService socketService;

    @Inject
    SubscriptionService subscriptionService;

    /**
     * Race-channel listener: each message goes through a `RunnableLazy` built with 10000, and then
     * a further 5-second post. A message equal to the current race slug does nothing; anything
     * else triggers a full live-tab reload.
     */
    private SocketService.OnSubscriptionListener onSocketSubscriptionRace = new SocketService.OnSubscriptionListener() {

        private RunnableLazy<String> runnableLazy = new RunnableLazy<String>(10000) {
            @Override
            public void runLazy(String... args) {
                handler.postDelayed(() -> {
                    if (args != null && args.length > 0 && GlobalVariables.race.equals(args[0])) {
                    } else {
                        // All three flags are needed: `typeEventChanged` lets `tabLiveClicked`
                        // rebuild even though the live tab is current, `getRace` makes it reload
                        // the race with caches cleared, and `getRaceOnly` skips the subscription
                        // fetch in that reload.
                        typeEventChanged = getRace = getRaceOnly = true;
                        // The delayed post can run after the activity has started finishing, so
                        // the reload is skipped then. `onPause` also drops pending posts through
                        // `removeCallbacksAndMessages`.
                        if (!isDestroyed() && !isFinishing()) {
                            tabLiveClicked();
                        }
                    }
                }, 5000);
            }
        };

        @Override
        public void onSubscriptionResponse(String mesage) {
            runnableLazy.run(mesage);
        }
    };

    /**
     * Athlete-channel listener: the message is treated as an athlete id and passed through a
     * `RunnableLazy` built with 500 before the athlete is fetched and the markers are moved.
     */
    private SocketService.OnSubscriptionListener onSocketSubscriptionAthletes = new SocketService.OnSubscriptionListener() {

        private RunnableLazy<String> runnableLazy = new RunnableLazy<String>(500) {
            @Override
            public void runLazy(String... args) {
                if (args != null && args.length > 0) {
                    getAthleteAndUpdatePosition(args[0]);
                }
            }
        };

        @Override
        public void onSubscriptionResponse(String mesage) {
            runnableLazy.run(mesage);
        }
    };
    /**
     * Together with `commingFromPause`, lets `onResume` reload the event after a long pause; both
     * are written only in `onPause`.
     */
    private long wentToPause;
    private boolean commingFromPause = false;

    /**
     * A notification arriving while this activity already exists is processed at once, without
     * waiting for the map-loaded path used at start-up.
     */
    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        try {
            notificationData = NotificationConverter.getNotificationData(intent);
            processExtras2(new UnifiedDefaultCallback<Boolean>() {
                @Override
                public void onResult(boolean result, Boolean object, String errorText, int errorCode) {
                    // The notification is cleared only when the callback reports success.
                    // Otherwise `onLoadedMap` can still pick it up later.
                    if (result) {
                        notificationData = null;
                    }
                }
            });
        } catch (Exception e) {
            // Any exception from parsing the intent or dispatching is only logged, so a malformed
            // notification leaves the screen as it was.
            Log.e(ActivityMap.class.toString(), "Error loading notification data from intent");
        }
    }

    /**
     * Call order matters. Injection must come first because nearly every later step uses injected
     * services. `currentFragment` must be the live map before `getRace` leads to `setMap`, which
     * only runs on that tab. `processExtras1` must switch `GlobalVariables.race` before `getRace`
     * reads it. The loader dialog shown here is dismissed by `setCameraMapAndPoints`, or by
     * `getPoints` when it fails.
     */
    @AfterViews
    void init() {
        ViewLiveApp.getInstance().getAppComponent().inject(this);
        ViewCommonsApp.getInstance().getAppComponent().inject(this);
        currentFragment = fragmentPositionLiveMap;

        TwitterCore.getInstance();

        dialogLoader = CustomDialog.showDialogTransparent(new ProgressDialogSimple(this), this);
        placeholderMap.setVisibility(View.VISIBLE);

        processExtras1();
        handler = new Handler();

        // Static weak reference so other code can reach this instance without keeping it alive;
        // `onDestroy` clears it.
        activity = new WeakReference<>(this);

        followAthleteByLaunch();

        configureUI();

        configureAutologin();

        initLiveParentActivity();
        initButtons();

        getRace();

        setLivePlayer();
        setProfileImage();
    }

    /**
     * Each of the three side panels restores the countdown and right menu when it hides, undoing
     * what the `open*List` overrides hid.
     */
    @Override
    protected void initButtons() {
        super.initButtons();
        videoRepetitionsPanel.setOnVisibilityChangedListener(visible -> {
            if (!visible) {
                showCountDown();
                showRightMenu();
            }
        });
        videoRepetitionsPanel.setOnFindAthleteClickedListener(view -> searchLayoutClicked());
        videoRepetitionsPanel.setOnUserInteractionListener(new VideoRepetitionsPanel.OnUserInteractionListener() {
            @Override
            public void onAthleteClicked(DataAthlete athlete) {
                navigateToAthlete(athlete.getId());
            }

            // Takes the time from the athlete's ranking for `rankType`, preferring `rawTime` and
            // using `time` only when `rawTime` is null. Without a ranking it falls back to the
            // times map, whose value is a string parsed to a long. For example, time "3600"
            // becomes 3600L, while a non-numeric string throws `NumberFormatException`.
            @Override
            public void onVideoRepClicked(DataAthlete athlete, Split split, String rankType) {
                if (athlete.getRankings() != null && athlete.getRankings().containsKey(rankType)) {
                    Ranking split_rank = athlete.getRankings().get(rankType);
                    if (split_rank != null) {
                        openVideoRepetitionPlayer(athlete, split, split_rank.getRawTime() == null ? split_rank.getTime() : split_rank.getRawTime());
                    }
                } else if (athlete.getTimes().containsKey(rankType)) {
                    Time split_rank = athlete.getTimes().get(rankType);
                    if (split_rank != null) {
                        openVideoRepetitionPlayer(athlete, split, Long.parseLong(split_rank.getTime()));
                    }
                }
            }
        });
        photoPanel.setOnVisibilityChangedListener(visible -> {
            if (!visible) {
                showCountDown();
                showRightMenu();
            }
        });
        // Without a stored Twitter session the user is first sent to enable it. Otherwise a tweet
        // is composed with the race hashtag from the parent activity.
        twitterPanel.setOnCreateTweetClickListener(view -> {
            if (!myPrefs.twitterSession().exists()) {
                goToEnableTwitter();
            } else {
                twitterService.sendTweet(hashtag, this);
            }
        });
        twitterPanel.setOnVisibilityChangedListener(visible -> {
            if (!visible) {
                showCountDown();
                showRightMenu();
            }
        });
    }

    /**
     * The permission check returns an action binding for "athlete_videorepetition". A null binding
     * opens the player directly. A non-null binding first stores the arguments and opens the
     * binding screen for result, and the player follows only if that screen returns OK.
     */
    private void openVideoRepetitionPlayer(DataAthlete data, Split rank, Long time) {
        appService.havePermission(GlobalVariables.race,
                getString(R.string.display_language),
                "athlete_videorepetition",
                new UnifiedDefaultCallback<CVActionBinding>() {
                    @Override
                    public void onResult(boolean result, CVActionBinding cvActionBinding, String errorText, int errorCode) {
                        if (cvActionBinding == null) {
                            openVideoRepetitionPlayerAux(data, rank, time);
                        } else {
                            openVideoAthlete = data;
                            openVideoSplit = rank;
                            openVideoTime = time;
                            ActivityActionBinding_
                                    .intent(ActivityMap.this)
                                    .actionBinding(cvActionBinding)
                                    .raceSlug(GlobalVariables.race)
                                    .token(analyticsService.getToken())
                                    .actionTarget("athlete_videorepetition")
                                    .startForResult(REQUEST_CODE_ACTION_BINDING_VIDEOREP);
                        }
                    }
                });
    }

    /**
     * Continues the replay that `openVideoRepetitionPlayer` deferred, using the three stored
     * fields, but only for `RESULT_OK`.
     */
    protected void onRequestActionBindingVideoReplay(int resultCode, Intent data) {
        if (resultCode == Activity.RESULT_OK) {
            openVideoRepetitionPlayerAux(openVideoAthlete, openVideoSplit, openVideoTime);
        }
    }

    /**
     * Builds the stream URL from race slug, the split's physical location, athlete id and time.
     * For race "r1", location "km10", athlete "a7" and time 3600 it becomes
     * `BASE/api/races/r1/video/km10/a7/3600`. The share URL omits the time.
     */
    private void openVideoRepetitionPlayerAux(DataAthlete athlete, Split dataAthlete, Long time) {
        ActivityVideoPlayer_.intent(ActivityMap.this)
                .url(Constants.BASEURL.BASE + "/api/races/" + GlobalVariables.race + "/video/" + dataAthlete.getPhysicalLocation() + "/" + athlete.getId() + "/" + time)
                .shareUrl(Constants.BASEURL.BASE_SHARING + "video/" + GlobalVariables.race + "/" + athlete.getId() + "/" + dataAthlete.getPhysicalLocation()).start();
    }

    /**
     * Asset colours and the countdown splash are applied only when `GlobalVariables.appAssets` is
     * loaded; otherwise layout defaults stay.
     */
    private void configureUI() {
        if (Constants.UI.hideProfileTab)
            tabProfile.setVisibility(View.GONE);

        // set CounDown Splash
        if (GlobalVariables.appAssets != null) {
            countDown.setupBackground(GlobalVariables.appAssets.getSplash(), GlobalVariables.appAssets.getMainColor());

            countDown.setupPrimaryColor(GlobalVariables.appAssets.getAccentColor());
            placeholderMap.setBackgroundColor(DisplayUtils.strToColor(GlobalVariables.appAssets.getDarkestGreyColor(), 0));

        }

        // The banner lookup is asynchronous, so the banner and profile tabs may change visibility
        // after the rest of the UI is configured.
        initMoreInfoButton();
    }

    /**
     * Requests the "live_tab" banner. A failure is routed into `onSuccess(null)`, so both outcomes
     * go through the same update and a failure simply hides the banner tab.
     */
    private void initMoreInfoButton() {
        assetsService.getBanner(GlobalVariables.race, getString(R.string.display_language),
                "live_tab", new EmptyDefaultCallback<CVBrand>() {
                    @Override
                    public void onSuccess(CVBrand cvBrand) {
                        initMoreInfoButton(cvBrand);
                    }

                    @Override
                    public void onFailure(String s, int i) {
                        onSuccess(null);
                    }
                });
    }

    /**
     * The banner and profile tabs never show together: a banner hides the profile tab, and the
     * `hideProfileTab` constant hides it in every case. View fields are null-checked before use.
     */
    protected void initMoreInfoButton(CVBrand asset) {
        if (tabBanner != null) {
            tabBanner.setVisibility(asset != null ? View.VISIBLE : View.GONE);
            if (asset != null) {
                tabProfile.setVisibility(View.GONE);
            }
            if (Constants.UI.hideProfileTab)
                tabProfile.setVisibility(View.GONE);
        }

        if (banner_text != null && asset != null) {
            banner_text.setText(asset.getTitle());
        }
    }

    /**
     * Logs in with the configured app credentials only when no user is logged in and `autoLogin`
     * is on. The request also sends the analytics token, the device's `ANDROID_ID` and the package
     * name. The avatar is refreshed on the UI thread only for status "ok"; failures are ignored.
     */
    private void configureAutologin() {
        appUserService.loggedUser(new UnifiedDefaultCallback<User>() {
            @Override
            public void onResult(boolean result, User object, String errorText, int errorCode) {
                if ((!result || object == null) && Constants.USER.autoLogin) {
                    String deviceId = Settings.Secure.getString(getContentResolver(),
                            Settings.Secure.ANDROID_ID);

                    appUserService.login(new Credentials(Constants.USER.userLogin, Constants.USER.userPassword, "android", analyticsService.getToken(), deviceId, getApplication().getPackageName()), new DefaultCallback<ResponseLogin>() {
                        @Override
                        public void onSuccess(ResponseLogin result) {
                            if (result.getStatus().equals("ok")) {
                                runOnUiThread(()->setProfileImage());
                            }
                        }

                        @Override
                        public void onFailure(String errorText, int errorCode) {

                        }
                    });
                }
            }
        });

    }

    /**
     * Handles a pending inscription stored in preferences. It is added to the subscription, every
     * athlete returned is marked followed by dorsal, and the preference is removed so it is
     * applied once. On failure the preference stays, so the next start tries again.
     */
    private void followAthleteByLaunch() {
        String launchInscr = myPrefs.launchInscription().get();
        if (launchInscr != null && launchInscr.length() > 0) {
            String token = analyticsService.getToken();
            String dataKey = getString(R.string.display_language);
            subscriptionService.putAthleteToSubscription(GlobalVariables.race,
                    myPrefs.subscriptionId().get(),
                    myPrefs.launchInscription().get(),
                    token, getPackageName(), dataKey, new DefaultCallback<SubscriptionResponse>() {
                        @Override
                        public void onSuccess(SubscriptionResponse result) {
                            if (result != null && result.getData() != null) {
                                for (DataAthlete athlete : result.getData()) {
                                    smAthleteService.setAthleteFollowed(GlobalVariables.race,
                                            new AthleteFollowed(athlete.getDorsal()),
                                            new EmptyDefaultCallback<>());
                                }
                            }
                            myPrefs.launchInscription().remove();
                        }

                        @Override
                        public void onFailure(String errorText, int errorCode) {
                        }
                    });
        }
    }

    private void setCountDownData(Race mRace) {
        countDown.setRace(mRace, GlobalVariables.posEvent);
    }

    /**
     * Listeners are wired on every call, but the countdown only starts when a race is given.
     */
    private void initCountDown(Race mRace) {
        countDown.setOnBackClickListener(view -> onBackPressed());
        countDown.setOnRaceClickListener(view -> raceClicked());
        countDown.setOnSearchClickListener(view -> searchLayoutClicked());

        // The end-animation runnable clears itself first so it fires once. It then replaces any
        // pending `onLoadedMap` post with one 100 ms later.
        countDown.onEndAnimationRunnable(() -> {
            countDown.onEndAnimationRunnable(null);
            handler.removeCallbacks(onLoadedMap);
            handler.postDelayed(onLoadedMap, 100);
        });

        if (mRace != null) {
            setCountDownData(mRace);
            countDown.start(2000, 750);
        }
    }

    /**
     * Stores the list and derives the id list used by `markerClicked`, then updates the badge. The
     * video-repeat button is first shown if any athlete is followed, then recomputed from the
     * panel's data. It is recomputed again once the event intervals arrive. A null list would
     * throw at `size()`, so callers pass checked data.
     */
    private void setFollowingAthletesArray(ArrayList<DataAthlete> result) {

        followingAthletesArray = result;
        followingAthletesIds = subscriptionService.createArrayOfFollowingIds(followingAthletesArray);

        setFollowingNumber(followingAthletesArray.size());
        updateVideoRepeatButton(followingAthletesArray.size() > 0);
        // The intervals answer arrives later on an unknown thread, hence `runOnUiThread` before
        // touching the panel.
        raceService.getIntervals(GlobalVariables.race, GlobalVariables.event, new UnifiedDefaultCallback<ArrayList<Interval>>() {
            @Override
            public void onResult(boolean result, ArrayList<Interval> object, String errorText, int errorCode) {
                if (result) {
                    runOnUiThread(() -> {
                        videoRepetitionsPanel.setEventIntervals(object);
                        updateVideoRepeatButton(videoRepetitionsPanel.hasAthletesWithVideoRepetition());
                    });
                }
            }
        });
        videoRepetitionsPanel.setFollowingAthletes(followingAthletesArray);
        updateVideoRepeatButton(videoRepetitionsPanel.hasAthletesWithVideoRepetition());

        // Markers and graph are rebuilt only when a map exists and the live tab is showing; other
        // tabs just keep the new list.
        if (mMap != null) {
            if (fragmentPositionLiveMap == currentFragment) {
                setAthletesInMap(mMap, ActivityMap.this);
                setGraph();
            }
        }
    }

    private void updateVideoRepeatButton(boolean visible) {
        if (visible) videoRepeat.setVisibility(View.VISIBLE);
        else videoRepeat.setVisibility(View.GONE);
    }

    /**
     * Fetches the stored subscription. An empty subscription id fails immediately with `(null,
     * 0)`. A response without data is also reported as a failure. On success the list is applied
     * on the UI thread before the caller's callback runs, so callers see the updated fields.
     */
    public void getFollowing(DefaultCallback<SubscriptionResponse> callbackSubs) {
        if (!myPrefs.subscriptionId().get().isEmpty()) {
            subscriptionService.getSubscription(GlobalVariables.race, GlobalVariables.event, myPrefs.subscriptionId().get(), new DefaultCallback<SubscriptionResponse>() {
                @Override
                public void onSuccess(SubscriptionResponse result) {
                    runOnUiThread(() -> {
                        if (result != null && result.getData() != null) {
                            setFollowingAthletesArray(result.getData());
                            if (callbackSubs != null) callbackSubs.onSuccess(result);
                        } else {
                            onFailure(null, 0);
                        }
                    });
                }

                @Override
                public void onFailure(String errorText, int errorCode) {
                    if (callbackSubs != null) callbackSubs.onFailure(errorText, errorCode);
                }
            });
        } else {
            if (callbackSubs != null) callbackSubs.onFailure(null, 0);
        }
    }

    /**
     * The share-GPS button is visible only when sharing is enabled for an event with athletes, the
     * race has valid data, and the user earlier answered yes to being an athlete. The callback
     * always receives the final visibility; every other path hides the button and reports false.
     */
    private void setupShareGPS(DefaultCallback<Boolean> callback) {
        if (shareGPSEnabled(true)) {
            if (mRace != null && mRace.hasValidData()) {
                appUserService.askedAsAthlete(mRace.getDataRace().getName(), new DefaultCallback<Boolean>() {
                    @Override
                    public void onSuccess(Boolean result) {
                        analyticsService.liveIsParticipant(result != null && result);
                        if (result != null && result) {
                            buttonShareGps.setVisibility(View.VISIBLE);
                        } else {
                            buttonShareGps.setVisibility(View.GONE);
                        }
                        if (callback != null) callback.onSuccess(buttonShareGps.getVisibility() == View.VISIBLE);
                    }

                    @Override
                    public void onFailure(String errorText, int errorCode) {
                        buttonShareGps.setVisibility(View.GONE);
                        analyticsService.liveIsParticipant(false);
                        if (callback != null) callback.onSuccess(false);
                    }
                });
                // Returns here so the hide-and-report-false lines below run only when the
                // asynchronous check was not started.
                return;
            }
        }
        buttonShareGps.setVisibility(View.GONE);
        if (callback != null) callback.onSuccess(false);
    }

    private void setupAnalytics() {
        analyticsService.currentRaceAndEvent(GlobalVariables.race, GlobalVariables.event);
    }

    protected void getRace() {
        getRace(false);
    }

    /**
     * `cleanCache` clears both service caches first so the reload cannot reuse stale race or
     * athlete data. An invalid or null result is passed to `onFailure`, which shows a toast unless
     * the activity is finishing.
     */
    private void getRace(boolean cleanCache) {
        if (cleanCache) {
            raceService.invalidateAnyCache();
            athleteService.invalidateAnyCache();
        }
        raceTypes = new ArrayList<>();
        raceService.get(GlobalVariables.race, new DefaultCallback<Race>() {
            @Override
            public void onSuccess(Race result) {
                if (result != null && result.hasValidData()) {
                    runOnUiThread(() -> {
                        if (result.getDataRace() != null) {
                            mRace = result;
                            setupShareGPS(null);
                            setupTrophies();
                        }
                        if (result.getDataRace() != null || getRace) {
                            enableTwitter(result.getDataRace().getTwitter() != null && result.getDataRace().getTwitter().getHashtag() != null, twitter);
                            // Resolves which event to show. An empty event name takes index 0. A
                            // known name takes its index: events ["10K", "21K"] with "21K" give
                            // index 1. An unknown name such as "5K" also falls back to 0.
                            if (StringUtils.isEmpty(GlobalVariables.event) && result.getDataRace().getEvents().size() > 0) {
                                GlobalVariables.setRace(result, 0);
                            } else if (!StringUtils.isEmpty(GlobalVariables.event)) {
                                boolean changedEvent = false;
                                for (int i = 0; i < result.getDataRace().getEvents().size(); i++) {
                                    if (StringUtils.isEqual(result.getDataRace().getEvents().get(i).getName(), GlobalVariables.event)) {
                                        GlobalVariables.setRace(result, i);
                                        changedEvent = true;
                                        break;
                                    }
                                }
                                if (!changedEvent) {
                                    GlobalVariables.setRace(result, 0);
                                }

                            }
                            setupAnalytics();
                            // `mapService` must receive the resolved event index before `setMap`
                            // leads to route drawing.
                            mapService.setRace(result, GlobalVariables.posEvent);
                            for (int i = 0; i < result.getDataRace().getEvents().size(); i++) {
                                raceTypes.add(result.getDataRace().getEvents().get(i).getName());
                            }
                            initCountDown(result);

                            // Both branches end in `setMap`, and the subscription path does so
                            // even when the subscription fetch fails. The map is therefore drawn
                            // with or without followed athletes.
                            if (getRaceOnly) {
                                setMap();
                                setLivePlayer();
                                getRaceOnly = false;
                            } else {
                                getFollowing(new DefaultCallback<SubscriptionResponse>() {
                                    @Override
                                    public void onSuccess(SubscriptionResponse result) {
                                        setMap();
                                    }

                                    @Override
                                    public void onFailure(String errorText, int errorCode) {
                                        setMap();
                                    }
                                });
                            }
                        }
                    });
                } else {
                    onFailure(null, 0);
                }
            }

            @Override
            public void onFailure(String errorText, int errorCode) {
                if (!isDestroyed() && !isFinishing())
                    runOnUiThread(() -> Toast.makeText(ActivityMap.this, R.string.error_occurred, Toast.LENGTH_SHORT).show());
            }
        });
    }

    /**
     * The trophy tab is shown only when the current event has at least one trophy. Any exception,
     * such as a missing race or an out-of-range event index, hides it.
     */
    private void setupTrophies() {
        try {
            if (mRace.getDataRace().getEvents().get(GlobalVariables.posEvent).getTrophies() == null || mRace.getDataRace().getEvents().get(GlobalVariables.posEvent).getTrophies().size() <= 0) {
                tabTrophy.setVisibility(View.GONE);
            } else {
                tabTrophy.setVisibility(View.VISIBLE);
            }
        } catch (Exception e) {
            tabTrophy.setVisibility(View.GONE);
        }
    }

    /**
     * Returns true only for twitter (when a hashtag exists), the three photo types and profile.
     * Split and athlete types navigate but return false, as do unknown types. Profile opens after
     * a 2000 ms delay and creates the handler if it does not exist yet.
     */
    private boolean processExtrasAux() {
        switch (notificationData.getType()) {
            case "split":
                navigateToSplit(notificationData.getRace(), notificationData.getEvent(), notificationData.getSplit());
                break;
            case "athlete":
            case "athlete_video":
                navigateToAthlete(notificationData.getAthlete());
                break;
            case "twitter":
                if (hashtag != null) {
                    twitterClicked();
                    analyticsService.pushNotificationOpenTwitter();
                    return true;
                } else {
                    analyticsService.pushNotificationOpenTwitter();
                }
                break;
            case "photos":
            case "photo":
            case "upload_photo":
                photosClicked();
                analyticsService.pushNotificationOpenPhotos();
                return true;

            case "profile":
                if (handler == null) handler = new Handler();
                handler.postDelayed(this::tabProfileClicked, 2000);
                return true;
        }
        return false;
    }

    /**
     * Looks up the notification's event by name. For example, event "21K" in ["10K", "21K"] sets
     * `posEvent` 1. When there is no match, or no event name, the first event of the race is used
     * and the event name is overwritten to match.
     */
    private void processExtras_PosEvent() {
        boolean found = false;
        if (mRace != null && mRace.hasValidData() && mRace.getDataRace().getEvents() != null && notificationData != null && !StringUtils.isEmpty(notificationData.getEvent())) {
            for (int i = 0; i < mRace.getDataRace().getEvents().size(); i++) {
                if (StringUtils.isEqual(notificationData.getEvent(), mRace.getDataRace().getEvents().get(i).getName())) {
                    GlobalVariables.event = notificationData.getEvent();
                    GlobalVariables.posEvent = i;
                    setupAnalytics();
                    found = true;
                    break;
                }
            }
        }
        if (!found && mRace != null && mRace.hasValidData() && mRace.getDataRace().getEvents() != null) {
            GlobalVariables.event = mRace.getDataRace().getEvents().get(0).getName();
            GlobalVariables.posEvent = 0;
            setupAnalytics();
        }
    }

    /**
     * Only switches the global race slug and event name when the notification names another race.
     * `posEvent` is reset to 0 and later resolved by `getRace`.
     */
    private void processExtras1() {
        if (notificationData != null && !StringUtils.isEqual(GlobalVariables.race, notificationData.getRace())) {
            GlobalVariables.race = notificationData.getRace();
            GlobalVariables.event = notificationData.getEvent();
            GlobalVariables.posEvent = 0;
            setupAnalytics();
        }
    }

    /**
     * A notification for another race loads that race first, makes it current with event index 0,
     * then resolves the event. If loading fails, it is still dispatched against the current race.
     * With no notification the callback receives false at once.
     */
    private void processExtras2(DefaultCallback<Boolean> callback) {
        if (notificationData != null) {
            if (!GlobalVariables.race.equals(notificationData.getRace())) {
                raceService.get(notificationData.getRace(), new DefaultCallback<Race>() {
                    @Override
                    public void onSuccess(Race result) {
                        GlobalVariables.setRace(result, 0);
                        mRace = result;
                        processExtras_PosEvent();
                        callback.onSuccess(processExtrasAux());
                    }

                    @Override
                    public void onFailure(String errorText, int errorCode) {
                        callback.onSuccess(processExtrasAux());
                    }
                });
            } else {
                callback.onSuccess(processExtrasAux());
            }
        } else {
            callback.onSuccess(false);
        }
    }

    /**
     * Runs only on the live tab of a living activity, and each call creates a fresh
     * `SupportMapFragment` that replaces the content fragment. The map gets no toolbar, no
     * rotation and the dark raw style.
     */
    protected void setMap() {
        if (!isDestroyed() && !isFinishing() && currentFragment == fragmentPositionLiveMap) {
            mMapFragment = SupportMapFragment.newInstance(new GoogleMapOptions());
            changeFragment(mMapFragment);
            analyticsService.screenLiveHome(this);
            runnableSetMapAux.reset();
            mMapFragment.getMapAsync(googleMap -> {
                if (!isDestroyed() && !isFinishing()) {
                    mMap = googleMap;
                    mMap.getUiSettings().setMapToolbarEnabled(false);
                    mMap.getUiSettings().setRotateGesturesEnabled(false);
                    mMap.setMapStyle(MapStyleOptions.loadRawResourceStyle(this, R.raw.map_style_dark));
                    mMap.setOnMapLoadedCallback(() -> runnableSetMapAux.run());
                }
            });
            // Fallback trigger, so `setMapAux` runs within 5 seconds even if the map-loaded
            // callback never fires.
            handler.postDelayed(runnableSetMapAux, 5000);
        }
    }

    /**
     * `mapService.setRace` comes before `getPoints` because route drawing reads from it. The split
     * map is rebuilt before click handling needs it. Whether or not the map exists, the
     * placeholder is hidden and `getRace` is cleared at the end.
     */
    protected void setMapAux() {
        if (!isFinishing() && !isDestroyed()) {
            mapService.setRace(mRace, GlobalVariables.posEvent);
            showPlayerAndGraph();
            setSplitHashMap();
            getPoints();
            if (mMap != null) {
                mMap.setOnMarkerClickListener(marker -> {
                    markerClicked(marker);
                    return true;
                });

                // Zoom analytics are debounced: `onEndMoving` runs 1 s after the last camera move,
                // compares the new zoom with `lastZoom`, and logs only when the zoom direction
                // changes after a first one. Starting at zoom 12, going to 14 sets `lastAction` 1
                // without logging. Then going to 13 logs zoom-out and sets -1, and going further
                // out logs nothing. A move without zoom resets `lastAction` to 0.
                mMap.setOnCameraMoveListener(new GoogleMap.OnCameraMoveListener() {

                    private float lastZoom = mMap.getCameraPosition().zoom;
                    private int lastAction = 0;

                    Runnable onEndMoving = () -> {
                        if (lastZoom != mMap.getCameraPosition().zoom) {
                            if (lastZoom < mMap.getCameraPosition().zoom) {
                                if (lastAction != 1) {
                                    if (lastAction != 0)
                                        analyticsService.eventScreenHomeRaceZoomIn();
                                    lastAction = 1;
                                }
                            } else {
                                if (lastAction != -1) {
                                    if (lastAction != 0)
                                        analyticsService.eventScreenHomeRaceZoomOut();
                                    lastAction = -1;
                                }
                            }
                            lastZoom = mMap.getCameraPosition().zoom;
                        } else lastAction = 0;
                    };
                    @Override
                    public void onCameraMove() {
                        handler.removeCallbacks(onEndMoving);
                        handler.postDelayed(onEndMoving, 1000);
                    }
                });

                mapFailed.setVisibility(View.GONE);
            } else {
                mapFailed.setVisibility(View.VISIBLE);
            }
        } else {
            dismissDialogLoader();
        }
        placeholderMap.setVisibility(View.GONE);
        getRace = false;
        handler.removeCallbacks(onLoadedMap);
        // Replaces any pending `onLoadedMap` with one 500 ms later, so pending notifications are
        // handled once the map is drawn.
        handler.postDelayed(onLoadedMap, 500);
    }


    /**
     * Rebuilt from scratch so splits of a previously shown event disappear. Two splits with the
     * same name keep the later one.
     */
    private void setSplitHashMap() {
        splitsHashMap = new HashMap<>();
        if (mRace != null && mRace.hasValidData()) {
            for (Split split : mRace.getDataRace().getEvents().get(GlobalVariables.posEvent).getSplits()) {
                splitsHashMap.put(split.getName(), split);
            }
        }
    }

    private void navigateToSplit(String raceId, String eventId, String splitId) {
        ActivitySplitDetail_.intent(ActivityMap.this).race(raceId).event(eventId).splitId(splitId).start().withAnimation(R.anim.vl_enter_bottom, 0);
        analyticsService.eventScreenHomeRaceSplit();
    }

    private void navigateToAthlete(String athleteId) {
        ActivityAthleteDetail_.intent(ActivityMap.this).userId(athleteId).startForResult(REQUEST_CODE_ATHLETE_DETAIL);
        analyticsService.eventScreenHomeRaceAthlete();
    }

    /**
     * A title found among the split names opens that split. Otherwise a title found among the
     * followed ids opens that athlete. Offline, the notification is shown only if it is not
     * already showing.
     */
    private void markerClicked(Marker marker) {
        if (isConnectedToInternet) {
            Split split = splitsHashMap.get(marker.getTitle());
            if (split != null) {
                navigateToSplit(GlobalVariables.race, GlobalVariables.event, split.getName());
            } else if (followingAthletesIds.contains(marker.getTitle())) {
                navigateToAthlete(marker.getTitle());
            }
        } else if (!isShowingConnectionNotification) {
            showNoConnectionNotification();
        }
    }

    /**
     * Uses the loaded race when it is valid; otherwise fetches it, sets `mapService`, and draws on
     * the UI thread. On failure the loader is dismissed so the screen does not stay blocked.
     */
    private void getPoints() {
        if (mRace != null && mRace.hasValidData()) {
            setCameraMapAndPoints();
        } else {
            raceService.get(GlobalVariables.race, new DefaultCallback<Race>() {
                @Override
                public void onSuccess(Race result) {
                    mRace = result;
                    mapService.setRace(mRace, GlobalVariables.posEvent);
                    runOnUiThread(() -> setCameraMapAndPoints());
                }

                @Override
                public void onFailure(String errorText, int errorCode) {
                    runOnUiThread(() -> {
                        if (dialogLoader != null) {
                            dialogLoader.dismiss();
                        }
                    });
                }
            });
        }
    }

    /**
     * Shows the splash image behind the empty-map view. Exceptions, for example from unloaded app
     * assets, are only printed.
     */
    public void setupMapEmptyBackground() {
        try {
            String url = GlobalVariables.appAssets.getSplash();
            if (imageMapEmpty != null && !StringUtils.isEmpty(url)) {
                Glide.with(imageMapEmpty).load(url).into(imageMapEmpty);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * `clear()` removes every previous route, split marker and athlete marker before redrawing. A
     * first route that is missing or has no points shows the empty-map view instead. Drawing
     * errors are logged, and the loader is dismissed after the try block in every case.
     */
    private void setCameraMapAndPoints() {
        try {
            if (mMap != null) {
                mMap.clear();

                List<MapRouteInfo> mapsRoute = mapService.getRaceMapRoute();
                List<MarkerSplitInfo> markersSplit = mapService.getMarkersSplitInfo();

                if (mapsRoute != null && mapsRoute.size() != 0 && mapsRoute.get(0).points != null && mapsRoute.get(0).points.size() != 0) {
                    mapEmpty.setVisibility(View.GONE);
                    for (int i = 0; i < mapsRoute.size(); i++) {
                        String color = null;
                        if (mapsRoute.get(i).color != null) {
                            color = mapsRoute.get(i).color;
                        }
                        setRaceMapRoute(mapsRoute.get(i), mMap, color, ActivityMap.this);
                    }

                    setRaceMapRouteSplits(mMap, markersSplit, GlobalVariables.appAssets.getPrimaryColor());
                    centerMapCamera();
                    // Athlete markers are added here only if the subscription has already loaded;
                    // otherwise `setFollowingAthletesArray` adds them later.
                    if (followingAthletesArray != null) {
                        setAthletesInMap(mMap, ActivityMap.this);
                    }
                } else {
                    mapEmpty.setVisibility(View.VISIBLE);
                    setupMapEmptyBackground();
                }
            }
        } catch (Exception e) {
            Log.e(ActivityMap.class.toString(), String.valueOf(e.getMessage()));
        }
        dialogLoader.dismiss();
    }

    /**
     * If centring throws, one retry is posted 500 ms later; failures in that retry are handled
     * inside `centerCamera`.
     */
    private void centerMapCamera() {
        LatLngBounds latLngBounds = mapService.getLatLngBounds();
        try {
            centerCamera(latLngBounds);
        } catch (Exception e) {
            handler.postDelayed(() -> centerCamera(latLngBounds), 500);
        }
    }

    /**
     * The two-argument `newLatLngBounds` throws while the map view has not been laid out. The
     * fallback passes the screen size explicitly with 12% padding: a 1080 px wide screen gives
     * `(int)(1080 * 0.12)` = 129 px.
     */
    protected void centerCamera(LatLngBounds latlngBounds) {
        try {
            mMap.moveCamera(CameraUpdateFactory.newLatLngBounds(latlngBounds, 250));
        } catch (Exception e) {
            try {
                int width = getResources().getDisplayMetrics().widthPixels;
                int height = getResources().getDisplayMetrics().heightPixels;
                int padding = (int) (width * 0.12);
                try {
                    mMap.moveCamera(CameraUpdateFactory.newLatLngBounds(latlngBounds, width, height, padding));
                } catch (Exception ex) {
                    ex.printStackTrace();
                }
            } catch (Exception ex) {
                ex.printStackTrace();
            }
        }
    }

    /**
     * The player is considered when no valid race is loaded, or when the race has videos and the
     * event has not ended. `videoPos` is moved to the first visible video when it is out of range
     * or points to a hidden video. For example, with 3 videos a `videoPos` of 3 is reset. A
     * negative result hides the card. With no race loaded, the previous `videoPos` decides.
     */
    void setLivePlayer() {
        if (!isDestroyed()) {
            boolean showLivePlayerButton = false;
            if (mRace == null || !mRace.hasValidData() || (mRace.getDataRace().getVideos() != null && mRace.getDataRace().getVideos().size() > 0
                    && !mRace.getDataRace().hasEnded(GlobalVariables.posEvent))) {
                try {
                    if (GlobalVariables.videoPos >= mRace.getDataRace().getVideos().size() || !mRace.getDataRace().getVideos().get(GlobalVariables.videoPos).getVisible()) {
                        GlobalVariables.videoPos = mRace.getDataRace().getPosFirstVideoVisible();
                    }
                } catch (Exception e) {
                    if (mRace != null && mRace.getDataRace() != null)
                        GlobalVariables.videoPos = mRace.getDataRace().getPosFirstVideoVisible();
                }

                showLivePlayerButton = GlobalVariables.videoPos >= 0;
            }

            if (showLivePlayerButton) {
                // The player fragment is created once and later only told to update.
                // `commitAllowingStateLoss` lets this run even after the state has been saved.
                if (fragmentSmallLivePlayer == null) {
                    Build.FINGERPRINT.contains("generic");
                    fragmentSmallLivePlayer = new FragmentSmallLivePlayer_();
                    FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
                    transaction.replace(R.id.fragment_player, fragmentSmallLivePlayer);
                    transaction.commitAllowingStateLoss();
                } else {
                    fragmentSmallLivePlayer.notifyUpdateRace();
                }

                cardviewFragmentPlayer.setVisibility(View.VISIBLE);
            } else {
                cardviewFragmentPlayer.setVisibility(View.GONE);
            }
        }
    }

    /**
     * Each call replaces the elevation graph with a new fragment, so it reflects the current event
     * and followed athletes.
     */
    private void setGraph() {
        if (!isDestroyed() && currentFragment == fragmentPositionLiveMap) {
            fragmentGraph = new FragmentGraphElevation_();
            FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
            transaction.replace(R.id.graph_fragment, fragmentGraph);
            transaction.commitAllowingStateLoss();
        }
    }

    @Click(R.id.raceLayout)
    void raceClicked() {
        if (isConnectedToInternet) {
            analyticsService.eventList();
            ActivitySwitchEvent_.intent(this).raceId(GlobalVariables.race).startForResult(REQUEST_SWITCH_EVENT);
            overridePendingTransition(R.anim.vl_enter_bottom, android.R.anim.fade_out);
        } else if (!isShowingConnectionNotification) {
            showNoConnectionNotification();
        }
    }

    /**
     * On return from athlete detail, cached data of every followed athlete is invalidated and each
     * is flattened again to the current event.
     */
    @OnActivityResult(REQUEST_CODE_ATHLETE_DETAIL)
    protected void onRequestAthleteDetail() {
        fixAthleteEvent();
    }

    /**
     * After a successful login, this screen is restarted as a new instance so all logged-in state
     * is reloaded.
     */
    @OnActivityResult(REQUEST_CODE_LOGIN)
    protected void onRequestCodeLogin(int resultCode) {
        if (resultCode == Activity.RESULT_OK) {
            finish();
            ActivityMap_.intent(this).start();
        }
    }

    /**
     * Result code 0 (`RESULT_CANCELED`) carrying the change-race flag closes this screen and
     * returns the slug. Any other code carrying the change-event flag loads the chosen event. The
     * default for `changePos` is the current index, so a missing extra changes nothing. A null
     * intent would throw here.
     */
    @OnActivityResult(REQUEST_SWITCH_EVENT)
    protected void onRequestSwitchEvent(int resultCode, Intent data) {
        if (resultCode == 0) {
            if (data.getExtras() != null && data.getExtras().getInt("activitySwitchEvent:changeRace", 0) != 0) {
                finishOnDemand();
            }
        } else {
            if (data.getExtras() != null && data.getExtras().getInt("activitySwitchEvent:changeEvent", 0) != 0) {
                int clickedPos = data.getIntExtra("activitySwitchEvent:changePos", GlobalVariables.posEvent);
                if (clickedPos != GlobalVariables.posEvent) {
                    loadEvent(clickedPos);
                    setupTrophies();
                }
            }
        }
    }

    /**
     * Order matters here. Globals and `mapService` switch to the new index first. `setMapAux` then
     * redraws at once, and the countdown reset plus `getRace` make `tabLiveClicked` reload the
     * race with caches cleared.
     */
    private void loadEvent(int clickedPos) {
        if (mRace != null)
            if (mRace.getDataRace() != null)
                GlobalVariables.event = mRace.getDataRace().getEvents().get(clickedPos).getName();
        GlobalVariables.posEvent = clickedPos;
        setupAnalytics();
        mapService.setRace(mRace, clickedPos);

        setMapAux();

        typeEventChanged = true;
        analyticsService.eventGeneralChangeEvent(GlobalVariables.event);
        runOnUiThread(() -> {
            countDown.reset();
            getRace = true;

            tabLiveClicked();
        });
    }

    @Click(R.id.live_photo)
    void uploadPhotoClicked() {
        if (isConnectedToInternet)
            onUploadPhotoClicked();
        else if (!isShowingConnectionNotification)
            showNoConnectionNotification();
    }

    @Click(R.id.fragment_player_card_view)
    void graphFragmentClicked() {
        if (isConnectedToInternet) {
            Intent i = new Intent(this, ActivityInfoRace_.class);
            startActivity(i);
        } else if (!isShowingConnectionNotification) {
            showNoConnectionNotification();
        }
    }

    /**
     * Shared tab-switch pattern: a click on a different tab, or after an event change, builds a
     * new fragment. It shows the countdown, removes the graph and stops the marker timer, hides
     * the right menu and map overlays, then commits. `isChangingFragment` blocks a second switch
     * until a post 400 ms later clears it.
     */
    @Click(R.id.tab_banner)
    protected void tabBannerClicked() {
        if (isConnectedToInternet) {
            if (currentFragment != fragmentPositionBanner || typeEventChanged) {
                typeEventChanged = false;
                if (!isChangingFragment) {
                    isChangingFragment = true;

                    fragmentBanner = new FragmentBanner_();
                    showCountDown();
                    hidePlayerAndGraph();
                    hideRightMenu();
                    setTabPosition(fragmentPositionBanner);
                    mapEmpty.setVisibility(View.GONE);
                    mapFailed.setVisibility(View.GONE);
                    buttonShareGps.setVisibility(View.GONE);
                    changeFragment(fragmentBanner);
                    currentFragment = fragmentPositionBanner;
                    closeRightMenu();
                    handler.postDelayed(() -> isChangingFragment = false, 400);
                }
                handler.postDelayed(() -> isChangingFragment = false, 400);
            }
        } else if (!isShowingConnectionNotification) {
            showNoConnectionNotification();
        }
    }

    /**
     * Same sequence as the banner tab, for the trophies fragment.
     */
    @Click(R.id.tab_trophy)
    protected void tabTrophyClicked() {
        if (isConnectedToInternet) {
            if (currentFragment != fragmentPositionTrophies || typeEventChanged) {
                typeEventChanged = false;
                if (!isChangingFragment) {
                    isChangingFragment = true;
                    fragmentTrophies = new FragmentTrophies_();
                    showCountDown();
                    hidePlayerAndGraph();
                    hideRightMenu();
                    setTabPosition(fragmentPositionTrophies);
                    mapEmpty.setVisibility(View.GONE);
                    mapFailed.setVisibility(View.GONE);
                    buttonShareGps.setVisibility(View.GONE);
                    changeFragment(fragmentTrophies);
                    currentFragment = fragmentPositionTrophies;
                    closeRightMenu();
                    handler.postDelayed(() -> isChangingFragment = false, 400);
                }
                handler.postDelayed(() -> isChangingFragment = false, 400);
            }
        } else if (!isShowingConnectionNotification) {
            showNoConnectionNotification();
        }
    }

    /**
     * Same sequence as the banner tab, for the followed-athletes fragment.
     */
    @Click(R.id.tab_following)
    protected void tabFavClicked() {
        if (isConnectedToInternet) {
            if (currentFragment != fragmentPositionFollowing || typeEventChanged) {
                typeEventChanged = false;
                if (!isChangingFragment) {
                    isChangingFragment = true;
                    fragmentFollowing = new FragmentFollowing_();
                    showCountDown();
                    hidePlayerAndGraph();
                    hideRightMenu();
                    setTabPosition(fragmentPositionFollowing);
                    mapEmpty.setVisibility(View.GONE);
                    mapFailed.setVisibility(View.GONE);
                    buttonShareGps.setVisibility(View.GONE);
                    changeFragment(fragmentFollowing);
                    currentFragment = fragmentPositionFollowing;
                    closeRightMenu();
                    handler.postDelayed(() -> isChangingFragment = false, 400);
                }
                handler.postDelayed(() -> isChangingFragment = false, 400);
            }
        } else if (!isShowingConnectionNotification) {
            showNoConnectionNotification();
        }
    }

    @Click(R.id.tab_results)
    protected void tabResultsClicked() {
        if (isConnectedToInternet) {
            // Analytics are logged on every click, even when results are already showing or a
            // switch is in progress.
            analyticsService.screenLiveResults(this);

            if (currentFragment != fragmentPositionResults || typeEventChanged) {
                typeEventChanged = false;
                if (!isChangingFragment) {
                    showCountDown();
                    isChangingFragment = true;
                    fragmentResults = new FragmentResultsExt_();
                    hidePlayerAndGraph();
                    hideRightMenu();
                    setTabPosition(fragmentPositionResults);
                    buttonShareGps.setVisibility(View.GONE);
                    mapEmpty.setVisibility(View.GONE);
                    mapFailed.setVisibility(View.GONE);

                    changeFragment(fragmentResults);
                    currentFragment = fragmentPositionResults;
                    closeRightMenu();
                    handler.postDelayed(() -> isChangingFragment = false, 400);
                }
                handler.postDelayed(() -> isChangingFragment = false, 400);
            }
        } else if (!isShowingConnectionNotification) {
            showNoConnectionNotification();
        }
    }

    @Click(R.id.tab_live_map)
    protected void tabLiveClicked() {
        if (isConnectedToInternet) {
            // An event change bypasses the `isChangingFragment` guard, so a reload forced by
            // `loadEvent` or the race socket is never dropped.
            if ((currentFragment != fragmentPositionLiveMap && !isChangingFragment) || (typeEventChanged)) {
                currentFragment = fragmentPositionLiveMap;
                placeholderMap.setVisibility(View.VISIBLE);
                if (!isFinishing()) {
                    // Each entry to the live tab shows a new cancelable loader, dismissed when the
                    // points are drawn or the subscription fetch fails.
                    dialogLoader = CustomDialog.showDialogTransparent(new ProgressDialogSimple(this), this);
                    dialogLoader.setCancelable(true);
                }
                showCountDown();
                typeEventChanged = false;
                isChangingFragment = true;

                showPlayerAndGraph();
                showRightMenu();
                mapFailed.setVisibility(View.GONE);
                setTabPosition(fragmentPositionLiveMap);
                setupShareGPS(null);
                // With `getRace` set, the race is reloaded with caches cleared, which then
                // rebuilds the map. Otherwise only followed athletes are refreshed and the map is
                // rebuilt if the live tab is still current. A failure only dismisses the loader.
                if (getRace) {
                    getRace(true);
                } else {
                    getFollowing(new DefaultCallback<SubscriptionResponse>() {
                        @Override
                        public void onSuccess(SubscriptionResponse result) {
                            if (result != null && result.getData() != null) {
                                setFollowingAthletesArray(result.getData());
                                if (currentFragment == fragmentPositionLiveMap)
                                    setMap();
                            } else {
                                onFailure(null, 0);
                            }
                        }

                        @Override
                        public void onFailure(String errorText, int errorCode) {
                            runOnUiThread(() -> {
                                if (dialogLoader != null) {
                                    dialogLoader.dismiss();
                                }
                            });
                        }
                    });
                }
                handler.postDelayed(() -> isChangingFragment = false, 400);
            }
        } else if (!isShowingConnectionNotification) {
            showNoConnectionNotification();
        }
    }

    /**
     * `commit` can throw once the activity state has been saved, so any failure is printed and
     * ignored.
     */
    private void removeFragment(Fragment fragment) {
        if (fragment != null) {
            try {
                getSupportFragmentManager().beginTransaction().remove(fragment).commit();
            } catch (Throwable ignored) {
                ignored.printStackTrace();
            }
        }
    }

    /**
     * Stops the marker timer because markers are not visible off the live tab, and removes the
     * graph. The player is muted only if the user has not paused it.
     */
    private void hidePlayerAndGraph() {
        videoShowed = false;

        if (timer != null) {
            timer.cancel();
            timer = null;
        }

        removeFragment(fragmentGraph);
        horizontalScrollview.setVisibility(View.GONE);

        if(!videoPaused) {
            if (fragmentSmallLivePlayer != null) {
                fragmentSmallLivePlayer.mute();
            }
        }
    }

    /**
     * Only acts on the live tab. A missing player is created through `setLivePlayer`; an existing
     * one is unmuted unless the user paused it.
     */
    private void showPlayerAndGraph() {
        if (currentFragment == fragmentPositionLiveMap) {
            try {
                videoShowed = true;
                setGraph();
                horizontalScrollview.setVisibility(View.VISIBLE);

                if (fragmentSmallLivePlayer == null) {
                    setLivePlayer();
                } else if(!videoPaused) {
                    fragmentSmallLivePlayer.unMute();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    private void hideRightMenu() {
        rightMenuButtons.setVisibility(View.GONE);
    }

    /**
     * The right menu is shown only on the live tab; any other tab hides it.
     */
    private void showRightMenu() {
        if (currentFragment == fragmentPositionLiveMap) {
            rightMenuButtons.setVisibility(View.VISIBLE);
        } else {
            rightMenuButtons.setVisibility(View.GONE);
        }
    }

    @Click(R.id.potential_runner_icon)
    void searchLayoutClicked() {
        // The search analytics event is logged even when offline and the screen does not open.
        analyticsService.eventBuscarSearch();
        if (isConnectedToInternet) {
            Intent search = new Intent(this, ActivitySearchAndFollowAthletes_.class);
            search.putExtra("finishActivity", true);
            startActivity(search);
        } else if (!isShowingConnectionNotification) {
            showNoConnectionNotification();
        }
    }

    @Click(R.id.blackNoConnection)
    void blackNoConnectionClicked() {
    }

    /**
     * A logged-in user's small photo replaces the default icon, and analytics receive the email.
     * Otherwise the default icon is shown and an empty id is sent.
     */
    public void setProfileImage() {
        appUserService.loggedUser(new UnifiedDefaultCallback<User>() {
            @Override
            public void onResult(boolean result, User object, String errorText, int errorCode) {
                analyticsService.sportmaniacsLogged(result && object != null);
                if (result && object != null) {
                    Glide.with(ActivityMap.this).load(object.getUserPhoto().getSm()).into(profileImage);
                    profileImageDefault.setVisibility(View.GONE);
                    profileImage.setVisibility(View.VISIBLE);
                    analyticsService.sportmaniacsId(object.getEmail());
                } else {
                    profileImage.setVisibility(View.INVISIBLE);
                    profileImageDefault.setVisibility(View.VISIBLE);
                    analyticsService.sportmaniacsId("");
                }

            }
        });
    }

    @Click(R.id.button_share_gps)
    protected void buttonShareGpsClicked() {
        goToShareGps();
    }

    /**
     * Checks the "profile" action binding. With no binding the profile opens directly; otherwise
     * the binding screen runs first and `onRequestActionBindingProfile` continues on OK.
     */
    @Click(R.id.tab_profile)
    protected void tabProfileClicked() {
        appService.havePermission(GlobalVariables.race,
                getString(R.string.display_language),
                "profile",
                new UnifiedDefaultCallback<CVActionBinding>() {
                    @Override
                    public void onResult(boolean result, CVActionBinding cvActionBinding, String errorText, int errorCode) {
                        runOnUiThread(() -> {
                            if (cvActionBinding == null) {
                                tabProfileClickedAux();
                            } else {
                                ActivityActionBinding_
                                        .intent(ActivityMap.this)
                                        .actionBinding(cvActionBinding)
                                        .raceSlug(GlobalVariables.race)
                                        .token(analyticsService.getToken())
                                        .actionTarget("profile")
                                        .startForResult(REQUEST_CODE_ACTION_BINDING_PROFILE);
                            }
                        });
                    }
                });
    }

    @OnActivityResult(REQUEST_CODE_ACTION_BINDING_PROFILE)
    protected void onRequestActionBindingProfile(int resultCode, Intent data) {
        if (resultCode == Activity.RESULT_OK) {
            tabProfileClickedAux();
        }
    }

    /**
     * A logged-in user switches to the profile tab, which hides the countdown where the other tabs
     * show it, and receives the hashtag under the "hashtag" argument. Without a user the login
     * screen opens for result, and `onRequestCodeLogin` restarts this activity on success.
     */
    private void tabProfileClickedAux() {
        if (isConnectedToInternet) {

            analyticsService.screenLiveProfile(this);
            appUserService.loggedUser(new UnifiedDefaultCallback<User>() {
                @Override
                public void onResult(boolean result, User object, String errorText, int errorCode) {
                    if (result && object != null) {
                        if (currentFragment != fragmentPositionProfile && !isChangingFragment) {
                            isChangingFragment = true;
                            currentFragment = fragmentPositionProfile;
                            hidePlayerAndGraph();
                            hideCountDown();
                            closeRightMenu();
                            hideRightMenu();
                            FragmentProfile fragmentProfile = new FragmentProfile_();
                            Bundle bundle = new Bundle();
                            bundle.putString("hashtag", hashtag);
                            fragmentProfile.setArguments(bundle);
                            changeFragment(fragmentProfile);
                            setTabPosition(fragmentPositionProfile);
                            mapEmpty.setVisibility(View.GONE);
                            mapFailed.setVisibility(View.GONE);
                            buttonShareGps.setVisibility(View.GONE);
                            handler.postDelayed(() -> isChangingFragment = false, 400);
                        }
                    } else {
                        analyticsService.screenIdentify(ActivityMap.this);
                        ActivityLogin_.intent(ActivityMap.this).token(analyticsService.getToken()).startForResult(REQUEST_CODE_LOGIN);
                    }
                }
            });
        } else if (!isShowingConnectionNotification) {
            showNoConnectionNotification();
        }
    }

    /**
     * Replaces whatever occupies the content container. Unlike `setLivePlayer`, it uses a plain
     * `commit`, and any exception it throws is printed and ignored.
     */
    private void changeFragment(Fragment f) {
        try {
            if (!isDestroyed()) {
                FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
                transaction.replace(R.id.fragment, f);
                transaction.commit();

            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Highlights exactly one tab and dims the other five. A position outside the six constants
     * changes nothing.
     */
    private void setTabPosition(int fragmentPosition) {
        switch (fragmentPosition) {
            case fragmentPositionLiveMap:
                enableLiveButtonColor();
                disableResultsButtonColor();
                disableFollowingButtonColor();
                disableProfileButtonColor();
                disableTrophyButtonColor();
                disableBannerButtonColor();
                break;

            case fragmentPositionResults:
                disableLiveButtonColor();
                enableResultsButtonColor();
                disableFollowingButtonColor();
                disableProfileButtonColor();
                disableTrophyButtonColor();
                disableBannerButtonColor();
                break;

            case fragmentPositionProfile:
                disableLiveButtonColor();
                disableResultsButtonColor();
                disableFollowingButtonColor();
                enableProfileButtonColor();
                disableTrophyButtonColor();
                disableBannerButtonColor();
                break;

            case fragmentPositionFollowing:
                disableLiveButtonColor();
                disableResultsButtonColor();
                enableFollowingButtonColor();
                disableProfileButtonColor();
                disableTrophyButtonColor();
                disableBannerButtonColor();
                break;

            case fragmentPositionTrophies:
                disableLiveButtonColor();
                disableResultsButtonColor();
                disableFollowingButtonColor();
                disableProfileButtonColor();
                enableTrophyButtonColor();
                disableBannerButtonColor();
                break;

            case fragmentPositionBanner:
                disableLiveButtonColor();
                disableResultsButtonColor();
                disableFollowingButtonColor();
                disableProfileButtonColor();
                disableTrophyButtonColor();
                enableBannerButtonColor();
                break;
        }
    }

    /**
     * Tab colours are applied with `MULTIPLY` on the icon: white marks the active tab and green
     * the inactive ones, and the label text follows the same colour.
     */
    private void enableBannerButtonColor() {
        int grey = ContextCompat.getColor(this, android.R.color.white);
        bannerImage.setColorFilter(grey, android.graphics.PorterDuff.Mode.MULTIPLY);
        banner_text.setTextColor(grey);
    }

    private void disableBannerButtonColor() {
        int green = ContextCompat.getColor(this, R.color.grannySmith);
        bannerImage.setColorFilter(green, android.graphics.PorterDuff.Mode.MULTIPLY);
        banner_text.setTextColor(green);
    }


    private void enableTrophyButtonColor() {
        int grey = ContextCompat.getColor(this, android.R.color.white);
        trophyImage.setColorFilter(grey, android.graphics.PorterDuff.Mode.MULTIPLY);
        trophy_text.setTextColor(grey);
    }

    private void disableTrophyButtonColor() {
        int green = ContextCompat.getColor(this, R.color.grannySmith);
        trophyImage.setColorFilter(green, android.graphics.PorterDuff.Mode.MULTIPLY);
        trophy_text.setTextColor(green);
    }

    private void enableLiveButtonColor() {
        int grey = ContextCompat.getColor(this, android.R.color.white);
        live.setColorFilter(grey, android.graphics.PorterDuff.Mode.MULTIPLY);
        live_text.setTextColor(grey);
    }

    private void disableLiveButtonColor() {
        int green = ContextCompat.getColor(this, R.color.grannySmith);
        live.setColorFilter(green, android.graphics.PorterDuff.Mode.MULTIPLY);
        live_text.setTextColor(green);
    }

    private void enableResultsButtonColor() {
        int grey = ContextCompat.getColor(this, android.R.color.white);
        results.setColorFilter(grey, android.graphics.PorterDuff.Mode.MULTIPLY);
        results_text.setTextColor(grey);
    }

    private void disableResultsButtonColor() {
        int green = ContextCompat.getColor(this, R.color.grannySmith);
        results.setColorFilter(green, android.graphics.PorterDuff.Mode.MULTIPLY);
        results_text.setTextColor(green);
    }

    private void enableFollowingButtonColor() {
        int grey = ContextCompat.getColor(this, android.R.color.white);
        favoritesImage.setColorFilter(grey, android.graphics.PorterDuff.Mode.MULTIPLY);
        fav_text.setTextColor(grey);
        // The count badge's background tint follows the tab state so it matches the icon.
        ViewCompat.setBackgroundTintList(favoritesCount, ContextCompat.getColorStateList(this, android.R.color.white));
    }

    private void disableFollowingButtonColor() {
        int green = ContextCompat.getColor(this, R.color.grannySmith);
        favoritesImage.setColorFilter(green, android.graphics.PorterDuff.Mode.MULTIPLY);
        fav_text.setTextColor(green);
        ViewCompat.setBackgroundTintList(favoritesCount, ContextCompat.getColorStateList(this, R.color.grannySmith));
    }

    private void enableProfileButtonColor() {
        int grey = ContextCompat.getColor(this, R.color.white);
        profileImage.setBorderColor(grey);
        profile_text.setTextColor(grey);
    }

    /**
     * The profile tab shows an avatar, so the inactive state changes its border to blue while the
     * label turns green like the others.
     */
    private void disableProfileButtonColor() {
        int blue = ContextCompat.getColor(this, R.color.blue);
        profileImage.setBorderColor(blue);
        int green = ContextCompat.getColor(this, R.color.grannySmith);
        profile_text.setTextColor(green);
    }

    /**
     * On the live tab, a visible right menu means back leaves the screen and returns the race;
     * otherwise back closes the right menu. Any other tab returns to the live map.
     */
    @Override
    public void onBackPressed() {
        if (currentFragment == fragmentPositionLiveMap) {
            if (rightMenuButtons.getVisibility() == View.VISIBLE) {
                finishOnDemand();
            } else {
                closeRightMenu();
            }
        } else {
            tabLiveClicked();
        }
    }

    /**
     * Both caches are invalidated so the next screen fetches fresh race and athlete data. The
     * caller receives `RESULT_OK` with the race slug.
     */
    private void finishOnDemand() {
        raceService.invalidateAnyCache();
        athleteService.invalidateAnyCache();

        Intent intent = new Intent();
        intent.putExtra(EXTRA_RACE_SLUG, GlobalVariables.race);
        setResult(Activity.RESULT_OK, intent);
        finish();
    }

    @Override
    protected void onResume() {
        super.onResume();
        isShowed = true;

        // The race channel is subscribed on every resume and unsubscribed in `onPause`, so
        // messages only arrive while this screen is in front.
        socketService.subscribeRace(GlobalVariables.race, onSocketSubscriptionRace);

        if (isConnectedToInternet) {
            // Only resumes after the first refresh followed athletes, and only once a list exists.
            // Errors while applying it are printed.
            if (followingAthletesArray != null && secondTime) {
                getFollowing(new DefaultCallback<SubscriptionResponse>() {
                    @Override
                    public void onSuccess(SubscriptionResponse result) {
                        runOnUiThread(() -> {
                            try {
                                setFollowingAthletesArray(result.getData());
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        });
                    }

                    @Override
                    public void onFailure(String errorText, int errorCode) {

                    }
                });
            }
            setProfileImage();
            if (currentFragment == fragmentPositionLiveMap) {
                if (fragmentSmallLivePlayer != null) {
                    // `onPause` removes an unpaused player and nulls it, so a null player is
                    // recreated here. A player the user paused is kept and not reloaded.
                    if (!fragmentSmallLivePlayer.isPaused() && secondTime) {
                        setLivePlayer();
                    }
                } else {
                    setLivePlayer();
                }
            }
            // A pause longer than 15 * 60 * 1000 = 900000 ms reloads the current event. For
            // example, resuming 901000 ms after `wentToPause` triggers `loadEvent`, while 899000
            // ms does not.
            if(commingFromPause && System.currentTimeMillis() - wentToPause > 15 * 60 * 1000) {
                loadEvent(GlobalVariables.posEvent);
            }
        } else if (!isShowingConnectionNotification) {
            showNoConnectionNotification();
        }
        secondTime = true;
    }

    /**
     * Clears each followed athlete's cached data and flattens it to the current event, so data
     * shown after athlete detail matches that event.
     */
    private void fixAthleteEvent() {
        if (followingAthletesArray != null) {
            for (DataAthlete data : followingAthletesArray) {
                athleteService.invalidateAthleteCache(GlobalVariables.race, data.getId());
                data.flattenEvent(GlobalVariables.event);
            }
        }
    }

    /**
     * Old markers are removed and a new list is started. Markers are only built when the current
     * event's `showMarkers` is `TRUE` (null counts as false), and only for athletes in the current
     * event. Every non-null athlete is still subscribed on the socket. Each marker goes view, then
     * bitmap, then options, and is added on the UI thread.
     */
    private void setAthletesInMap(GoogleMap mMap, Context context) {
        removeMarkers();
        markers = new ArrayList<>();
        if (mRace != null && mRace.hasValidData() && Boolean.TRUE.equals(mRace.getDataRace().getEvents().get(GlobalVariables.posEvent).getShowMarkers())) {
            if (followingAthletesArray != null) {
                for (DataAthlete data : followingAthletesArray) {
                    if (data != null) {
                        try {
                            subscribeAthlete(data);
                            data.flattenEvent(GlobalVariables.event);
                            if (GlobalVariables.event.equals(data.getEvent())) {
                                getAthleteMarkerFromView(context, data, new DefaultCallback<Bitmap>() {
                                    @Override
                                    public void onSuccess(Bitmap result) {
                                        createMarkerOptionsAthlete(data, result, new DefaultCallback<MarkerOptions>() {
                                            @Override
                                            public void onSuccess(MarkerOptions markerOptionsAthlete) {
                                                if (markerOptionsAthlete != null) {
                                                    runOnUiThread(() -> {
                                                        Marker marker = mMap.addMarker(markerOptionsAthlete);
                                                        markers.add(marker);
                                                    });
                                                }
                                            }

                                            @Override
                                            public void onFailure(String errorText, int errorCode) {
                                            }
                                        });
                                    }

                                    @Override
                                    public void onFailure(String errorText, int errorCode) {

                                    }
                                });
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }

                }
            }
        }
        // The timer is restarted on every call, even without markers. It repositions markers
        // immediately and then every 5000 ms on the UI thread.
        if (timer != null) {
            timer.cancel();
            timer = null;
        }
        timer = new Timer("ActivityMap::Timer");
        timer.scheduleAtFixedRate(new TimerTask() {
            @Override

            public void run() {
                if (!isDestroyed() && !isFinishing()) {
                    runOnUiThread(() -> changePositionAthleteMarkers());
                }
            }
        }, 0, 5000);
    }

    /**
     * Subscribes the athlete's socket channel and registers it with `mapService` so its distance
     * can be tracked; `unsubscribeAthletes` undoes both.
     */
    private void subscribeAthlete(DataAthlete data) {
        socketService.subscribeAthlete(GlobalVariables.race, String.valueOf(data.getId()), onSocketSubscriptionAthletes);
        mapService.followMarker(data.getId());
    }

    protected void unsubscribeAthletes(ArrayList<DataAthlete> followingAthletesArray) {
        if (followingAthletesArray != null) {
            for (DataAthlete data : followingAthletesArray) {
                socketService.unsubscribeAthlete(GlobalVariables.race, String.valueOf(data.getId()), onSocketSubscriptionAthletes);
                mapService.unfollowMarker(data.getId());
            }
        }
    }

    /**
     * The whole athlete cache is cleared so the fetch returns current data. Every followed entry
     * with the same dorsal is replaced, since the loop does not stop at the first match. Markers
     * are then moved on the UI thread, and any exception is printed.
     */
    private void getAthleteAndUpdatePosition(String id) {
        athleteService.invalidateAnyCache();
        athleteService.getAthlete(GlobalVariables.race, id, new DefaultCallback<Athlete>() {
            @Override
            public void onSuccess(Athlete result) {
                try {
                    if (result.getData() != null) {
                        result.getData().flattenEvent(GlobalVariables.event);
                        int pos;
                        // replace the followed athlete with the same dorsal
                        for (pos = 0; pos < followingAthletesArray.size(); pos++) {
                            if (followingAthletesArray.get(pos).getDorsal().equals(result.getData().getDorsal())) {
                                followingAthletesArray.set(pos, result.getData());
                            }
                        }
                        runOnUiThread(() -> changePositionAthleteMarkers());
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure(String errorText, int errorCode) {
            }
        });
    }

    private void changePositionAthleteMarker(Marker marker, DataAthlete dataAthlete, LatLng position) {
        updateMarkerPosition(marker, position);
    }

    /**
     * A null position keeps the marker at its old position with alpha 0. A known position moves it
     * and makes it opaque again.
     */
    protected void updateMarkerPosition(Marker marker, LatLng position) {
        if (position != null) {
            marker.setPosition(position);
            marker.setAlpha(1);
        } else {
            marker.setAlpha(0);
        }
    }

    /**
     * Matches athletes to markers by id in a nested loop costing athletes × markers comparisons
     * per tick. A matched marker is visible only while the athlete is "running" in the current
     * event. Its position comes asynchronously from the tracked distance, and a failure hides it.
     */
    private void changePositionAthleteMarkers() {
        if (mRace != null && mRace.getDataRace() != null) {
            for (int i = 0; i < followingAthletesArray.size(); i++) {
                for (int j = 0; j < markers.size(); j++) {
                    if (markers.get(j).getTitle().equals(String.valueOf(followingAthletesArray.get(i).getId())) && Boolean.TRUE.equals(mRace.getDataRace().getEvents().get(GlobalVariables.posEvent).getShowMarkers())) {
                        DataAthlete dataAthlete = followingAthletesArray.get(i);
                        if (GlobalVariables.event.equals(dataAthlete.getEvent())) {
                            Marker marker = markers.get(j);
                            marker.setVisible("running".equals(dataAthlete.getStatus()) && GlobalVariables.event.equals(dataAthlete.getEvent()));
                            mapService.getCurrentDistanceOfAthleteFollowed(dataAthlete.getId(), GlobalVariables.event, new DefaultCallback<Double>() {
                                @Override
                                public void onSuccess(Double result) {
                                    LatLng position = result == null ?  null : mapService.getPositionFromDistance(result);
                                    changePositionAthleteMarker(marker, dataAthlete, position);
                                }

                                @Override
                                public void onFailure(String errorText, int errorCode) {
                                    changePositionAthleteMarker(marker, dataAthlete, null);
                                }
                            });
                        }
                    }
                }
            }
        }
    }

    protected void removeMarkers() {
        if (markers != null) {
            for (Marker m : markers) {
                m.remove();
            }
        }
    }

    /**
     * Returns null when there is no position, which `setAthletesInMap` skips. The title carries
     * the id for later lookups. The marker starts visible only for a running athlete whose
     * position is known.
     */
    private MarkerOptions createMarkerOptionsAthlete(DataAthlete data, Bitmap bitmap, LatLng position, boolean isVisible) {
        if (position != null) {
            return new MarkerOptions().position(position).title(String.valueOf(data.getId())).visible("running".equals(data.getStatus()) && isVisible)
                    .icon(BitmapDescriptorFactory.fromBitmap(bitmap));
        } else {
            return null;
        }
    }

    /**
     * Does nothing unless the current event shows markers, in which case the callback is never
     * called. A null distance yields a placeholder at (0, 0) that starts hidden. A failed lookup
     * is treated as distance 0.0.
     */
    private void createMarkerOptionsAthlete(DataAthlete data, Bitmap bitmap, DefaultCallback<MarkerOptions> callback) {
        if (mRace != null && mRace.getDataRace() != null && Boolean.TRUE.equals(mRace.getDataRace().getEvents().get(GlobalVariables.posEvent).getShowMarkers())) {
            mapService.getCurrentDistanceOfAthleteFollowed(data.getId(), GlobalVariables.event, new DefaultCallback<Double>() {
                @Override
                public void onSuccess(Double currentDistance) {
                    LatLng position = currentDistance == null ?  null : mapService.getPositionFromDistance(currentDistance);
                    boolean isVisible = position != null;

                    if(position==null)
                        position=new LatLng(0.0d,0.0d);

                    callback.onSuccess(createMarkerOptionsAthlete(data, bitmap, position, isVisible));
                }

                @Override
                public void onFailure(String errorText, int errorCode) {
                    onSuccess(0.0d);
                }
            });
        }

    }

    /**
     * Inflates the marker layout with the map fragment's view as parent for layout parameters,
     * without attaching it. The view is measured `UNSPECIFIED` so it takes its natural size, then
     * drawn into an ARGB_8888 bitmap. This needs `mMapFragment` to exist and completes
     * synchronously.
     */
    private void getAthleteMarkerFromView(Context context, DataAthlete data, DefaultCallback<Bitmap> callback) {
        View customMarkerView;
        final AthleteAvatar imageAvatar;

        customMarkerView = LayoutInflater.from(this).inflate(R.layout.vl_marker_athlete, (ViewGroup) mMapFragment.getView(), false);

        imageAvatar = customMarkerView.findViewById(R.id.image_athlete_avatar);
        imageAvatar.setAthlete(data);
        imageAvatar.setVisibility(View.VISIBLE);

        customMarkerView.measure(View.MeasureSpec.UNSPECIFIED, View.MeasureSpec.UNSPECIFIED);
        customMarkerView.layout(0, 0, customMarkerView.getMeasuredWidth(), customMarkerView.getMeasuredHeight());
        Bitmap bitmap = Bitmap.createBitmap(customMarkerView.getMeasuredWidth(), customMarkerView.getMeasuredHeight(), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        customMarkerView.draw(canvas);
        callback.onSuccess(bitmap);
    }

    /**
     * Fades the banner in and darkens the overlay from 0 to 0.8 alpha over 200 ms, kept at the end
     * by `setFillAfter(true)`. The flag lets callers avoid showing it again.
     */
    @Override
    protected void showNoConnectionNotification() {
        noConnection.setVisibility(View.VISIBLE);
        SmartAnimation.with(AnimationType.FadeIn)
                .duration(200)
                .playOn(noConnection);
        blackNoConnection.setVisibility(View.VISIBLE);
        SmartAnimation.with(AnimationType.FadeIn)
                .duration(200)
                .playOn(noConnection);

        AlphaAnimation anim = new AlphaAnimation(0f, 0.8f);
        anim.setDuration(200);
        anim.setFillAfter(true);
        blackNoConnection.startAnimation(anim);

        isShowingConnectionNotification = true;
    }

    @Click(R.id.closeNoConnection)
    void closeNoConnectionClicked() {
        hideNoConnectionNotification();
    }

    /**
     * The overlay animates from 0.4 to 0 alpha. Both views are set `GONE` only after 200 ms,
     * matching the animation length, so they fade before disappearing.
     */
    @Override
    protected void hideNoConnectionNotification() {
        handler.postDelayed(() -> {
            noConnection.setVisibility(View.GONE);
            blackNoConnection.setVisibility(View.GONE);
        }, 200);
        SmartAnimation.with(AnimationType.FadeOut)
                .duration(200)
                .playOn(noConnection);

        AlphaAnimation anim = new AlphaAnimation(0.4f, 0f);
        anim.setDuration(200);
        anim.setFillAfter(false);
        blackNoConnection.startAnimation(anim);

        isShowingConnectionNotification = false;
    }

    /**
     * Set in `init` and cleared in `onDestroy`; being weak, it does not keep a destroyed activity
     * in memory.
     */
    public static WeakReference<ActivityMap> activity;

    @Override
    protected void onDestroy() {
        super.onDestroy();

        isShowed = false;

        if(activity != null) {
            activity.clear();
            activity = null;
        }
    }

    @Override
    protected void onPause() {
        super.onPause();

        isShowed = false;

        commingFromPause = true;
        wentToPause = System.currentTimeMillis();

        // Drops every pending post on this handler: map fallbacks, `onLoadedMap`, camera
        // debounces, tab-lock resets and delayed socket reloads.
        handler.removeCallbacksAndMessages(null);

        // Both socket channels are released and the socket is idled, so no updates are handled
        // while the screen is in the background.
        socketService.unsubscribeRace(GlobalVariables.race, onSocketSubscriptionRace);
        unsubscribeAthletes(followingAthletesArray);
        socketService.idleService();

        if (isConnectedToInternet) {
            // An unpaused player is removed and nulled so `onResume` can recreate it. The graph
            // and marker timer are always stopped.
            if (fragmentSmallLivePlayer != null) {
                if (!fragmentSmallLivePlayer.isPaused()) {
                    removeFragment(fragmentSmallLivePlayer);
                    fragmentSmallLivePlayer = null;
                }
            }
        }
        removeFragment(fragmentGraph);

        if (timer != null) {
            timer.cancel();
            timer = null;
        }
    }

    /**
     * Starts a transition only when the countdown was hidden, so repeated calls do not re-animate
     * it.
     */
    private void showCountDown() {
        if (countDown.getVisibility() != View.VISIBLE) {
            TransitionManager.beginDelayedTransition(countDown);
            countDown.setVisibility(View.VISIBLE);
        }
    }

    private void hideCountDown() {
        countDown.setVisibility(View.GONE);
    }

    /**
     * Opening a side panel hides the countdown and right menu first. Closing shows the countdown
     * again, while the right menu comes back through the panel visibility listeners set in
     * `initButtons`.
     */
    @Override
    protected void openTweetsList() {
        hideCountDown();
        hideRightMenu();
        super.openTweetsList();
    }

    @Override
    protected void closeTweetsList() {
        super.closeTweetsList();
        showCountDown();
    }

    @Override
    protected void openPhotosList() {
        hideCountDown();
        hideRightMenu();
        super.openPhotosList();
    }

    @Override
    protected void closePhotosList() {
        super.closePhotosList();
        showCountDown();
    }

    @Override
    protected void openVideoRepList() {
        hideCountDown();
        hideRightMenu();
        super.openVideoRepList();
    }

    @Override
    protected void closeVideoRepList() {
        super.closeVideoRepList();
        showCountDown();
    }


    public int getFollowingNumber() {
        return followingNumber;
    }

    /**
     * Badge rules: a count of 0 or less hides it, more than 99 shows "+99", and otherwise the
     * number is shown. For example, 150 shows "+99" and 7 shows "7". The stored count is kept even
     * when the badge view is null.
     */
    public void setFollowingNumber(int followingNumber) {
        this.followingNumber = followingNumber;
        if(favoritesCount != null) {
            if (followingNumber <= 0)
                favoritesCount.setVisibility(View.GONE);
            else {
                favoritesCount.setVisibility(View.VISIBLE);
                if (followingNumber > 99) {
                    favoritesCount.setText("+99");
                } else {
                    favoritesCount.setText(String.valueOf(followingNumber));
                }
            }
        }
    }

    /**
     * Sharing is enabled only for a loaded race whose current event has not ended and whose event
     * flag is `TRUE` (null counts as false). With `withAthletes` set, the race must also report
     * more than zero athletes.
     */
    private boolean shareGPSEnabled(boolean withAthletes) {
        return mRace != null
                && (!withAthletes || (mRace.getDataRace().getAthletes() != null && mRace.getDataRace().getAthletes() > 0))
                && !mRace.getDataRace().hasEnded(GlobalVariables.posEvent)
                && Boolean.TRUE.equals(mRace.getDataRace().getEvents().get(GlobalVariables.posEvent).getAthleteSharingLocation());
    }

    /**
     * Analytics receive whether sharing is enabled. The question dialog is shown only when
     * `shouldAskForAthlete` returns false or null; a failed lookup shows nothing.
     */
    private void askForRunner() {
        if (shareGPSEnabled(false)) {
            analyticsService.liveShareGps(true);
            if (mRace != null && mRace.getDataRace() != null) {
                appUserService.shouldAskForAthlete(mRace.getDataRace().getName(), new DefaultCallback<Boolean>() {
                    @Override
                    public void onSuccess(Boolean result) {
                        if (result == null || !result) {
                            showAskForRunner();
                        }
                    }

                    @Override
                    public void onFailure(String errorText, int errorCode) {
                        //nothing to do
                    }
                });
            }
        } else {
            analyticsService.liveShareGps(false);
        }
    }

    /**
     * Non-cancelable question dialog. Yes stores the answer true, then opens GPS sharing when the
     * race has athletes, or shows the follow-up dialog otherwise. No stores false and closes.
     */
    protected void showAskForRunner() {
        if (!isFinishing()) {
            AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(this);
            LayoutInflater inflater = LayoutInflater.from(this);
            @SuppressLint("InflateParams") View view = inflater.inflate(R.layout.vl_alertdialog_ask_for_runner, countDown, false);

            Button buttonYes = view.findViewById(R.id.asking_for_runner_button_yes);
            buttonYes.setOnClickListener(view1 -> {
                appUserService.askedForAthlete(mRace.getDataRace().getName(), true, new EmptyDefaultCallback<>());
                if (alertDialogAskForRunner != null) {
                    alertDialogAskForRunner.dismiss();
                }
                if (mRace.hasValidData() && mRace.getDataRace().getAthletes() != null && mRace.getDataRace().getAthletes() > 0) {
                    setupShareGPS(null);
                    buttonShareGpsClicked();
                } else {
                    askingForRunnerButtonYesClicked();
                }
            });

            Button buttonNo = view.findViewById(R.id.asking_for_runner_button_no);
            buttonNo.setOnClickListener(view12 -> {
                if (alertDialogAskForRunner != null) {
                    alertDialogAskForRunner.dismiss();
                }
                appUserService.askedForAthlete(mRace.getDataRace().getName(), false, new EmptyDefaultCallback<>());
            });

            alertDialogBuilder.setCancelable(false);
            alertDialogBuilder.setView(view);
            alertDialogAskForRunner = alertDialogBuilder.show();
        }
    }

    /**
     * Closes the question dialog if it is still open, then shows a non-cancelable follow-up
     * dialog. Its button closes the dialog and refreshes the share-GPS button visibility.
     */
    protected void askingForRunnerButtonYesClicked() {
        if (alertDialogAskForRunner != null) {
            alertDialogAskForRunner.dismiss();
            alertDialogAskForRunner = null;
        }
        AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(this);
        LayoutInflater inflater = LayoutInflater.from(this);
        @SuppressLint("InflateParams") View view = inflater.inflate(R.layout.vl_alertdialog_looking_forward_for_runner, countDown, false);

        Button buttonYes = view.findViewById(R.id.asking_for_runner_button_yes);
        buttonYes.setOnClickListener(view1 -> {
            if (alertDialogAskForRunnerSeeYou != null) {
                alertDialogAskForRunnerSeeYou.dismiss();
                alertDialogAskForRunnerSeeYou = null;
                setupShareGPS(null);
            }
        });

        alertDialogBuilder.setCancelable(false);
        alertDialogBuilder.setView(view);
        alertDialogAskForRunnerSeeYou = alertDialogBuilder.show();
    }

    @Inject
    CopernicoPrefs_ myPrefs;

    /**
     * Provided through `setAssetsService` by the injector interface. `initMoreInfoButton` uses it,
     * so it must be set before `configureUI` runs in `init`.
     */
    private AssetsService assetsService;

    @Override
    public void setAssetsService(AssetsService assetsService) {
        this.assetsService = assetsService;
    }

    @Inject
    RaceService raceService;

    private void dismissDialogLoader() {
    }
}
