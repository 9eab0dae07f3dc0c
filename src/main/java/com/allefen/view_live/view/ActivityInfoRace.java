/*
 * Shows a live summary of one race event: an elevation chart with markers for the followed
 * athletes who are running, a distance view, per-split status counters drawn as rows of circles,
 * the finisher total and percentage, and an optional sponsor banner. getElevations loads the race
 * and sets the goal split name. It then fetches the followed athletes, subscribes each to the
 * socket and starts a 5-second timer that repositions their markers. onResume starts a 30-second
 * status poll that feeds setTotalAthletes and then setSplits, and onPause cancels both timers.
 * State is shared through mRace, followingAthletes, status_goal and the two athlete totals, so the
 * goal name should be fixed before status counts are drawn.
 */
package com.allefen.view_live.view;

import android.content.res.ColorStateList;
import android.graphics.Color;
import android.os.Bundle;
import android.os.PersistableBundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.ActionBar;
import androidx.core.content.ContextCompat;
import androidx.core.graphics.ColorUtils;

import com.allefen.core_commons.base.dao.api.DefaultCallback;
import com.allefen.core_commons.base.utils.StringUtils;
import com.allefen.core_copernico.datastore.dao.api.model.SubscriptionResponse;
import com.allefen.core_copernico.model.Athlete;
import com.allefen.core_copernico.model.DataAthlete;
import com.allefen.core_copernico.model.DataRace;
import com.allefen.core_copernico.model.Event;
import com.allefen.core_copernico.model.Interval;
import com.allefen.core_copernico.model.Race;
import com.allefen.core_copernico.model.Split;
import com.allefen.core_copernico.service.map.IMapService;
import com.allefen.core_copernico.service.race.RaceService;
import com.allefen.core_copernico.service.socket.SocketService;
import com.allefen.core_copernico.service.subscription.SubscriptionService;
import com.allefen.core_proxy.model.race.CVBrand;
import com.allefen.view_commons.ViewCommonsApp;
import com.allefen.view_commons.ioc.components.InjectableAssetsService;
import com.allefen.view_commons.service.assets.AssetsService;
import com.allefen.view_commons.view.widget.banners.BannerView;
import com.allefen.view_live.R;
import com.allefen.view_live.ViewLiveApp;
import com.allefen.view_live.service.analytics.AnalyticsService;
import com.allefen.view_live.util.GlobalVariables;
import com.allefen.view_live.util.ScaleSizeUtil;
import com.allefen.view_live.view.widgets.DistanceView;
import com.allefen.view_live.view.widgets.ElevationCustomView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;
import java.util.concurrent.atomic.AtomicBoolean;

import javax.inject.Inject;

/**
 * Race, event and event index come from GlobalVariables rather than from the intent, so they must
 * be set before any loader here runs.
 */
public class ActivityInfoRace extends LiveParentActivity implements InjectableAssetsService {

    @Inject
    protected AnalyticsService analyticsService;
    @Inject
    protected IMapService mapService;
    @Inject
    protected SocketService socketService;
    private DataRace mRace;
    private AtomicBoolean isPhotosListOpen = new AtomicBoolean();
    private ArrayList<DataAthlete> followingAthletes;
    /**
     * Kept in a field so the same listener instance is given to subscribeAthlete and later to
     * unsubscribeAthlete in onDestroy.
     */
    private SocketService.OnSubscriptionListener onAthleteSubscription = this::getAthlete;
    private Timer timerStatus;
    private Timer timerAthletes;
    private String hashtag;
    /**
     * Sum of every status count except "notstarted", recomputed on each status poll.
     */
    private int totalAthletes;
    /**
     * Holds the largest single count among the statuses that are neither "notstarted" nor the
     * goal, and is the 100% reference for blue circle sizes.
     */
    private int totalAthletesWithoutFinishedAthletes;
    /**
     * Lowercased name of the finishing split, matched against lowercased status keys; "meta" stays
     * in use until fixGoalName finds a split name.
     */
    private String status_goal = "meta";
    @Inject
    RaceService raceService;
    @Inject
    SubscriptionService subscriptionService;
    private int accentColor;
    private AssetsService assetsService;
    protected BannerView bannerView;
    protected View layoutCounters;
    protected View layoutBanner;
    protected View layoutBalls;
    protected TextView metaAthletes;
    protected TextView metaAthletesCopy;
    View twitter;
    protected DistanceView distanceView;
    protected ElevationCustomView elevationGraph;
    LinearLayout splits;
    LinearLayout splitsLinearLayout;
    TextView percentageMetaAthletes;
    TextView totalParticipateAthletes;
    LinearLayout linearLayoutText;

    @Override
    public void onCreate(Bundle savedInstanceState, PersistableBundle persistentState) {
        super.onCreate(savedInstanceState, persistentState);
        ActionBar actionBar = getSupportActionBar();
        if (actionBar != null){
            actionBar.setDisplayHomeAsUpEnabled(true);
            actionBar.setTitle(R.string.race_info);
        }
    }

    /**
     * Injection runs first because analyticsService and the other injected services are used at
     * the end of this method and by later loaders.
     */
    void init() {
        ViewLiveApp.getInstance().getAppComponent().inject(this);
        ViewCommonsApp.getInstance().getAppComponent().inject(this);

        // Color.parseColor needs a string it accepts, such as "#RRGGBB"; with no assets or an
        // empty color the aqua_blue resource is used instead.
        if (GlobalVariables.appAssets != null && ! StringUtils.isEmpty(GlobalVariables.appAssets.getPrimaryColor())){
            if (elevationGraph != null){
                elevationGraph.setGraphColor(GlobalVariables.appAssets.getPrimaryColor());
            }
            accentColor = Color.parseColor(GlobalVariables.appAssets.getPrimaryColor());
        }else{
            accentColor = ContextCompat.getColor(this, R.color.aqua_blue);
        }
        // accentColor also tints the blue split circles later, so it must be set before the first
        // status poll draws them.
        metaAthletes.setTextColor(accentColor);
        metaAthletesCopy.setTextColor(accentColor);

        initBanner();

        analyticsService.screenLiveSummary(this);
    }

    /**
     * Statistics stay visible unless the assets set hide_statistics to TRUE; Boolean.TRUE.equals
     * treats a null flag as not hidden.
     */
    private void initBanner(){
        if (bannerView != null){
            final int finalStatisticsVisibility = GlobalVariables.appAssets == null
                    || ! Boolean.TRUE.equals(GlobalVariables.appAssets.getHide_statistics()) ? View.VISIBLE : View.GONE;
            layoutCounters.setVisibility(finalStatisticsVisibility);
            layoutBalls.setVisibility(finalStatisticsVisibility);
            layoutBanner.setVisibility(View.GONE);
            // Once the banner loads, it replaces the counters and the circle rows. A failed load
            // restores whatever visibility was computed above.
            bannerView.setOnBannerEventListener(new BannerView.OnBannerEventListener() {
                @Override
                public boolean onBannerClick() {
                    return false;
                }

                @Override
                public void onInitFinished(boolean success, CVBrand brand) {
                    if (success){
                        layoutCounters.setVisibility(View.GONE);
                        layoutBalls.setVisibility(View.GONE);
                        layoutBanner.setVisibility(View.VISIBLE);
                        analyticsService.eventBrand("info_race", brand.getType_data());
                    }else{
                        layoutCounters.setVisibility(finalStatisticsVisibility);
                        layoutBalls.setVisibility(finalStatisticsVisibility);
                        layoutBanner.setVisibility(View.GONE);
                    }
                }
            });
            // The banner is only requested when statistics are hidden, so with visible statistics
            // the listener is registered but never fires.
            if (finalStatisticsVisibility == View.GONE){
                bannerView.init(this, assetsService, GlobalVariables.race, "info_race");
            }
        }
    }

    /**
     * Athletes are subscribed by bib number as a string, each with the shared listener, so one
     * socket event per athlete leads to getAthlete.
     */
    private void subscribeSocketAthletesId(ArrayList<DataAthlete> athletes) {
        for (DataAthlete athlete : athletes) {
            socketService.subscribeAthlete(GlobalVariables.race, String.valueOf(athlete.getDorsal()), onAthleteSubscription);
        }
    }

    /**
     * Reached from the socket listener with an athlete id. It refetches the athlete and replaces
     * the first entry in followingAthletes whose id matches. If no id matches, the list is
     * unchanged but the chart marker is still updated.
     */
    private void getAthlete(String athleteId) {
        athleteService.getAthlete(GlobalVariables.race, athleteId, new DefaultCallback<Athlete>() {
            @Override
            public void onSuccess(Athlete result) {
                for (int i = 0; i < followingAthletes.size(); i++) {
                    if (followingAthletes.get(i).getId().equals(result.getData().getId())) {
                        followingAthletes.set(i, result.getData());
                        break;
                    }
                }
                // Skips the UI update once the activity is finishing or destroyed, since the
                // callback can arrive after the screen closes.
                if (!isDestroyed() && !ActivityInfoRace.this.isFinishing()) {
                    runOnUiThread(() -> updateHighLightAthlete(result.getData()));
                }
            }

            @Override
            public void onFailure(String message, int code) {

            }
        });
    }

    /**
     * Picks the interval with the largest distance that parses as a float and has at least one
     * split, and takes the name of its last split. Non-numeric distances are skipped by the catch,
     * and ties keep the earlier interval. For example, intervals "10" with splits [5K, 10K] and
     * "21.1" with splits [15K, Finish] give "finish".
     */
    private void fixGoalName(final Event event) {
        String status_goal = this.status_goal;
        if (event != null && event.getIntervals() != null) {
            // Starting at 0 means an interval with distance 0 or below is never chosen.
            float maxValue = 0;
            for (Interval interval : event.getIntervals()) {
                try {
                    final float newMaxValue = Float.parseFloat(interval.getDistance());
                    if (newMaxValue > maxValue && interval.getSplits() != null
                            && interval.getSplits().size() > 0) {
                        maxValue = newMaxValue;
                        try {
                            status_goal = interval.getSplits().get(interval.getSplits().size() - 1).getName();
                        } catch (Exception ex) {

                        }
                    }
                } catch (Exception ex) {

                }

            }
        }
        // If no interval qualifies, the previous goal name is kept, lowercased.
        this.status_goal = status_goal.toLowerCase();
    }

    /**
     * On a valid race, this stores the race and resets the followed list to empty before
     * getFollowing fills it. It then chains the goal name, followed athletes, marker timer and
     * distance view. A null, invalid or destroyed result is routed to onFailure, which shows a
     * toast.
     */
    void getElevations() {
        raceService.get(GlobalVariables.race, new DefaultCallback<Race>() {
            @Override
            public void onSuccess(Race race) {
                if (race == null || !race.hasValidData() || isDestroyed()) {
                    onFailure(null, 0);
                } else {
                    mRace = race.getDataRace();
                    followingAthletes = new ArrayList<>();

                    runOnUiThread(() -> {
                        if (elevationGraph != null) {
                            elevationGraph.setRaceAndEvent(race, GlobalVariables.posEvent);
                        }
                    });
                    // posEvent must be a valid index into the race's events; the same lookup is
                    // repeated in the distance and chart calculations.
                    fixGoalName(mRace.getEvents().get(GlobalVariables.posEvent));
                    getFollowing();
                    simulateMovementAthlete();
                    fixDistances();
                }
                // Runs after both branches, so on failure Twitter is enabled only if an earlier
                // load left an mRace with a hashtag.
                enableTwitter(mRace != null && mRace.getTwitter() != null && mRace.getTwitter().getHashtag() != null, twitter);
            }

            @Override
            public void onFailure(String error, int code) {
                runOnUiThread(() -> Toast.makeText(getApplicationContext(), R.string.error_occurred, Toast.LENGTH_SHORT).show());
            }
        });
    }

    private void fixDistances() {
        distanceView.setGraph(mRace, GlobalVariables.posEvent);
    }

    /**
     * A LinkedHashMap keeps the keys in the order the source map yields them, and setSplits draws
     * circles in that order. If two keys differ only by case, the later value overwrites the
     * earlier one at the first key's position.
     */
    private Map<String, Integer> keysLowered(Map<String, Integer> status) {
        Map<String, Integer> statusLowered = new LinkedHashMap<>();
        for (String key : status.keySet()) {
            statusLowered.put(key.toLowerCase(), status.get(key));
        }
        return statusLowered;
    }

    /**
     * Both steps run on the UI thread. setTotalAthletes must come first because setSplits reads
     * the totals for the labels and the circle sizes.
     */
    void getStatusRace() {
        raceService.getStatus(GlobalVariables.race, GlobalVariables.event, new DefaultCallback<HashMap<String, Integer>>() {
            @Override
            public void onSuccess(HashMap<String, Integer> status) {
                runOnUiThread(() -> {
                    Map<String, Integer> statusLowered = keysLowered(status);
                    setTotalAthletes(statusLowered);
                    setSplits(statusLowered);
                });
            }

            @Override
            public void onFailure(String error, int code) {
            }
        });
    }

    /**
     * A cancelled Timer cannot be rescheduled, so each resume cancels the old one and creates a
     * new Timer. This also stops polls from stacking.
     */
    private void subscribeRace() {
        if (timerStatus != null) {
            timerStatus.cancel();
        }
        timerStatus = new Timer("ActivityInfoRace::TimerSubscribeRace");
        timerStatus.scheduleAtFixedRate(new TimerTask() {
            @Override
            public void run() {
                if (!isDestroyed()) {
                    getStatusRace();
                }
            }
        }, 0, 30000);
    }

    /**
     * Example with goal "finish" and counts {running 40, 10k 25, finish 30, notstarted 5}:
     * totalAthletes becomes 95 and the reference count becomes max(40, 25) = 40. The counter only
     * marks the first qualifying key, which seeds the maximum.
     */
    private void setTotalAthletes(Map<String,Integer> status){
        totalAthletes = 0;
        int aux = 0;
        int counter = 0;
        totalAthletesWithoutFinishedAthletes = 0;
        for (String key : status.keySet()) {
            if(!key.equals("notstarted")){
                totalAthletes += status.get(key);
                if(!key.equals(status_goal)){
                    if(counter == 0){
                        aux = status.get(key);
                    } else {
                        if (aux < status.get(key)) {
                            aux = status.get(key);
                        }
                    }
                    counter++;
                }
            }
        }
        totalAthletesWithoutFinishedAthletes = aux;
    }

    /**
     * Uses the stored subscription id. Only athletes whose status is "running" in the current
     * event are kept, subscribed and handed to the chart with the large marker layout.
     */
    private void getFollowing() {
        subscriptionService.getSubscription(GlobalVariables.race, GlobalVariables.event, ViewLiveApp.getInstance().copernicoPrefs.subscriptionId().get(), new DefaultCallback<SubscriptionResponse>() {
            @Override
            public void onSuccess(SubscriptionResponse result) {
                // This replaces the empty list set in getElevations, so socket updates and the
                // marker timer see the new list from here on.
                followingAthletes = createArrayFollowingAthletesRunning(result.getData());
                subscribeSocketAthletesId(followingAthletes);
                runOnUiThread(() -> {
                    if (!isDestroyed()){
                        if (elevationGraph != null){
                            elevationGraph.setAthleteInfo(followingAthletes, athleteService,
                                    R.layout.vl_marker_athlete_big);
                        }
                    }
                });
            }

            @Override
            public void onFailure(String message, int code) {
            }
        });
    }

    /**
     * Any exception, including a null chart, is logged and swallowed so a redraw request never
     * crashes the screen.
     */
    protected void invalidateGraph(){
        try{
            elevationGraph.invalidate();
        }catch(Exception ignored){
            Log.e(getClass().toString(), "Error invalidating graph");
        }
    }

    /**
     * Polling restarts on every resume and is stopped in onPause. The first poll runs immediately
     * because the delay is 0.
     */
    @Override
    public void onResume() {
        super.onResume();
        if (raceService != null) {
            subscribeRace();
        }
        analyticsService.eventInfoCarreraAbrir();
    }

    /**
     * Asks the map service for the athlete's current distance and caps it at the event distance;
     * for example, 43.5 km on a 42 km event becomes 42. The marker is shown only when the event
     * allows markers, the status is exactly lowercase "running" and a distance exists. Otherwise
     * the chart gets the hidden flag and, with a null distance, position -1.
     */
    private void updateHighLightAthlete(DataAthlete athlete) {
        if (athlete != null && !isDestroyed()) {
            mapService.getCurrentDistanceOfAthleteFollowed(athlete.getId(), GlobalVariables.event, new DefaultCallback<Double>() {
                @Override
                public void onSuccess(Double distance) {
                    if (elevationGraph != null) {
                        Double currentDistance = distance != null && distance > mRace.getEvents().get(GlobalVariables.posEvent).getDistance() ?
                                Double.valueOf(mRace.getEvents().get(GlobalVariables.posEvent).getDistance()) : distance;
                        runOnUiThread(() -> {
                            elevationGraph.updateAthletePosition(
                                athlete.getId(),
                                getChartPositionOf(currentDistance),
                                mRace.getEvents().get(GlobalVariables.posEvent).getShowMarkers()
                                        && "running".equals(athlete.getStatus()) && currentDistance != null
                            );
                        });
                    }
                }

                @Override
                public void onFailure(String message, int code) {
                    Log.e(FragmentGraphElevation.class.toString(), "Error setting athlete distance");
                }
            });
        }
    }

    /**
     * Every 5 seconds, this posts one UI-thread pass that requests a fresh distance for each
     * followed athlete. That way markers move even without socket events. The old timer is
     * cancelled first so repeated loads do not run two timers.
     */
    private void simulateMovementAthlete() {
        if (timerAthletes != null) {
            timerAthletes.cancel();
        }

        timerAthletes = new Timer("ActivityInfoRace::TimerAthletes");
        timerAthletes.scheduleAtFixedRate(new TimerTask() {
            @Override
            public void run() {
                if (!isDestroyed()) {
                    runOnUiThread(() -> {
                        if (followingAthletes != null) {
                            for (DataAthlete athlete : followingAthletes) {
                                updateHighLightAthlete(athlete);
                            }
                        }
                    });
                }
            }
        }, 0, 5000);
    }

    /**
     * Converts a distance into an index among the route's elevation samples through a whole-number
     * percentage. For example, 10.5 km of 42 km is 25%, and with 400 samples that gives round(4 ×
     * 25) = 100. A null distance returns -1.
     */
    private int getChartPositionOf(Double distance) {
        if (distance != null) {
            int percentageDistance = (int) Math.round((distance * 100) / mRace.getEvents().get(GlobalVariables.posEvent).getDistance());
            return Math.round((mRace.getEvents().get(GlobalVariables.posEvent).getMap().getElevations().size() / 100f) * percentageDistance);
        }
        return -1;
    }

    /**
     * The hashtag stays null until this callback succeeds, and createTweetClicked passes whatever
     * value is current.
     */
    void getHashtag() {
        raceService.getHashtagOfRace(GlobalVariables.race, new DefaultCallback<String>() {
            @Override
            public void onSuccess(String result) {
                hashtag = result;
            }

            @Override
            public void onFailure(String message, int code) {

            }
        });
    }

    void createTweetClicked() {
        twitterService.sendTweet(hashtag, this);
    }

    /**
     * The map is the lowercased copy made for this poll, so removing "notstarted" here does not
     * affect later polls. Each non-goal key adds a gray circle, a blue circle, a label and a
     * spacer. The last key also adds a closing gray circle and its label. With keys [running, 10k,
     * finish] and goal "finish", the circle row reads gray, blue, gray, blue, gray.
     */
    private void setSplits(Map<String, Integer> status){

        if(status.containsKey("notstarted")){
            status.remove("notstarted");
        }

        // Both rows are cleared first because this runs on every 30-second poll and would
        // otherwise append duplicates.
        splitsLinearLayout.removeAllViews();
        linearLayoutText.removeAllViews();
        int counter = 0;
        for (String key : status.keySet()) {
            if(!key.equals(status_goal)){
                createGrayCircle();
                createViewBlueCircle(status.get(key));
                createTextBelowCircle(key);
                createSpaceBetweenText();
            }
            if((status.size()-1) == counter){
                createGrayCircle();
                createTextBelowCircle(key);
            }
            counter++;
        }
        try{
            totalParticipateAthletes.setText(String.valueOf(totalAthletes));
            // If the goal key is missing, the count text shows "null". Unboxing it for the
            // percentage then throws, the catch below takes it, and the old percentage text stays.
            metaAthletes.setText(String.valueOf(status.get(status_goal)));
            if(totalAthletes != 0) {
                float percentage = (status.get(status_goal) * 100f) / totalAthletes;
                // Formats with one decimal using the default locale, so the decimal separator
                // follows the device language; for example, 30 of 95 gives "31.6%".
                percentageMetaAthletes.setText(String.format("%.1f", percentage) + "%");
            } else {
                percentageMetaAthletes.setText("0%");
            }
        }catch(Exception ex){
            ex.printStackTrace();
        }
    }

    /**
     * The spacer weight of 2 matches the blue circle's weight in the circle row, which keeps
     * labels roughly under their circles.
     */
    private void createSpaceBetweenText(){
        RelativeLayout relativeLayout = (RelativeLayout) getLayoutInflater().inflate(R.layout.vl_view_space_between_text_blue_circle, linearLayoutText, false);
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT);
        layoutParams.weight = 2f;
        layoutParams.gravity = Gravity.CENTER;
        relativeLayout.setLayoutParams(layoutParams);
        linearLayoutText.addView(relativeLayout);
    }

    /**
     * Labels are limited to one line and end-ellipsized, so long split names don't push the row
     * out of alignment.
     */
    private void createTextBelowCircle(String key){
        RelativeLayout relativeLayout = (RelativeLayout) getLayoutInflater().inflate(R.layout.vl_view_text_below_blue_circle, linearLayoutText, false);
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT);
        TextView textView = (TextView) relativeLayout.findViewById(R.id.text);
        textView.setText(key);
        textView.setEllipsize(TextUtils.TruncateAt.END);
        textView.setLines(1);
        layoutParams.weight = 1.3f;
        layoutParams.gravity = Gravity.CENTER;
        relativeLayout.setLayoutParams(layoutParams);
        linearLayoutText.addView(relativeLayout);
    }

    private void createGrayCircle() {
        RelativeLayout relativeLayout = (RelativeLayout) getLayoutInflater().inflate(R.layout.vl_view_gray_circle_split, splitsLinearLayout, false);
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT);
        layoutParams.weight = 1f;
        layoutParams.gravity = Gravity.CENTER;
        relativeLayout.setLayoutParams(layoutParams);
        splitsLinearLayout.addView(relativeLayout);
    }

    /**
     * The circle is tinted with the accent color, and its count turns white when the color's
     * luminance is 0.5 or less so it stays readable. A zero count leaves the text empty and the
     * circle at size 0.
     */
    private void createViewBlueCircle(Integer status) {
        RelativeLayout relativeLayout = (RelativeLayout) getLayoutInflater().inflate(R.layout.vl_view_blue_circle_split, splitsLinearLayout, false);
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT);
        RelativeLayout blueCircle = (RelativeLayout) relativeLayout.findViewById(R.id.blue_circle);
        blueCircle.setBackgroundTintList(ColorStateList.valueOf(accentColor));
        layoutParams.weight = 2f;
        layoutParams.gravity = Gravity.CENTER;
        TextView blueCircleText = (TextView) relativeLayout.findViewById(R.id.blue_circle_text);
        if (ColorUtils.calculateLuminance(accentColor) <= 0.5){
            blueCircleText.setTextColor(Color.WHITE);
        }
        if(status != 0) {
            blueCircleText.setText(String.valueOf(status));
        }
        blueCircle.getLayoutParams().width = ScaleSizeUtil.convertIntToDp(getSizeBlueCircleSplitAthletes(status), this);
        blueCircle.getLayoutParams().height = ScaleSizeUtil.convertIntToDp(getSizeBlueCircleSplitAthletes(status), this);
        relativeLayout.setLayoutParams(layoutParams);
        splitsLinearLayout.addView(relativeLayout);
    }

    /**
     * Size in dp is bucketed by the count as a percentage of the largest non-goal count, so that
     * largest count always gets 43. For example, 30 of 40 is 75%, which gives 35. Zero returns 0
     * before the division, so a zero reference is not divided by here for empty splits.
     */
    private int getSizeBlueCircleSplitAthletes(Integer status){
        if(status == 0) return 0;
        double percentage = (double)status / totalAthletesWithoutFinishedAthletes * 100;
        if(percentage >= 98) {
            return 43;
        } else if (percentage >= 93) {
            return 40;
        } else if (percentage >= 85) {
            return 37;
        } else if (percentage >= 75) {
            return 35;
        } else if (percentage >= 65) {
            return 33;
        } else if (percentage >= 55) {
            return 30;
        } else if (percentage >= 40) {
            return 27;
        } else if (percentage >= 35) {
            return 25;
        } else if (percentage >= 30) {
            return 24;
        } else if (percentage >= 25) {
            return 23;
        } else if (percentage >= 20) {
            return 20;
        } else if (percentage >= 15) {
            return 19;
        } else if (percentage >= 10) {
            return 18;
        } else if (percentage >= 6) {
            return 16;
        } else if (percentage >= 3) {
            return 14;
        } else if (percentage >= 2) {
            return 13;
        }
        return 12;
    }

    /**
     * The status is lowercased before comparing, unlike the exact "running" check in
     * updateHighLightAthlete. The event must equal the current GlobalVariables.event.
     */
    private ArrayList<DataAthlete> createArrayFollowingAthletesRunning(ArrayList<DataAthlete> checkedAthletes) {
        ArrayList<DataAthlete> runningAthletes = new ArrayList<>();
        for (DataAthlete athlete : checkedAthletes) {
            if ("running".equals(athlete.getStatus().toLowerCase()) &&
                    athlete.getEvent().equals(GlobalVariables.event)) {
                runningAthletes.add(athlete);
            }
        }
        return runningAthletes;
    }

    void backClicked() {
        onBackPressed();
    }

    /**
     * Only timers and the socket are paused here. Athlete subscriptions stay registered until
     * onDestroy.
     */
    @Override
    protected void onPause() {
        super.onPause();
        if (timerAthletes != null) {
            timerAthletes.cancel();
        }

        if (timerStatus != null) {
            timerStatus.cancel();
        }

        socketService.idleService();
        analyticsService.eventInfoCarreraCerrar();
    }

    void uploadPhotoClicked() {
        closeRightMenu();
        onUploadPhotoClicked();
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

    /**
     * Unsubscribes with the same bib string and listener used in subscribeSocketAthletesId, before
     * the superclass tears the activity down.
     */
    @Override
    protected void onDestroy() {
        if (followingAthletes != null) {
            for (DataAthlete athlete : followingAthletes) {
                socketService.unsubscribeAthlete(GlobalVariables.race, String.valueOf(athlete.getDorsal()), onAthleteSubscription);
            }
        }
        super.onDestroy();
    }

    /**
     * Supplies the assets service that initBanner passes to bannerView.init.
     */
    @Override
    public void setAssetsService(AssetsService assetsService){
        this.assetsService = assetsService;
    }

    /**
     * Left empty, so this screen shows no notice of its own when the connection drops or returns.
     */
    @Override
    protected void showNoConnectionNotification() {

    }

    @Override
    protected void hideNoConnectionNotification() {

    }

}
