/*
 * Shows one split of a race event: its name, an optional YouTube video, and a pager with the
 * split's ranking times and, when any exist, photos taken near the split. Loading is a chain of
 * callbacks. The race is fetched, and the split whose name equals splitId is picked from the event
 * at GlobalVariables.posEvent. The video and name are then set on the UI thread, coordinates come
 * from the split or from the map service's markers, rankings are fetched and ordered, photos are
 * fetched by location, and the pager is built last. A race without data or an empty ranking shows
 * the empty-split text instead, and with a type extra, back navigation returns to the map activity
 * rather than only closing.
 */
package com.allefen.view_live.view;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.google.android.gms.maps.model.LatLng;
import com.google.android.material.tabs.TabLayout;
import com.pierfrancescosoffritti.youtubeplayer.player.AbstractYouTubePlayerListener;
import com.pierfrancescosoffritti.youtubeplayer.player.YouTubePlayer;
import com.pierfrancescosoffritti.youtubeplayer.player.YouTubePlayerView;
import com.allefen.core_commons.base.dao.api.DefaultCallback;
import com.allefen.core_commons.base.service.youtube.YoutubeServiceImpl;
import com.allefen.core_commons.base.utils.StringUtils;
import com.allefen.core_copernico.datastore.dao.api.model.RankingResponse;
import com.allefen.core_copernico.model.DataRace;
import com.allefen.core_copernico.model.Photo;
import com.allefen.core_copernico.model.PhotosResponse;
import com.allefen.core_copernico.model.Race;
import com.allefen.core_copernico.model.RankingSplit;
import com.allefen.core_copernico.model.Split;
import com.allefen.core_copernico.service.map.IMapService;
import com.allefen.core_copernico.service.map.MarkerSplitInfo;
import com.allefen.core_copernico.service.photo.PhotoService;
import com.allefen.core_copernico.service.race.RaceService;
import com.allefen.core_proxy.model.race.CVBrand;
import com.allefen.view_commons.ViewCommonsApp;
import com.allefen.view_commons.service.assets.AssetsService;
import com.allefen.view_commons.view.widget.banners.BannerView;
import com.allefen.view_live.R;
import com.allefen.view_live.ViewLiveApp;
import com.allefen.view_live.service.analytics.AnalyticsService;
import com.allefen.view_live.util.GlobalVariables;
import com.allefen.view_live.view.fragments.FragmentPhotosSplit;
import com.allefen.view_live.view.fragments.FragmentPhotosSplit_;
import com.allefen.view_live.view.fragments.FragmentSplitTimes;
import com.allefen.view_live.view.fragments.FragmentSplitTimes_;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.Extra;
import org.androidannotations.annotations.ViewById;

import java.util.ArrayList;
import java.util.List;

import javax.inject.Inject;

/**
 * The annotation processor generates a subclass that binds the views and extras below, and init
 * runs once the views are bound.
 */
@EActivity(R.layout.vl_activity_split)
public class ActivitySplitDetail extends AppCompatActivity {

    /**
     * showEmptySplit makes this invisible rather than gone, so the layout keeps its space behind
     * the empty-split text.
     */
    @ViewById
    @Nullable
    LinearLayout content;
    @ViewById
    YouTubePlayerView youtubePlayerView;
    @ViewById
    TextView splitName;
    @ViewById
    TextView textEmptySplit;
    @ViewById
    ImageView close;
    @ViewById
    ViewPager splitViewpager;
    @ViewById
    TabLayout splitTabs;
    /**
     * Shown while the video loads, and hidden once the player loads the video or retries it.
     */
    @ViewById
    FrameLayout videoPlaceholder;
    @ViewById
    ProgressBar progressBar;
    @ViewById
    protected BannerView bannerViewBig;
    @ViewById
    protected BannerView bannerViewSmall;
    /**
     * Set to match bannerViewSmall's visibility once a video loads.
     */
    @ViewById
    protected FrameLayout bannerViewSmallContainer;
    @Inject
    protected AssetsService assetsService;
    /**
     * Matched against names, not ids: getSplit compares it with Split.getName and getPoints with
     * the marker's splitName.
     */
    @Extra
    String splitId;
    /**
     * Race key passed to every service call, and compared with GlobalVariables.race in
     * processExtras.
     */
    @Extra
    @Nullable
    String race;
    @Extra
    String event;
    /**
     * Non-null triggers the race refresh, the push-notification analytics event and the return to
     * the map on back.
     */
    @Extra
    @Nullable
    String type;
    @Inject
    RaceService raceService;
    @Inject
    YoutubeServiceImpl youtubeService;
    @Inject
    AnalyticsService analyticsService;
    @Inject
    PhotoService photoService;
    @Inject
    protected IMapService mapService;
    private DataRace mDataRace;
    /**
     * Copy of GlobalVariables.posEvent taken when the race loads; the adapter uses it to read the
     * event start time.
     */
    private int eventPosition;
    private Split split;
    /**
     * Starts true, so setVideo skips the player unless getSplit finds a split that has a video.
     */
    private boolean splitWithoutVideo = true;
    /**
     * Set to true whenever a split is found, and passed to the ranking fragment as
     * splitWithoutVideo.
     */
    private boolean splitWithoutVideoRepeat;
    private ArrayList<Photo> photos;
    private ArrayList<RankingSplit> rankings;
    /**
     * Comes from the split's own lat/lng when both are set, otherwise from the map markers; while
     * null, no photos are requested.
     */
    private LatLng splitCoordenates;
    /**
     * Set in onReady and read by onResume; it stays null when no video was loaded.
     */
    private YouTubePlayer initializedYouTubePlayer;

    @AfterViews
    void init() {
        // Both components must inject before processExtras and initBanners, because those use the
        // injected services.
        ViewLiveApp.getInstance().getAppComponent().inject(this);
        ViewCommonsApp.getInstance().getAppComponent().inject(this);
        processExtras();
        initBanners();
    }

    /**
     * Each banner is optional in the layout; a successful init logs the brand's type data under
     * the split_detail screen.
     */
    protected void initBanners() {
        if (bannerViewBig != null) {
            bannerViewBig.setOnBannerEventListener(new BannerView.OnBannerEventListener() {
                @Override
                public void onInitFinished(boolean success, CVBrand cvBrand) {
                    if (success) {
                        analyticsService.eventBrand("split_detail", cvBrand.getType_data());
                    }
                }

                @Override
                public boolean onBannerClick() {
                    return false;
                }
            });
            bannerViewBig.init(this, assetsService, GlobalVariables.race, "split_detail");
        }
        if (bannerViewSmall != null) {
            bannerViewSmall.setOnBannerEventListener(new BannerView.OnBannerEventListener() {
                @Override
                public void onInitFinished(boolean success, CVBrand cvBrand) {
                    if (success) {
                        analyticsService.eventBrand("split_detail", cvBrand.getType_data());
                    }
                }

                @Override
                public boolean onBannerClick() {
                    return false;
                }
            });
            bannerViewSmall.init(this, assetsService, GlobalVariables.race, "split_detail");
        }
    }

    protected void processExtras() {
        if (type != null) {
            // Only when the requested race differs from the global one is it fetched and made
            // global with event position 0; then getRace loads the split and the banners are set
            // up again for the new race.
            if (!GlobalVariables.race.equals(race)) {
                raceService.get(race, new DefaultCallback<Race>() {
                    @Override
                    public void onSuccess(Race race) {
                        GlobalVariables.setRace(race, 0);
                        getRace();
                        initBanners();
                    }

                    @Override
                    public void onFailure(String s, int i) {

                    }
                });
            }
            // Logged for any type extra, whether or not the race had to be fetched.
            analyticsService.pushNotificationOpenSplit();
        }
    }

    /**
     * Called on the UI thread after getSplit, so split and splitWithoutVideo are already set. The
     * placeholder and progress bar are shown first; without a video, only the progress bar is
     * hidden again.
     */
    private void setVideo() {
        videoPlaceholder.setVisibility(View.VISIBLE);
        progressBar.setVisibility(View.VISIBLE);
        youtubePlayerView.getPlayerUIController().showUI(false);
        if (!splitWithoutVideo) {
            youtubePlayerView.initialize(initializedYouTubePlayer -> {
                initializedYouTubePlayer.addListener(new AbstractYouTubePlayerListener() {
                    // Limits onError to a single retry.
                    private boolean giveTry = false;

                    @Override
                    public void onReady() {
                        // Kept so that onResume can resume playback.
                        ActivitySplitDetail.this.initializedYouTubePlayer = initializedYouTubePlayer;
                        // Skips the work if the activity was destroyed before the player became
                        // ready.
                        if (!isDestroyed()) {
                            try {
                                runOnUiThread(() -> {
                                    Log.d(ActivitySplitDetail.class.toString(), "" + split.getVideo().getUrl());
                                    if (split.getVideo().getUrl() != null && split.getVideo().getUrl().length() > 0) {
                                        // A URL with a query takes the part after "=" as the video id
                                        if (split.getVideo().getUrl().contains("=")) {
                                            // split("=")[1] takes the text between the first and
                                            // second "=", so "watch?v=abc123" gives "abc123".
                                            initializedYouTubePlayer.loadVideo(split.getVideo().getUrl().split("=")[1], 0);
                                        } else {
                                            initializedYouTubePlayer.loadVideo(split.getVideo().getUrl(), 0);
                                        }
                                    }
                                    videoPlaceholder.setVisibility(View.GONE);
                                    // The big banner gives way to the video, while the small
                                    // banner's container takes the small banner's own visibility.
                                    bannerViewBig.setVisibility(View.GONE);
                                    bannerViewSmallContainer.setVisibility(bannerViewSmall.getVisibility());
                                });
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                    }

                    @Override
                    public void onError(int error) {
                        super.onError(error);
                        // The first error reloads using the video's id instead of its URL, and
                        // later errors are ignored.
                        if (!isDestroyed() && !giveTry) {
                            giveTry = true;
                            try {
                                runOnUiThread(() -> {
                                    Log.d(ActivitySplitDetail.class.toString(), "" + split.getVideo().getUrl());
                                    if (split.getVideo().getUrl() != null && split.getVideo().getUrl().length() > 0) {
                                        initializedYouTubePlayer.loadVideo(split.getVideo().getId(), 0);
                                    }
                                    videoPlaceholder.setVisibility(View.GONE);
                                    bannerViewBig.setVisibility(View.GONE);
                                    bannerViewSmallContainer.setVisibility(bannerViewSmall.getVisibility());
                                });
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                    }
                });
            }, true);
            youtubePlayerView.setClickable(false);
            youtubePlayerView.setOnClickListener(null);
        } else {
            progressBar.setVisibility(View.GONE);
        }
    }

    /**
     * Posted to the UI thread because it is called from service callbacks.
     */
    private void showEmptySplit() {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                textEmptySplit.setVisibility(View.VISIBLE);
                content.setVisibility(View.INVISIBLE);
                progressBar.setVisibility(View.GONE);
            }
        });
    }

    /**
     * Gives the analytics screen name: start and finish splits get fixed names, and any other
     * split uses its own name.
     */
    private String getCanonicalSplitName() {
        if ("start".equals(split.getType())) {
            return "Salida";
        }
        else if ("finish".equals(split.getType())) {
            return "Meta";
        }
        else {
            return split.getName();
        }
    }

    /**
     * A race with null data shows the empty-split view, and a failed fetch only hides the progress
     * bar. When the split already carries coordinates, the marker lookup is skipped and rankings
     * are fetched directly.
     */
    void getRace() {
        raceService.get(race, new DefaultCallback<Race>() {
            @Override
            public void onSuccess(Race race) {
                if (race.getDataRace() != null) {
                    mDataRace = race.getDataRace();
                    eventPosition = GlobalVariables.posEvent;
                    // The map service gets the race before getPoints reads its markers.
                    mapService.setRace(race, GlobalVariables.posEvent);
                    getSplit(race);

                    analyticsService.screenLiveSplit(ActivitySplitDetail.this, getCanonicalSplitName());

                    // Only the view work is posted to the UI thread; the fetches that follow start
                    // directly from this callback.
                    runOnUiThread(() -> {
                        setVideo();
                        setData();
                    });
                    if (splitCoordenates == null) {
                        getPoints();
                    }
                    else {
                        getRankings();

                    }
                } else {
                    showEmptySplit();
                }
            }

            @Override
            public void onFailure(String message, int i) {
                showError(message);
            }
        });
    }

    /**
     * Takes the position of the first marker whose splitName equals splitId. If none matches, the
     * coordinates stay null and photos are skipped later, but rankings are fetched either way.
     */
    private void getPoints() {
        List<MarkerSplitInfo> markersSplitInfo = mapService.getMarkersSplitInfo();
        if (markersSplitInfo != null) {
            for (MarkerSplitInfo markerSplitInfo: markersSplitInfo) {
                if (splitId.equals(markerSplitInfo.splitName)){
                    splitCoordenates = markerSplitInfo.position;
                    break;
                }
            }
        }
        getRankings();
    }

    private void setData() {
        try {
            splitName.setText(split.getName());
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Scans the splits of the event at GlobalVariables.posEvent for the first one whose name
     * equals splitId. If none matches, split stays null and getRankings does nothing.
     */
    private void getSplit(Race race) {
        for (int i = 0; i < race.getDataRace().getEvents().get(GlobalVariables.posEvent).getSplits().size(); i++) {
            Split split = race.getDataRace().getEvents().get(GlobalVariables.posEvent).getSplits().get(i);
            if (split.getName().equals(splitId)) {
                this.split = split;
                this.splitWithoutVideo = split.getVideo() == null;
                this.splitWithoutVideoRepeat = true;
                // Both coordinates are needed; a split with only one leaves splitCoordenates as it
                // was.
                if (split.getLng() != null && split.getLat() != null) {
                    this.splitCoordenates = new LatLng(split.getLat(), split.getLng());
                }
                break;
            }

        }
    }

    /**
     * Runs only once a split is known. The response data is ordered by raceService.orderRanking; a
     * null or empty result shows the empty view and no photos are fetched.
     */
    protected void getRankings() {
        if (split!= null) {
            raceService.getSplitTimes(race, event, split.getName(), new DefaultCallback<RankingResponse>() {
                @Override
                public void onSuccess(RankingResponse rankingResponse) {
                    rankings = raceService.orderRanking(rankingResponse.getData());
                    if (rankings == null || rankings.isEmpty()) {
                        showEmptySplit();
                    } else {
                        getPhotos();
                    }
                }

                @Override
                public void onFailure(String message, int i) {
                    showError(message);
                }
            });
        }

    }

    private void showError(String message) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                progressBar.setVisibility(View.GONE);
            }
        });
    }


    /**
     * Without coordinates, the pager is built with an empty photo list, which leaves a single
     * ranking page.
     */
    private void getPhotos() {
        if (splitCoordenates == null) {
            photos = new ArrayList<>();
            runOnUiThread(() -> setViewPager());
            return;
        }
        photoService.getPhotosOfLocation(race, splitCoordenates.latitude, splitCoordenates.longitude, new DefaultCallback<PhotosResponse>() {
            @Override
            public void onSuccess(PhotosResponse photosResponse) {
                photos = photosResponse.getData().getPhotos();
                runOnUiThread(() -> setViewPager());
            }

            @Override
            public void onFailure(String message, int i) {
                showError(message);
            }
        });
    }

    /**
     * Must run on the UI thread after rankings and photos are set, because the adapter reads them
     * when it creates pages. The tabs are hidden when the ranking is the only page.
     */
    private void setViewPager() {
        MyAdapter adapter = new MyAdapter(getSupportFragmentManager());
        adapter.setHasPhotos(photos.size() > 0);
        splitViewpager.setAdapter(adapter);
        splitTabs.setupWithViewPager(splitViewpager);
        // The tab indicator takes the app's primary colour when one is set; a colour that fails to
        // parse keeps the default indicator.
        if (GlobalVariables.appAssets != null && !StringUtils.isEmpty(GlobalVariables.appAssets.getPrimaryColor())) {
            try {
                splitTabs.setSelectedTabIndicatorColor(Color.parseColor(GlobalVariables.appAssets.getPrimaryColor()));
            } catch (Exception e) {
            }
        }
        splitTabs.setVisibility(!adapter.hasPhotos ? View.GONE : View.VISIBLE);
        splitViewpager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                if (photos.size() > 0 && position == 0) {
                    analyticsService.eventScreenSplitPhotos();
                } else {
                    analyticsService.eventScreenSplitRanking();
                }
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
    }

    /**
     * Page 0 is always the ranking and page 1 the photos; getCount drops page 1 when there are no
     * photos. With BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT, only the visible page's fragment reaches
     * the resumed state.
     */
    private class MyAdapter extends FragmentPagerAdapter {

        private boolean hasPhotos = true;

        public MyAdapter(FragmentManager fragmentManager) {
            super(fragmentManager, FragmentPagerAdapter.BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT);
        }

        @Override
        public Fragment getItem(int position) {
            switch (position) {
                case 0:
                    // The generated subclass is created, and its arguments carry the ordered
                    // rankings, split details and the start time of the event at eventPosition in
                    // mDataRace.
                    FragmentSplitTimes fragmentRanking = new FragmentSplitTimes_();
                    Bundle bundleRanking = new Bundle();
                    bundleRanking.putSerializable("rankings", rankings);
                    bundleRanking.putSerializable("splitName", split.getName());
                    bundleRanking.putSerializable("splitWithoutVideo", splitWithoutVideoRepeat);
                    bundleRanking.putSerializable("splitPhysicalLocation", split.getPhysicalLocation());
                    bundleRanking.putString("startTime", mDataRace.getEvents().get(eventPosition).getStartTime());
                    fragmentRanking.setArguments(bundleRanking);
                    return fragmentRanking;
                case 1:
                    // Receives the photo list fetched for the split's location, or the empty list.
                    FragmentPhotosSplit fragmentPhotos = new FragmentPhotosSplit_();
                    Bundle bundleGallery = new Bundle();
                    bundleGallery.putSerializable("photos", photos);
                    fragmentPhotos.setArguments(bundleGallery);
                    return fragmentPhotos;
                default:
                    break;
            }
            // Reached only for positions past the two pages, which getCount never reports.
            return null;
        }

        public void setHasPhotos(boolean hasPhotos) {
            this.hasPhotos = hasPhotos;
        }

        @Override
        public int getCount() {
            return hasPhotos ? 2 : 1;
        }

        @Override
        public CharSequence getPageTitle(int position) {
            switch (position) {
                case 0:
                    return getString(R.string.control_point_tab1);
                case 1:
                    return getString(R.string.control_point_tab2);
                default:
                    return "";
            }
        }
    }

    @Click
    void closeClicked() {
        // Takes the same path as the back button.
        onBackPressed();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Acts only after the player has loaded a video.
        if (youtubePlayerView!= null && initializedYouTubePlayer!= null) {
            if (!initializedYouTubePlayer.isPaused()) {
                initializedYouTubePlayer.play();
            }
        }
    }

    @Override
    protected void onPause() {
        // Logged on every pause, including when another screen covers this one.
        analyticsService.eventScreenSplitClose();
        super.onPause();
    }

    @Override
    protected void onDestroy() {
        // Releases the player whether or not a video was loaded.
        youtubePlayerView.release();
        super.onDestroy();
    }

    @Override
    public void onBackPressed() {
        // With a type extra, the map activity is started with CLEAR_TOP, which reuses an existing
        // instance below in the stack and removes the activities above it; this one then finishes.
        // Without it, the activity only finishes.
        if (type != null) {
            Intent intent = new Intent(ActivitySplitDetail.this, ActivityMap_.class);
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            startActivity(intent);
            finish();
        } else {
            finish();
        }
        // Both paths use the vl_exit_bottom exit animation and no enter animation.
        overridePendingTransition(0, R.anim.vl_exit_bottom);
    }
}
