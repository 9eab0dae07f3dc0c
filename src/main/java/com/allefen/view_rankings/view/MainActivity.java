/*
 * Drives a race results screen: it loads a race, then loads the ranking summary of one event, and
 * shows one of four tabs (rankings, comparator, statistics, gallery) in a single fragment
 * container. init injects the services and applies any notification, then initStep01 and
 * initStep02 fetch the race; populateRace, selectedEvent, loadSummary and populateEvent then run
 * in that order through callbacks. eventPos, categoryPos, rankingData and tabPos are shared by the
 * tab, event and category handlers, and each fragment builder reads them. Switching event goes
 * through ActivitySwitchEvent_ and onRequestSwitchEvent, and switching category goes through a
 * bottom sheet. Leaving always returns id_race to the caller.
 */
package com.allefen.view_rankings.view;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.graphics.PorterDuff;
import android.provider.Settings;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentTransaction;

import com.google.android.material.bottomsheet.BottomSheetDialog;
import com.allefen.core_commons.base.dao.api.DefaultCallback;
import com.allefen.core_commons.base.dao.api.UnifiedDefaultCallback;
import com.allefen.core_commons.base.utils.StringUtils;
import com.allefen.core_copernico.model.notification.NotificationData;
import com.allefen.core_sportmaniacs.datastore.dao.api.model.Credentials;
import com.allefen.core_sportmaniacs.model.Category;
import com.allefen.core_sportmaniacs.model.race.Event;
import com.allefen.core_sportmaniacs.model.race.Race;
import com.allefen.core_sportmaniacs.model.race.RaceResponse;
import com.allefen.core_sportmaniacs.model.ranking.RankingData;
import com.allefen.core_sportmaniacs.model.ranking.RankingResponse;
import com.allefen.core_sportmaniacs.model.user.ResponseLogin;
import com.allefen.core_sportmaniacs.model.user.User;
import com.allefen.core_sportmaniacs.service.race.RaceService;
import com.allefen.core_sportmaniacs.service.ranking.RankingService;
import com.allefen.core_sportmaniacs.service.user.AppUserService;
import com.allefen.core_sportmaniacs.util.Constants;
import com.allefen.view_commons.ViewCommonsApp;
import com.allefen.view_commons.adapter.BottomList;
import com.allefen.view_commons.ioc.components.InjectableAppService;
import com.allefen.view_commons.ioc.components.InjectableAssetsService;
import com.allefen.view_commons.model.AppAssets;
import com.allefen.view_commons.service.app.AppService;
import com.allefen.view_commons.service.assets.AssetsService;
import com.allefen.view_rankings.R;
import com.allefen.view_rankings.ViewRankingsApp;
import com.allefen.view_rankings.fragment.ComparatorFragment;
import com.allefen.view_rankings.fragment.ComparatorFragment_;
import com.allefen.view_rankings.fragment.GalleryFragment_;
import com.allefen.view_rankings.fragment.RankingFragment;
import com.allefen.view_rankings.fragment.RankingFragment_;
import com.allefen.view_rankings.fragment.StatisticsFragment_;
import com.allefen.view_rankings.service.AnalyticsService;
import com.allefen.view_rankings.widget.PodiumLoading;

import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.Extra;
import org.androidannotations.annotations.OnActivityResult;

import java.util.ArrayList;

import javax.inject.Inject;

@EActivity
public class MainActivity extends FragmentActivity
        implements ComparatorFragment.OnComparatorFragmentEventListener, InjectableAssetsService, InjectableAppService {

    public static final String EXTRA_RACE_SLUG = "mainActivity:raceSlug";
    /**
     * Tab indexes kept in tabPos; -1 means no tab has been built yet, and populateEvent uses that
     * to tell the first load from a reload after an event change.
     */
    private static final int TAB_POS_UNDEFINED = -1;
    private static final int TAB_POS_RANKINGS = 0;
    private static final int TAB_POS_COMPARATOR = 1;
    private static final int TAB_POS_STATISTICS = 2;
    private static final int TAB_POS_GALLERY = 3;
    /**
     * Request code that ties the ActivitySwitchEvent_ result to onRequestSwitchEvent.
     */
    protected static final int REQUEST_SWITCH_EVENT = 44234;

    protected AppService appService;
    protected PodiumLoading podiumLoading;
    protected Fragment mainFragment;
    protected View tab;
    protected View tab_statistics;
    protected View mainContainer;
    protected ImageView results;
    protected ImageView statistics;
    protected ImageView comparator;
    protected ImageView gallery;
    protected TextView resultsText;
    protected TextView statisticsText;
    protected TextView comparatorText;
    protected TextView galleryText;

    protected ImageView imageViewBackground;
    /**
     * Starts undefined so the first populateEvent call builds the rankings fragment with its first
     * animation.
     */
    protected int tabPos = TAB_POS_UNDEFINED;
    protected TextView backButtonText;

    protected String eventId;
    protected NotificationData notificationData;

    @Inject protected RaceService raceService;
    protected AssetsService assetsService;
    @Inject AppUserService appUserService;

    @Extra
    protected String id_race;
    @Extra
    protected String race_group;
    @Extra
    protected Boolean hasGroup;

    @Inject
    protected RankingService rankingService;
    protected AppAssets appAssets;
    private Race race;
    private RankingData rankingData;
    /**
     * Index into race.getEvents() of the event on screen; it is reset only by fixEventPos or by a
     * switch-event result.
     */
    private int eventPos = 0;
    /**
     * Index into rankingData.getCategories(); it is reset to 0 whenever a race or an event is
     * loaded, because category lists differ per event.
     */
    private int categoryPos = 0;
    /**
     * Decides whether the rankings tab shows the auxiliary top bar (linearHeaderAux) in setTabPos.
     */
    private boolean hasNewRankings = false;

    @Inject protected AnalyticsService analyticsService;

    /**
     * Needs the views, podiumLoading and the extras in place before it runs, because showLoading
     * and fixStatisticsButton use them straight away.
     */
    protected void init() {
        ViewRankingsApp.getInstance().getAppComponent().inject(this); // inject manually variables to connect with dagger

        // Both components are injected before any step below uses raceService, appUserService or
        // analyticsService.
        ViewCommonsApp.getInstance().getAppComponent().inject(this);

        this.showLoading(false);
        fixStatisticsButton();
        // Must come before initStep01, because initStep02 fetches whatever id_race holds at that
        // moment, and a notification may replace it.
        fixRaceFromNotification();
        initStep01();

        configureAutologin();
    }

    /**
     * Only acts when no user is logged in and Constants.USER.autoLogin is set. In that case it
     * logs in with the configured login and password, the platform "android", the analytics token,
     * the device ANDROID_ID and the app package name. The screen does not wait for this; the race
     * loads in parallel.
     */
    private void configureAutologin() {

        appUserService.loggedUser(new UnifiedDefaultCallback<User>() {
            @Override public void onResult(boolean success, User result, String message, int status) {

                if (!success || result==null) {

                    if(Constants.USER.autoLogin){
                        @SuppressLint("HardwareIds") String android_id = Settings.Secure.getString(getContentResolver(),
                                Settings.Secure.ANDROID_ID);

                        /* auto-login with the configured user */
                        Credentials credentials = new Credentials(Constants.USER.userLogin,
                                Constants.USER.userPassword,
                                "android",
                                analyticsService.getToken(),
                                android_id,
                                getApplication().getPackageName());

                        appUserService.login(credentials, new DefaultCallback<ResponseLogin>() {
                            @Override public void onSuccess(ResponseLogin result) {

                                if(result.getStatus().equals("ok")){

                                }
                            }

                            @Override public void onFailure(String message, int status) {

                            }
                        });
                    }
                }
            }
        });
    }

    private void fixStatisticsButton() {
        // A null hide_statistics, or null appAssets, keeps the tab visible; only an explicit TRUE
        // hides it.
        if (appAssets != null && Boolean.TRUE.equals(appAssets.getHide_statistics())) {
            tab_statistics.setVisibility(View.GONE);
        }
    }

    private void initStep01() {
        // With no appAssets, null url and color are passed on, and PodiumLoading decides the
        // fallback.
        updateSplashImageAndMainColor(appAssets == null ? null : appAssets.getSplash(), appAssets == null ? null : appAssets.getMainColor());

        initStep02();
    }

    private void initStep02() {

        showControls();

        // The request language comes from the vr_lang string resource. A null response, a not-ok
        // response or a race with no events is routed to this callback's own onFailure, so every
        // failure ends in showErrorAndExit.
        raceService.getRace(id_race, getString(R.string.vr_lang), new DefaultCallback<RaceResponse>() {
            @Override
            public void onSuccess(RaceResponse result) {
                if (result == null || !result.isOk() || result.getData().getEvents() == null || result.getData().getEvents().size() == 0) {
                    onFailure(null, 0);
                } else {
                    race = result.getData();
                    populateRace(race);
                }
            }

            @Override
            public void onFailure(String message, int status) {
                showErrorAndExit();
            }
        });
    }

    /**
     * Selects the event whose id equals eventId and stops at the first match. If eventId is null
     * or empty, or nothing matches, eventPos keeps its current value (0 on a fresh activity).
     */
    private void fixEventPos(Race race) {
        if (eventId != null && eventId.length() > 0) {
            try {
                for (int i = 0; i < race.getEvents().size(); i++) {
                    Event ev = race.getEvents().get(i);
                    Log.e("TESTER", "event:pos\t" + ev.getId() + ":" + i);
                    if (StringUtils.isEqual(ev.getId(), eventId)) {
                        eventPos = i;
                        break;
                    }
                }
            } catch (Exception e) {
            }
        }
    }

    /**
     * Each view is null-checked, so this can run before or without those views being bound.
     */
    protected void showControls() {
        if (tab != null) {
            tab.setVisibility(View.VISIBLE);
        }

        if (podiumLoading != null) {
            podiumLoading.setVisibility(View.VISIBLE);
        }

        if (mainContainer != null) {
            mainContainer.setBackgroundColor(getResources().getColor(R.color.white));
        }
    }

    protected void updateSplashImageAndMainColor(String url, String mainColor) {
        podiumLoading.setBackgroundAndColor(url, mainColor);
    }

    private int getFirstRankingEvent() {
        if (race != null && race.getEvents() != null) {
            for (int i = 0; i < race.getEvents().size(); i++) {
                if (race.getEvents().get(i).hasRanking() && (race.getEvents().get(i).getStatus() == null || race.getEvents().get(i).getStatus() != 10)) {
                    return i;
                }
            }
        }

        return 0;
    }

    @Click(R.id.searchLayout)
    public void showSearchAndFollow() {
        SearchAndFollowActivity_
                .intent(this)
                .raceSlug(race.getSlug())
                .start();

        overridePendingTransition(R.anim.vr_appear_from_bottom, R.anim.vr_disappear_to_top);
    }

    /**
     * The fragment reads id_race, eventPos and categoryPos at build time, so it must be rebuilt
     * after any of them change, unless it is updated through updateCategoryPos.
     */
    private void showRankingFragment(boolean isFirstTime) {
        mainFragment = RankingFragment_.builder()
                .id_race(id_race)
                .eventPos(eventPos)
                .categoryPos(categoryPos)
                .firstAnimation(isFirstTime)
                .build();
        replaceFragment(mainFragment, -1);
    }

    /**
     * Every tab uses the same container and the "mainFragment" tag, so each call replaces the
     * previous tab's fragment. commitAllowingStateLoss lets this run from network callbacks even
     * after the activity state has been saved.
     */
    private void replaceFragment(Fragment fragment, int transition) {
        FragmentTransaction fragmentTransaction = getSupportFragmentManager().beginTransaction();
        fragmentTransaction.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_OPEN);
        fragmentTransaction.replace(R.id.mainFragment, fragment, "mainFragment");
        fragmentTransaction.commitAllowingStateLoss();
    }

    /**
     * The gallery receives the pending notificationData. processNotifications opens this tab
     * before it clears the field, so a photo notification reaches the fragment.
     */
    private void showGalleryFragment() {
        if (race == null) return;
        mainFragment = GalleryFragment_.builder()
                .raceId(id_race)
                .raceSlug(race.getSlug())
                .hashtag(race.getName())
                .notificationData(notificationData)
                .build();
        replaceFragment(mainFragment, -1);
    }

    private void showStatisticsFragment() {
        // If eventPos is out of range, nothing is replaced and the previous fragment stays in the
        // container, even though tabPos has already changed.
        if (race != null && race.getEvents() != null && race.getEvents().size() > eventPos) {
            mainFragment = StatisticsFragment_.builder()
                    .event(race.getEvents().get(eventPos).getId())
                    .raceSlug(race.getSlug())
                    .build();
            replaceFragment(mainFragment, -1);
        }
    }

    private void showComparatorFragment() {
        if (race != null && race.getEvents() != null && race.getEvents().size() > eventPos) {
            mainFragment = ComparatorFragment_.builder()
                    .event(race.getEvents().get(eventPos).getId())
                    .raceSlug(race.getSlug())
                    .categoryPos(categoryPos)
                    .build();
            replaceFragment(mainFragment, -1);
        }
    }

    private void getEventLists(ArrayList<String> eventNames, ArrayList<Integer> eventPositions) {
        eventNames.clear();
        eventPositions.clear();

        if (race != null && race.getEvents() != null) {
            for (int i = 0; i < race.getEvents().size(); i++) {
                Event event = race.getEvents().get(i);
                if (event.hasRanking()) {
                    eventNames.add(event.getName());
                    eventPositions.add(i);
                }
            }
        }
    }

    @Click(R.id.eventNameLayout)
    public void showEventListSelector() {
        analyticsService.eventMainActivityShowEventList();

        // Sends the current event and group context; the chosen result comes back through
        // onRequestSwitchEvent.
        ActivitySwitchEvent_
                .intent(this)
                .currentEvent(eventPos)
                .raceId(id_race)
                .racesGroup(race_group)
                .hasGroup(hasGroup)
                .startForResult(REQUEST_SWITCH_EVENT);
    }

    /**
     * resultCode 0 means a different race or group was chosen, so this screen finishes if
     * changeRace is non-zero. Any other code means a different event of the same race. For
     * example, with eventPos 0 and changePos 2, eventPos becomes 2, categoryPos goes back to 0,
     * the transparent loader shows, and the summary of events[2] is requested. If changePos equals
     * eventPos, nothing is reloaded.
     */
    @OnActivityResult(REQUEST_SWITCH_EVENT)
    protected void onRequestSwitchEvent(int resultCode, Intent extras) {
        if (resultCode == 0) { // change group
            if (extras.getExtras().getInt("activitySwitchEvent:changeRace", 0) != 0) {
                finish();
            }
        } else { // change event in the same group
            if (extras.getExtras().getInt("activitySwitchEvent:changeEvent", 0) != 0) {
                int newEventPos = extras.getIntExtra("activitySwitchEvent:changePos", eventPos);
                if ((newEventPos) != eventPos) {
                    eventPos = newEventPos;
                    categoryPos = 0;
                    podiumLoading.setVisibility(View.VISIBLE);
                    showLoading(true);
                    selectedEvent(eventPos);
                }
            }
        }
    }

    /**
     * Builds the display values of the current summary's categories, in the same order, so a list
     * position is a valid categoryPos.
     */
    private ArrayList<String> getCategoryLists() {
        ArrayList<String> eventNames = new ArrayList<>();

        if (rankingData != null && rankingData.getCategories() != null) {
            for (Category category : rankingData.getCategories()) {
                eventNames.add(category.getValue());
            }
        }

        return eventNames;
    }

    /**
     * The sheet is shown only when the current summary has categories. Picking the current
     * category only closes the sheet. Picking another one updates the podium label, then either
     * tells an existing RankingFragment the new position or builds a new rankings fragment.
     */
    @Click(R.id.categoryLayout)
    public void showCategorySelector() {
        BottomList bottomList = new BottomList();
        BottomSheetDialog bottomSheetDialog = new BottomSheetDialog(this, R.style.BottomSheetDialog);

        ArrayList<String> categoryNames = getCategoryLists();
        if (categoryNames.size() > 0) {

            bottomList.showBottomListview(bottomSheetDialog, this, categoryNames, (item, position) -> {
                if (position != categoryPos) {
                    categoryPos = position;
                    analyticsService.categoryChange(categoryNames.get(position));

                    populateCategory(rankingData, categoryPos);
                    if (mainFragment instanceof RankingFragment) {
                        ((RankingFragment) mainFragment).updateCategoryPos(categoryPos);
                    } else {
                        showRankingFragment(true);
                    }

                }
                bottomSheetDialog.cancel();

            }, categoryPos);

        }
    }

    /**
     * Applies a freshly loaded race. eventPos may come from eventId, while the category always
     * starts at the first one.
     */
    protected void populateRace(Race race) {
        fixEventPos(race);

        categoryPos = 0;
        selectedEvent(eventPos);
    }

    /**
     * Clears the old category label first, so the previous event's category is not shown while the
     * summary loads. Notifications are handled right away, before the summary callback arrives.
     */
    private void selectedEvent(int index) {
        podiumLoading.setVisibility(View.VISIBLE);
        podiumLoading.setCategoryName("");
        backButtonText.setText(race.getName());
        loadSummary(index);
        processNotifications();
    }

    private void fixRaceFromNotification() {
        if (notificationData != null && !StringUtils.isEmpty(notificationData.getRace())) {
            id_race = notificationData.getRace();
        }
    }

    /**
     * Photo types open the gallery tab, and athlete types open the athlete detail for the current
     * event. The field is then cleared, so a later event switch does not handle the same
     * notification again. Unknown types are only cleared.
     */
    private void processNotifications() {
        if (notificationData != null) {
            if (!StringUtils.isEmpty(notificationData.getType())) {
                switch (notificationData.getType()) {
                    case "photos":
                    case "photo":
                    case "upload_photo":
                        tabGalleryClicked();
                        break;
                    case "athlete":
                    case "athlete_video":
                        showAthleteDetail(notificationData.getAthlete());
                        break;
                }
            }
            notificationData = null;
        }
    }

    /**
     * The athlete id from the notification is passed as the dorsal.
     */
    private void showAthleteDetail(String athleteId) {
        AthleteDetailActivity_
                .intent(this)
                .dorsal(athleteId)
                .event(race.getEvents().get(eventPos).getId())
                .race(race.getSlug())
                .start();
    }

    protected void loadSummary(int index) {
        // The summary is applied only after the podium animation ends, so data never lands
        // mid-animation; the loader collapses once populateEvent has run. Any failure closes the
        // screen.
        rankingService.getSummary(race.getEvents().get(index).getId(), getString(R.string.vr_lang), new DefaultCallback<RankingResponse>() {
            @Override
            public void onSuccess(RankingResponse result) {
                if (result == null || !result.isOk()) {
                    onFailure(null, 0);
                } else {
                    podiumLoading.whenAnimationEnds(() -> populateEvent(result.getData(), () -> hideLoading()));
                }
            }

            @Override
            public void onFailure(String message, int status) {
                showErrorAndExit();
            }
        });
    }

    /**
     * On the first load (tabPos undefined), the rankings fragment is built with its first
     * animation and tabPos is set to 0 before tabResultsClicked. This makes setTabPos a no-op
     * there, so the fragment is not built twice and only the highlight and the analytics event
     * happen.
     */
    protected void populateEvent(RankingData rankingData, Runnable runnable) {
        this.rankingData = rankingData;

        populateCategory(rankingData, categoryPos);

        if (tabPos == TAB_POS_UNDEFINED) {
            showRankingFragment(true);
            tabPos = 0;
            tabResultsClicked();
            runnable.run();

        } else {

            runnable.run();

            if (tabPos != TAB_POS_RANKINGS) {
                podiumLoading.whenAnimationEnds(() -> hidePodium());
            }

            // On a reload, tabPos is reset to undefined so setTabPos cannot skip the tab. For
            // example, on the statistics tab (2) after an event switch, pos is 2, tabPos becomes
            // -1, and setTabPos(2) builds a new StatisticsFragment for the new eventPos. A gallery
            // tab opened by a notification before the summary arrived is rebuilt the same way.
            int pos = tabPos;
            tabPos = TAB_POS_UNDEFINED;
            clickTabPos(pos);
        }
    }

    protected void hidePodium() {
        podiumLoading.setVisibility(View.GONE);
    }

    /**
     * If the summary has no categories, or the index is out of range, the label is set to an empty
     * string.
     */
    private void populateCategory(RankingData rankingData, int index) {
        String categoryName = "";
        try {
            categoryName = rankingData.getCategories().get(index).getValue();
        } catch (Exception e) {

        }

        podiumLoading.setCategoryName(categoryName);
    }

    protected void showLoading(boolean transparent) {
        podiumLoading.expandAndInit(transparent);
    }

    protected void hideLoading() {
        podiumLoading.collapse();
    }

    /**
     * Skips the toast and the finish when the activity is already finishing or destroyed, since a
     * late callback can arrive after that.
     */
    protected void showErrorAndExit() {
        if (!isDestroyed() && !isFinishing()) {
            Toast.makeText(this, R.string.vr_error_loading, Toast.LENGTH_SHORT).show();
            finishOnDemand();
        }
    }

    /**
     * Exactly one tab is highlighted, and the other three are dimmed.
     */
    private void setTabsHighlighted(int tabPos) {
        setTabResultHighlighted(tabPos == TAB_POS_RANKINGS);
        setTabStatisticsHighlighted(tabPos == TAB_POS_STATISTICS);
        setTabGalleryHighlighted(tabPos == TAB_POS_GALLERY);
        setTabComparatorHighlighted(tabPos == TAB_POS_COMPARATOR);

    }

    /**
     * The podium stays visible only on the rankings tab; the other tab handlers hide it.
     */
    @Click(R.id.resultsTab)
    protected void tabResultsClicked() {
        analyticsService.eventMainActivityTabResults();

        podiumLoading.setVisibility(View.VISIBLE);
        setTabsHighlighted(TAB_POS_RANKINGS);
        setTabPos(TAB_POS_RANKINGS);
    }

    @Click(R.id.galleryTab)
    protected void tabGalleryClicked() {
        analyticsService.eventMainActivityTabGallery();

        podiumLoading.setVisibility(View.GONE);
        setTabsHighlighted(TAB_POS_GALLERY);
        setTabPos(TAB_POS_GALLERY);

    }

    @Click(R.id.statisticsTab)
    protected void tabStatisticsClicked() {
        analyticsService.eventMainActivityTabStatistics();

        podiumLoading.setVisibility(View.GONE);
        setTabPos(TAB_POS_STATISTICS);
        setTabsHighlighted(TAB_POS_STATISTICS);
    }

    @Click(R.id.comparatorTab)
    protected void tabComparatorClicked() {
        analyticsService.eventMainActivityTabComparator();

        podiumLoading.setVisibility(View.GONE);
        setTabPos(TAB_POS_COMPARATOR);
        setTabsHighlighted(TAB_POS_COMPARATOR);
    }

    /**
     * Used by populateEvent to rebuild whatever tab was active; it logs its own analytics event
     * rather than a per-tab one.
     */
    private void clickTabPos(int pos) {
        analyticsService.eventMainActivityTabPos();

        setTabsHighlighted(pos);
        setTabPos(pos);
    }

    public void setHasNewRankings(boolean hasNewRankings) {
        this.hasNewRankings = hasNewRankings;
    }

    /**
     * Re-selecting the active tab does nothing, so a second tap keeps the existing fragment and
     * its state. The top bar is shown only on the rankings tab, and only when hasNewRankings is
     * true.
     */
    private void setTabPos(int tabPos) {
        if (this.tabPos != tabPos) {
            this.tabPos = tabPos;

            switch (tabPos) {
                case TAB_POS_RANKINGS:
                    showRankingFragment(false);
                    hideShowTopBar(hasNewRankings ? View.VISIBLE : View.GONE);
                    break;
                case TAB_POS_GALLERY:
                    showGalleryFragment();
                    hideShowTopBar(View.GONE);
                    break;
                case TAB_POS_STATISTICS:
                    showStatisticsFragment();
                    hideShowTopBar(View.GONE);
                    break;
                case TAB_POS_COMPARATOR:
                    showComparatorFragment();
                    hideShowTopBar(View.GONE);
                    break;
            }
        }
    }

    private void hideShowTopBar(int visibility) {
        LinearLayout topBar = findViewById(R.id.linearHeaderAux);
        topBar.setVisibility(visibility);
    }

    private void setTabResultHighlighted(boolean selected) {
        setTabHighlighted(selected, results, resultsText);
    }

    private void setTabGalleryHighlighted(boolean selected) {
        setTabHighlighted(selected, gallery, galleryText);
    }

    private void setTabComparatorHighlighted(boolean selected) {
        setTabHighlighted(selected, comparator, comparatorText);
    }

    private void setTabStatisticsHighlighted(boolean selected) {
        setTabHighlighted(selected, statistics, statisticsText);
    }

    /**
     * Multiplying by white leaves the icon's own colors, which marks the tab as selected, while
     * grannySmith tints it as unselected. The label gets the same color.
     */
    private void setTabHighlighted(boolean selected, ImageView imageView, TextView textView) {
        int colorId = selected ? android.R.color.white : R.color.grannySmith;
        int color = ContextCompat.getColor(this, colorId);
        imageView.setColorFilter(color, PorterDuff.Mode.MULTIPLY);

        textView.setTextColor(color);
    }

    /**
     * From any other tab, back returns to the rankings tab first; only from the rankings tab does
     * it finish the screen.
     */
    @Override
    public void onBackPressed() {
        analyticsService.eventClose(getClass().getSimpleName());
        if (tabPos != TAB_POS_RANKINGS) {
            tabResultsClicked();
        } else {
            finishOnDemand();
        }
    }

    /**
     * Hands id_race back under EXTRA_RACE_SLUG with RESULT_OK, whether the exit comes from back,
     * the back button or a load error.
     */
    private void finishOnDemand() {
        Intent intent = new Intent();
        intent.putExtra(EXTRA_RACE_SLUG, id_race);
        setResult(Activity.RESULT_OK, intent);
        finish();
    }

    @Click(R.id.backButton)
    public void backButtonClicked() {
        analyticsService.eventClose(getClass().getSimpleName());

        finishOnDemand();
    }

    @Override
    public void onChangeCategoryPos(int categoryPos) {
        this.categoryPos = categoryPos;
        populateCategory(rankingData, categoryPos);
    }

    @Override
    public void onChangeEventClicked() {
        showEventListSelector();
    }

    @Override public void setAssetsService(AssetsService assetService) {
        this.assetsService = assetService;
    }

    @Override public void setAppService(AppService appService) {
        this.appService = appService;
    }
}
