/*
 * Shows one athlete's detail screen for the current race. It resolves the athlete id from the
 * launching link, loads the athlete, fills the header, checks for photos, fetches the race, and
 * then builds a pager with a photos tab and a classification tab. The loading steps are chained in
 * order: getAthlete, getUserPhotos, ensureRace, and finally setViewPager. A loading dialog is
 * shown at the start of the chain and dismissed at the end. The race slug, event, event position
 * and app colors come from shared GlobalVariables state, which processExtras may overwrite from
 * the intent. A star button adds or removes the athlete from the user's subscription, updating the
 * star before the server answers and reverting it if the request fails.
 */
package com.allefen.view_live.view;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.content.res.ColorStateList;
import android.graphics.Color;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.google.android.material.tabs.TabLayout;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.allefen.core_commons.base.dao.api.DefaultCallback;
import com.allefen.core_commons.base.dao.api.EmptyDefaultCallback;
import com.allefen.core_commons.base.dao.api.UnifiedDefaultCallback;
import com.allefen.core_commons.base.utils.CustomDialog;
import com.allefen.core_commons.base.utils.StringUtils;
import com.allefen.core_copernico.datastore.dao.api.model.SubscriptionResponse;
import com.allefen.core_copernico.datastore.preferences.CopernicoPrefs_;
import com.allefen.core_copernico.model.Athlete;
import com.allefen.core_copernico.model.DataAthlete;
import com.allefen.core_copernico.model.PhotosResponse;
import com.allefen.core_copernico.model.Race;
import com.allefen.core_copernico.service.athlete.AthleteService;
import com.allefen.core_copernico.service.photo.PhotoService;
import com.allefen.core_copernico.service.race.RaceService;
import com.allefen.core_copernico.service.subscription.SubscriptionService;
import com.allefen.core_proxy.model.race.CVActionBinding;
import com.allefen.core_proxy.model.race.CVBrand;
import com.allefen.core_sportmaniacs.model.athlete.AthleteFollowed;
import com.allefen.core_sportmaniacs.service.user.AppUserService;
import com.allefen.view_commons.ViewCommonsApp;
import com.allefen.view_commons.dialog.RequestNotificationPermisionDialog;
import com.allefen.view_commons.ioc.components.InjectableAppService;
import com.allefen.view_commons.ioc.components.InjectableAppUserService;
import com.allefen.view_commons.service.app.AppService;
import com.allefen.view_commons.service.assets.AssetsService;
import com.allefen.view_commons.view.ActivityActionBinding_;
import com.allefen.view_commons.view.widget.banners.BannerView;
import com.allefen.view_live.R;
import com.allefen.view_live.ViewLiveApp;
import com.allefen.view_live.adapter.RoundedImageView;
import com.allefen.view_live.service.analytics.AnalyticsService;
import com.allefen.view_live.util.GlobalVariables;
import com.allefen.view_live.util.ProgressDialogSimple;
import com.allefen.view_live.view.fragments.FragmentClassificationAthleteExtended_;
import com.allefen.view_live.view.fragments.FragmentClassificationAthlete_;
import com.allefen.view_live.view.fragments.FragmentPhotosAndVideosAthletePassive_;
import com.allefen.view_live.view.widgets.AthleteAvatar;

import java.util.ArrayList;

import javax.inject.Inject;

public class ActivityAthleteDetail extends AppCompatActivity implements InjectableAppService, InjectableAppUserService {

    /**
     * Request code for the action-binding screen that followAthlete opens when following needs an
     * extra step.
     */
    private static final int REQUEST_CODE_ACTION_BINDING = 92;
    @Inject
    AnalyticsService analyticsService;
    ImageView close, share, following;
    /**
     * When type is non-null, processExtras syncs the race from the intent and back navigation
     * returns to the map. userId is the athlete id used for the athlete fetch, subscription
     * changes and the classification page.
     */
    String type, userId;
    @Inject
    AthleteService athleteService;
    /**
     * Mirrors what the star shows; enableStar and disableStar set it together with the visuals.
     */
    boolean isFollowingUser;
    ArrayList<Integer> followingAthletesIds;
    TextView athleteName, athleteNumber, athleteType, athleteClub;
    AthleteAvatar athleteImage;
    LinearLayout layoutData;
    TabLayout athleteTabs;
    ViewPager athleteViewpager;
    private Race race;
    @Inject
    RaceService raceService;
    @Inject
    PhotoService photoService;

    @Inject
    SubscriptionService subscriptionService;
    @Inject
    CopernicoPrefs_ myPrefs;
    private SharedPreferences notiPrefs;


    /**
     * Stays null until getFollowingAthletes succeeds, and followingClicked ignores taps while it
     * is null.
     */
    ArrayList<String> followingIds;

    protected TextView textAthlete;
    protected BannerView bannerView;


    /**
     * When null or empty, setViewPager falls back to GlobalVariables.event for the classification
     * page.
     */
    protected String forceEvent = null;

    /**
     * Set by getAthlete's success callback, possibly to null; follow analytics, sharing and both
     * pager pages read it.
     */
    private Athlete mAthlete;

    @Inject
    com.allefen.core_sportmaniacs.service.athlete.AthleteService smAthleteService;
    /**
     * Created lazily by showLoading and then reused, so only one progress dialog instance exists
     * per activity.
     */
    private Dialog dialogLoader;
    /**
     * hideLoading dismisses the dialog only while this count is zero, clamping a negative value
     * back to zero first.
     */
    private int dialogLoaderCount = 0;
    /**
     * Set from the photo response; setViewPager also treats an external photo service on the race
     * as having photos.
     */
    private boolean hasPhotos = false;
    private AppUserService appUserService;
    protected AppService appService;

    @Override
    protected void onResume() {
        // Runs on every resume, so the screen view with this athlete id is reported again whenever
        // the user comes back to it.
        super.onResume();
        analyticsService.screenLiveAthlete(this, userId);
    }

    @Inject
    protected AssetsService assetsService;

    @Override
    public void setAppService(AppService appService) {
        this.appService = appService;
    }

    /**
     * When the banner initialises successfully on a dark background, the close icon and title turn
     * white, and the brand type is reported to analytics. onBannerClick returns false, leaving the
     * click unconsumed.
     */
    private void fixBanner() {
        if (bannerView != null) {
            bannerView.setOnBannerEventListener(new BannerView.OnBannerEventListener() {
                @Override
                public void onInitFinished(boolean success, CVBrand brand) {
                    if (success && bannerView.hasDarkBackground()) {
                        close.setImageTintList(ColorStateList.valueOf(Color.WHITE));
                        textAthlete.setTextColor(Color.WHITE);
                        analyticsService.eventBrand("athlete_detail", brand.getType_data());
                    }
                }

                @Override
                public boolean onBannerClick() {
                    return false;
                }
            });
            // Uses the current race slug from GlobalVariables and the placement key
            // "athlete_detail", the same key used for the brand analytics event.
            bannerView.init(this, assetsService , GlobalVariables.race, "athlete_detail");
        }
    }

    void init() {
        ViewLiveApp.getInstance().getAppComponent().inject(this);
        ViewCommonsApp.getInstance().getAppComponent().inject(this);

        processExtras();
        Uri data = getIntent().getData();
        if (data != null) {
            userId = getIdProductFromDataPath(data);
        }

        getAthlete();
        analyticsService.pushNotificationOpenAthlete();
        fixBanner();
    }

    /**
     * Acts only when type is set and the intent's "race" extra differs from the current slug. The
     * slug is replaced synchronously, so later calls in init already use it. The full race object
     * is then fetched asynchronously and stored with setRace(race, 0), and a failed fetch is
     * ignored.
     */
    protected void processExtras() {
        if (type != null) {
            if (ActivityAthleteDetail.this.getIntent() != null) {
                if (!StringUtils.isEqual(GlobalVariables.race, getIntent().getStringExtra("race"))) {
                    if (raceService != null) {
                        GlobalVariables.race = getIntent().getStringExtra("race");
                        raceService.get(getIntent().getStringExtra("race"), new DefaultCallback<Race>() {
                            @Override
                            public void onSuccess(Race race) {
                                GlobalVariables.setRace(race, 0);
                            }

                            @Override
                            public void onFailure(String errorMessage, int code) {

                            }
                        });
                    }
                }
            }

        }
    }

    /**
     * With a null userId nothing is requested, so neither the dialog nor the pager appears.
     * Otherwise the cached entry for this race and id is dropped before fetching.
     */
    private void getAthlete() {
        if (userId != null) {
            showLoading();
            athleteService.invalidateAthleteCache(GlobalVariables.race, userId);

            athleteService.getAthlete(GlobalVariables.race, userId, new DefaultCallback<Athlete>() {
                @Override
                public void onSuccess(Athlete athlete) {
                    // The callback may arrive off the main thread, so all view work goes through
                    // runOnUiThread.
                    runOnUiThread(() -> {
                        ActivityAthleteDetail.this.mAthlete = athlete;

                        if (athlete != null && athlete.getData() != null) {
                            setAthleteData(athlete.getData());

                            // The photo lookup uses the user id inside the athlete data rather
                            // than the screen's userId, and the rest of the loading chain
                            // continues from there.
                            getUserPhotos(athlete.getData().getUser_id());
                        } else {
                            // Show the same error case message if athlete data is null
                            onFailure(null, 0);
                        }

                    });
                }

                @Override
                public void onFailure(String errorMessage, int code) {
                    runOnUiThread(() -> {
                        // A failed load shows a toast, dismisses the dialog and closes the screen
                        // rather than leaving an empty detail view.
                        Toast.makeText(ActivityAthleteDetail.this, R.string.error_occurred_loading_athlete, Toast.LENGTH_SHORT).show();
                        hideLoading();
                        finish();
                    });
                }
            });
        }
    }

    /**
     * Every branch ends by calling ensureRace and then hideLoading and setViewPager. This means
     * the pager is built whether photos load, the request fails, or no user id is available.
     */
    void getUserPhotos(String userId) {
        if (userId != null && userId.length() > 0) {
            photoService.getPhotosOfUser(GlobalVariables.race, userId, new DefaultCallback<PhotosResponse>() {
                @Override
                public void onSuccess(PhotosResponse photosResponse) {
                    try {
                        // A null at any level of the response lands in the catch and leaves
                        // hasPhotos unchanged. The finally block still continues the chain.
                        hasPhotos = photosResponse.getData().getPhotos().size() > 0;
                    } catch (Exception e) {
                        e.printStackTrace();
                    } finally {
                        ensureRace(() -> runOnUiThread(() -> {
                            hideLoading();
                            setViewPager();
                        }));
                    }
                }

                @Override
                public void onFailure(String errorMessage, int code) {
                    ensureRace(new Runnable() {
                        @Override
                        public void run() {
                            runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    hideLoading();
                                    setViewPager();
                                }
                            });
                        }
                    });
                }
            });
        } else {
            // A null or empty user id skips the photo request entirely.
            ensureRace(new Runnable() {
                @Override
                public void run() {
                    hideLoading();
                    setViewPager();
                }
            });
        }
    }

    /**
     * Acts only when a subscription id is stored. With an empty id nothing is requested and
     * followingIds stays null, so followingClicked returns early.
     */
    void getFollowingAthletes() {
        String subsId = myPrefs.subscriptionId().get();

        if (!subsId.isEmpty()) {
            showLoading();
            subscriptionService.getSubscription(GlobalVariables.race, GlobalVariables.event, myPrefs.subscriptionId().get(), new DefaultCallback<SubscriptionResponse>() {
                @Override
                public void onSuccess(SubscriptionResponse subscriptionResponse) {
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            try {
                                followingIds = subscriptionService.createArrayOfFollowingIds(subscriptionResponse.getData());
                                // True when the subscription's followed ids contain this screen's
                                // userId; setFollowingImage then draws the matching star.
                                isFollowingUser = followingIds.contains(userId);
                                setFollowingImage();
                                hideLoading();
                            } catch (Exception e) {
                                Log.e(ActivityAthleteDetail.class.toString(), "Error parsing userId: ", e);
                                // A parsing error is routed to onFailure so the loading dialog is
                                // still dismissed.
                                onFailure("Error parsing", 0);
                            }
                        }
                    });
                }

                @Override
                public void onFailure(String errorMessage, int code) {
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            hideLoading();
                        }
                    });
                }
            });
        }
    }

    /**
     * Removes the first path segment and returns the rest. For example, with "/abc/123",
     * indexOf("/") is 0 and indexOf("/", 2) is 4, so the substring(0, 5) "/abc/" is removed and
     * "123" is returned. If there is no second slash, nextSlash is -1, the removed text is empty,
     * and the path comes back unchanged.
     */
    private String getIdProductFromDataPath(Uri data) {
        String schemeSpecificPart = data.getPath();
        int lastSlash = schemeSpecificPart.indexOf("/");
        int nextSlash = schemeSpecificPart.indexOf("/", 2);
        String product = schemeSpecificPart.substring(lastSlash, nextSlash + 1);
        schemeSpecificPart = schemeSpecificPart.replace(product, "");
        return schemeSpecificPart;
    }

    private void setFollowingImage() {
        if (isFollowingUser) {
            enableStar();
        } else {
            disableStar();
        }
    }

    /**
     * A visible banner with a dark background gets a white-bordered circle tinted white. Otherwise
     * the black-bordered circle is used with its tint cleared, which removes any accent tint left
     * by enableStar.
     */
    protected void disableStar() {
        isFollowingUser = false;
        if (bannerView != null && bannerView.getVisibility() == View.VISIBLE && bannerView.hasDarkBackground()) {
            following.setBackgroundResource(R.drawable.vl_white_border_circle);
            following.setBackgroundTintList(ColorStateList.valueOf(Color.WHITE));
        } else {
            following.setBackgroundResource(R.drawable.vl_black_circle_border);
            following.setBackgroundTintList(null);
        }
    }

    /**
     * Uses the yellow filled circle, tinted with the app accent color when one is configured. An
     * unparsable color string is swallowed and the untinted drawable stays.
     */
    protected void enableStar() {
        isFollowingUser = true;
        following.setBackgroundResource(R.drawable.vl_yellow_background_circle);
        if (GlobalVariables.appAssets != null && !StringUtils.isEmpty(GlobalVariables.appAssets.getAccentColor())) {
            try {
                following.setBackgroundTintList(ColorStateList.valueOf(Color.parseColor(GlobalVariables.appAssets.getAccentColor())));
            } catch (Exception e) {

            }
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    private void setAthleteData(DataAthlete athlete) {
        // The image loader is initialised with a default configuration before the avatar is set.
        ImageLoaderConfiguration config = new ImageLoaderConfiguration.Builder(this).build();
        ImageLoader.getInstance().init(config);
        
        athleteClub.setText(athlete.getClub());
        athleteName.setText(athlete.composeFullName());
        athleteType.setText(athlete.getEvent());

        // A null bib becomes "", so the athlete_number string is formatted with an empty value
        // rather than "null".
        athleteNumber.setText(getString(R.string.athlete_number, athlete.getDorsal() == null ? "" : athlete.getDorsal()));


        // The listener returns false for every image request the avatar makes.
        athleteImage.setOnRequestImageAthleteListener(new AthleteAvatar.OnRequestImageAthleteListener() {
            @Override
            public boolean onRequestImageAthlete(DataAthlete athlete, RoundedImageView pictureView) {
                return false;
            }
        });

        athleteImage.setAthlete(athlete);
    }

    void closeClicked() {
        // Goes through onBackPressed so closing follows the same map-or-finish rule as the back
        // button.
        onBackPressed();
    }

    void shareClicked() {
        shareAthelete();
    }

    void followingClicked() {
        // On Android 13 and later, the permission dialog is shown without blocking, and the follow
        // toggle below proceeds in the same tap.
        notiPrefs = getSharedPreferences("notificationPermission", MODE_PRIVATE);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            // Ask only once, and only while the permission has not been granted
            if (!notiPrefs.getBoolean("requiredPermissionFollowAthlete", false) && checkSelfPermission(android.Manifest.permission.POST_NOTIFICATIONS) != PackageManager.PERMISSION_GRANTED) {
                new RequestNotificationPermisionDialog(this, this, notiPrefs, "requiredPermissionFollowAthlete");
            }
        }

        // Taps are ignored until the subscription has loaded into followingIds.
        if (followingIds == null) {
            return;
        }
        // Unfollow clears the star at once. Follow sets it only when followAthleteAux runs, which
        // may wait for the action-binding screen.
        if (isFollowingUser) {
            unfollowAthlete();
            disableStar();
        } else {
            followAthlete();
        }
    }

    /**
     * Sets result code 2, while following sets 1. The subscription removal and the
     * smAthleteService unfollow run independently. Only a failed subscription removal puts the
     * star back, and only while the activity is not destroyed. The smAthleteService outcome is
     * ignored through EmptyDefaultCallback.
     */
    private void unfollowAthlete() {
        analyticsService.eventAthleteTapUnfollow();
        analyticsService.eventAthleteUnfollow();
        setResult(2);

        isFollowingUser = false;

        String token = analyticsService.getToken();
        String packageName = this.getPackageName();
        String language = this.getString(R.string.display_language);
        subscriptionService.deleteAthleteFromSubscription(GlobalVariables.race, myPrefs.subscriptionId().get(), userId, token, packageName, language, new DefaultCallback<SubscriptionResponse>() {
            @Override
            public void onSuccess(SubscriptionResponse subscriptionResponse) {
                Log.d("deleteAthleteFromSubs", "onSuccess: " + subscriptionResponse);
            }

            @Override
            public void onFailure(String errorMessage, int code) {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        if (!isDestroyed()) {
                            enableStar();
                        }
                    }
                });
            }
        });

        smAthleteService.setAthleteUnfollowed(GlobalVariables.race, new AthleteFollowed(userId), new EmptyDefaultCallback<>());
    }

    /**
     * The decision rests only on result, never on success. A null binding follows right away,
     * while a non-null one opens the action-binding screen for the "athlete_follow" target and
     * waits for its result.
     */
    private void followAthlete() {
        analyticsService.eventAthleteFollow();
        if (mAthlete != null && mAthlete.getData() != null) {
            analyticsService.eventFollowAthlete(mAthlete.getData().composeFullName());
        }

        appService.havePermission(GlobalVariables.race, this.getString(R.string.display_language), "athlete_follow", new UnifiedDefaultCallback<CVActionBinding>() {
            @Override
            public void onResult(boolean success, CVActionBinding result, String errorMessage, int code) {
                if (result == null) {
                    followAthleteAux();
                } else {
                    ActivityActionBinding_.intent(ActivityAthleteDetail.this).actionBinding(result).raceSlug(GlobalVariables.race).token(analyticsService.getToken()).actionTarget("athlete_follow").startForResult(REQUEST_CODE_ACTION_BINDING);
                }
            }
        });
    }

    /**
     * Only RESULT_OK continues the follow; any other result leaves the star and the subscription
     * untouched.
     */
    protected void onRequestActionBinding(int resultCode, Intent data) {
        if (resultCode == Activity.RESULT_OK) {
            followAthleteAux();
        }
    }

    /**
     * Updates the star and sets result 1 before the request, and a failure reverts it with
     * disableStar. On success, every athlete in the returned subscription is marked followed in
     * smAthleteService by bib number, not only this athlete.
     */
    private void followAthleteAux() {
        enableStar();
        setResult(1);

        isFollowingUser = true;

        String token = analyticsService.getToken();
        String packageName = this.getPackageName();
        String language = this.getString(R.string.display_language);
        subscriptionService.putAthleteToSubscription(GlobalVariables.race, myPrefs.subscriptionId().get(), userId, token, packageName, language, new DefaultCallback<SubscriptionResponse>() {
            @Override
            public void onSuccess(SubscriptionResponse subscriptionResponse) {
                if (subscriptionResponse != null && subscriptionResponse.getData() != null) {
                    for (DataAthlete athlete : subscriptionResponse.getData()) {
                        smAthleteService.setAthleteFollowed(GlobalVariables.race, new AthleteFollowed(athlete.getDorsal()), new EmptyDefaultCallback<>());
                    }
                }
            }

            @Override
            public void onFailure(String errorMessage, int code) {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        disableStar();
                    }
                });
            }
        });
    }

    @Override
    public void onBackPressed() {
        if (type != null) {
            Intent mainIntent = new Intent(ActivityAthleteDetail.this, ActivityMap_.class);
            mainIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            startActivity(mainIntent);
            finish();
        } else {
            finish();
        }
    }

    /**
     * Stores the race for the current slug in the race field and runs onEnd after both success and
     * failure. On failure race keeps its earlier value, which is null the first time. onEnd runs
     * on the callback's thread, so callers that touch views wrap their work in runOnUiThread.
     */
    void ensureRace(Runnable onEnd) {
        raceService.get(GlobalVariables.race, new DefaultCallback<Race>() {
            @Override
            public void onSuccess(Race race) {
                ActivityAthleteDetail.this.race = race;
                onEnd.run();
            }

            @Override
            public void onFailure(String errorMessage, int code) {
                onEnd.run();
            }
        });
    }

    /**
     * The photos page exists when the athlete has photos or the race defines an external photo
     * service. The extended classification is used when the race's event at
     * GlobalVariables.posEvent has legs.
     */
    protected void setViewPager() {
        MyAdapter myAdapter = new MyAdapter(getSupportFragmentManager());
        boolean hasPhoto = hasPhotos;
        if (!hasPhoto) {
            if (race != null && race.hasValidData() && race.getDataRace().getExternalAthletePhotoService() != null) {
                hasPhoto = true;
            }
        }
        myAdapter.setHasPhoto(hasPhoto);

        boolean isExtendedData = false;
        if (race != null && race.hasValidData() && race.getDataRace().haveLegs(GlobalVariables.posEvent)) {
            isExtendedData = true;
        }

        myAdapter.setExtendedData(isExtendedData);
        // The explicit forceEvent wins; otherwise the globally selected event is passed to the
        // classification page.
        myAdapter.setForceEvent(StringUtils.isEmpty(forceEvent) ? GlobalVariables.event : forceEvent);
        athleteViewpager.setAdapter(myAdapter);
        athleteTabs.setupWithViewPager(athleteViewpager);
        // An unparsable primary color is swallowed and the default tab indicator color stays.
        if (GlobalVariables.appAssets != null && !StringUtils.isEmpty(GlobalVariables.appAssets.getPrimaryColor())) {
            try {
                athleteTabs.setSelectedTabIndicatorColor(Color.parseColor(GlobalVariables.appAssets.getPrimaryColor()));
            } catch (Exception e) {

            }
        }

        // Opens on classification when there are two pages. With one page, index 1 is past the end
        // and ViewPager clamps it to page 0.
        athleteViewpager.setCurrentItem(1);
        // Tabs are hidden when classification is the only page.
        athleteTabs.setVisibility(!myAdapter.hasPhoto ? View.GONE : View.VISIBLE);

        athleteTabs.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                // Position 0 counts as the photos tab only when that page exists; every other
                // selection is reported as split ranking.
                if (athleteTabs.getSelectedTabPosition() == 0 && myAdapter.hasPhoto) {
                    analyticsService.eventAthleteTapPhotos();
                } else {
                    analyticsService.eventAthleteTapSplitRanking();
                }
            }

            @Override
            public void onTabUnselected(TabLayout.Tab tab) {

            }

            @Override
            public void onTabReselected(TabLayout.Tab tab) {

            }
        });
    }

    /**
     * Maps pages as follows: with photos, 0 is photos and 1 is classification. Without photos, the
     * single page 0 is remapped to 1 in both getItem and getPageTitle. Only the current page's
     * fragment is resumed.
     */
    private class MyAdapter extends FragmentPagerAdapter {
        /**
         * These defaults are overwritten by setViewPager before the adapter is attached.
         */
        private boolean hasPhoto = true;
        private String forceEvent;
        private boolean extendedData = false;

        public MyAdapter(FragmentManager fm) {
            super(fm, FragmentPagerAdapter.BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT);
        }

        @Override
        public Fragment getItem(int position) {
            // Remapping makes the only page the classification page, for example getItem(0)
            // returns the classification fragment when hasPhoto is false.
            if (!hasPhoto) {
                position = 1;
            }
            switch (position) {
                case 0:
                    // The external photo service is passed only when the race has valid data,
                    // otherwise null.
                    return FragmentPhotosAndVideosAthletePassive_.builder()
                            .externalAthletePhotoService(race != null && race.hasValidData() ? race.getDataRace().getExternalAthletePhotoService() : null)
                            .athlete(mAthlete).build();
                case 1:
                    Bundle bundle = new Bundle();
                    bundle.putString("id", userId);
                    bundle.putSerializable("athlete", mAthlete);
                    // Carries the event chosen in setViewPager, either forceEvent or
                    // GlobalVariables.event.
                    bundle.putSerializable("eventSelected", forceEvent);
                    Fragment f;

                    if (extendedData) {
                        f = new FragmentClassificationAthleteExtended_();
                    } else {
                        // When the event changes on this page, the header is refilled from
                        // mAthlete's data through setAthleteData.
                        f = new FragmentClassificationAthlete_();

                        ((FragmentClassificationAthlete_) f).setOnEventChangedListener(event -> setAthleteData(mAthlete.getData()));
                    }
                    f.setArguments(bundle);
                    return f;
                default:
                    return null;
            }
        }


        @Override
        public int getCount() {
            // Returns 2 with the photos page and 1 without it, matching the remapping in getItem.
            return hasPhoto ? 2 : 1;
        }

        public void setHasPhoto(boolean hasPhoto) {
            this.hasPhoto = hasPhoto;
        }

        public void setExtendedData(boolean extendedData) {
            this.extendedData = extendedData;
        }

        @Override
        public CharSequence getPageTitle(int position) {
            if (!hasPhoto) {
                position = 1;
            }
            switch (position) {
                case 0:
                    return getString(R.string.photos_and_videos);
                case 1:
                    return getString(R.string.classification);
                default:
                    return "";
            }
        }

        public void setForceEvent(String forceEvent) {
            this.forceEvent = forceEvent;
        }
    }

    /**
     * Does nothing while mAthlete is null. The text joins the share label, the full name and a
     * live-results address built from the race slug and bib. If no chooser can start, a toast is
     * shown instead of crashing.
     */
    private void shareAthelete() {
        if (mAthlete != null) {
            String permalink = "https://racing.example/es/live/" + GlobalVariables.race + "/" + mAthlete.getData().getDorsal();
            String text = "" + getString(R.string.athlete_detail_share) + "\n" + mAthlete.getData().composeFullName() + "\n" + permalink;

            Intent it = new Intent(Intent.ACTION_SEND);
            it.setType("text/plain");
            it.putExtra(Intent.EXTRA_SUBJECT, "");
            it.putExtra(Intent.EXTRA_TEXT, text);

            try {
                startActivity(Intent.createChooser(it, getString(R.string.athlete_detail_share_title)));
            } catch (Exception e) {
                Log.e(ActivityAthleteDetail.class.toString(), "Error sharing athlete", e);
                Toast.makeText(this, R.string.error_occurred, Toast.LENGTH_SHORT).show();
            }
        }
    }

    /**
     * The first call creates the transparent progress dialog, and later calls show the same
     * instance again. Any exception while showing it is swallowed.
     */
    public void showLoading() {
        try {
            if (dialogLoader == null) {
                dialogLoader = CustomDialog.showDialogTransparent(new ProgressDialogSimple(ActivityAthleteDetail.this), ActivityAthleteDetail.this);
            } else {
                dialogLoader.show();
            }
        } catch (Exception e) {

        }
    }

    /**
     * Dismissal is skipped once the activity is finishing or destroyed, so late callbacks do not
     * touch a dead window.
     */
    public void hideLoading() {
        if (dialogLoaderCount < 0) {
            dialogLoaderCount = 0;
        }

        if (dialogLoaderCount == 0) {
            if (dialogLoader != null && !isDestroyed() && !isFinishing()) {
                try {
                    dialogLoader.dismiss();
                } catch (Exception e) {
                }
            }
        }
    }

    @Override
    public void setAppUserService(AppUserService appUserService) {
        this.appUserService = appUserService;
    }
}
