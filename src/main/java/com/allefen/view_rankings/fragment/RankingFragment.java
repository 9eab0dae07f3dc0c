/*
 * Shows one event's rankings in one category as a three-step podium above a list of finishers.
 * Loading runs as a chain: loadRaceData fetches the race, loadSummaryData fetches categories and
 * podiums and draws them as provisional data, and loadRankingData fetches the full ranking,
 * redraws it and then calls checkNewRankings. The fields race, rankingData, eventPos and
 * categoryPos are shared by every populate step, and race must be loaded before eventId, the
 * selectors or an athlete tap can work. Tapping an athlete first asks appService whether an action
 * binding is needed; if one is, the detail screen opens from onRequestActionBinding.
 */
package com.allefen.view_rankings.fragment;

import android.content.Intent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.widget.Toolbar;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.appbar.AppBarLayout;
import com.allefen.core_commons.base.dao.api.DefaultCallback;
import com.allefen.core_commons.base.dao.api.UnifiedDefaultCallback;
import com.allefen.core_proxy.model.race.CVActionBinding;
import com.allefen.core_sportmaniacs.model.Category;
import com.allefen.core_sportmaniacs.model.race.Race;
import com.allefen.core_sportmaniacs.model.race.RaceResponse;
import com.allefen.core_sportmaniacs.model.ranking.Podium;
import com.allefen.core_sportmaniacs.model.ranking.PodiumAthlete;
import com.allefen.core_sportmaniacs.model.ranking.Ranking;
import com.allefen.core_sportmaniacs.model.ranking.RankingData;
import com.allefen.core_sportmaniacs.model.ranking.RankingResponse;
import com.allefen.core_sportmaniacs.model.rankingnew.RankingDataNew;
import com.allefen.core_sportmaniacs.service.race.RaceService;
import com.allefen.core_sportmaniacs.service.ranking.RankingService;
import com.allefen.core_sportmaniacs.service.rankingnew.RankingServiceNew;
import com.allefen.view_commons.ViewCommonsApp;
import com.allefen.view_commons.ioc.components.InjectableAppService;
import com.allefen.view_commons.service.app.AppService;
import com.allefen.view_commons.view.ActivityActionBinding_;
import com.allefen.view_commons.view.widget.banners.BannerView;
import com.allefen.view_rankings.R;
import com.allefen.view_rankings.ViewRankingsApp;
import com.allefen.view_rankings.adapter.PodiumListAdapter;
import com.allefen.view_rankings.service.AnalyticsService;
import com.allefen.view_rankings.view.AthleteDetailActivity_;
import com.allefen.view_rankings.view.MainActivity;
import com.allefen.view_rankings.widget.PodiumStep;

import java.util.ArrayList;
import java.util.List;

import javax.inject.Inject;

/**
 * An event's rankings for one category: the podium (steps 1-3) and the list of finishers
 */
public class RankingFragment extends Fragment implements InjectableAppService {

    /**
     * Request code under which showAthlete starts the action-binding screen.
     */
    protected static final int REQUEST_CODE_ACTION_BINDING = 2678;

    protected PodiumStep podiumStep1, podiumStep2, podiumStep3;
    protected RecyclerView athletes_list;
    protected CoordinatorLayout coordinatorLayout;
    protected AppBarLayout app_bar;
    protected View toolbar_hider;
    protected View viewPodiumPlaceHolder;
    protected LinearLayout list_empty;
    protected FrameLayout frameLayoutPodiumContainer;
    protected FrameLayout frameLayoutPodiumParent;
    protected ProgressBar progressBar;
    protected BannerView bannerView;
    protected Toolbar toolbar;
    protected TextView textViewEvent;
    protected TextView textViewSpinnerCategory;
    protected TextView textViewSearch;

    /**
     * Race id sent to raceService.getRace in loadRaceData.
     */
    protected String id_race;
    /**
     * Index into the race's events; loadRaceData checks it is in range before eventId uses it.
     */
    protected int eventPos;
    /**
     * Index into rankingData's categories; an out-of-range value gives no category, which filters
     * nothing.
     */
    protected int categoryPos;
    protected boolean firstAnimation;

    @Inject protected RankingService rankingService;
    @Inject protected RankingServiceNew rankingServiceNew;
    @Inject protected RaceService raceService;
    @Inject protected AnalyticsService analyticsService;
    /**
     * Not field-injected like the services above; it is set through setAppService.
     */
    protected AppService appService;

    /**
     * Set only after loadRaceData succeeds; eventId, initSelectors and showAthlete read it without
     * a null check.
     */
    private Race race;
    /**
     * Replaced twice per load, first by the summary and then by the full ranking.
     */
    private RankingData rankingData;
    private PodiumListAdapter adapter;
    /**
     * Remembers the last tapped athlete so it can be opened once the action-binding screen returns
     * RESULT_OK.
     */
    private Ranking wannaSee;

    /**
     * Both app components inject before analyticsService is used. Because the adapter starts with
     * an empty list and an empty key, athletes_list must already be bound when this runs.
     */
    protected void init() {
        ViewRankingsApp.getInstance().getAppComponent().inject(this);
        ViewCommonsApp.getInstance().getAppComponent().inject(this);
        analyticsService.screenRankingHome(getActivity());

        adapter = new PodiumListAdapter(getContext(), new ArrayList<>(), "", true, true);
        adapter.setOnAthleteClickListener(this::showAthlete);
        athletes_list.setLayoutManager(new LinearLayoutManager(getContext()));
        athletes_list.setAdapter(adapter);
    }

    protected void initAppBar() {
        // Fades toolbar_hider in as the bar collapses: offset runs from 0 down to
        // -totalScrollRange. For example, an offset of -150 with a range of 300 gives alpha 0.5.
        // The range > 0 check avoids a NaN or infinite alpha.
        app_bar.addOnOffsetChangedListener((appBarLayout, offset) -> {
            if (toolbar_hider != null && appBarLayout.getTotalScrollRange() > 0) {
                toolbar_hider.setAlpha(-offset / (float) appBarLayout.getTotalScrollRange());
            }
        });
    }

    protected void loadRaceData() {
        showProgressBar();
        raceService.getRace(id_race, getString(R.string.vr_lang), new DefaultCallback<RaceResponse>() {
            @Override
            public void onSuccess(RaceResponse result) {
                // A bad or short response is sent to onFailure so the progress bar hides. For
                // example, eventPos 2 needs at least three events.
                if (result == null || !result.isOk() || result.getData().getEvents() == null || result.getData().getEvents().size() <= eventPos) {
                    onFailure(null, 0);
                } else {
                    race = result.getData();
                    loadSummaryData();
                }
            }

            @Override
            public void onFailure(String message, int status) {
                hideProgressBar();
                showError(R.string.vr_error_loading);
            }
        });
    }

    /**
     * Throws if race is null or eventPos is out of range; it is only reached after loadRaceData
     * has checked both.
     */
    private String eventId() {
        return race.getEvents().get(eventPos).getId();
    }

    /** The categories and podiums, quick to come: the list follows with loadRankingData. */
    protected void loadSummaryData() {
        // getString needs an attached fragment, so the chain stops here, and again in the
        // callback, if the fragment was detached meanwhile.
        if (!isAdded()) return;
        rankingService.getSummary(eventId(), getString(R.string.vr_lang), new DefaultCallback<RankingResponse>() {
            @Override
            public void onSuccess(RankingResponse result) {
                if (!isAdded()) return;
                if (result == null || !result.isOk()) {
                    onFailure(null, 0);
                    return;
                }
                rankingData = result.getData();
                initSelectors();
                // true marks the data as provisional, so list_empty stays hidden while the full
                // ranking is still loading. The progress bar stays up until loadRankingData
                // returns.
                populate(true);
                loadRankingData();
            }

            @Override
            public void onFailure(String message, int status) {
                hideProgressBar();
                showError(R.string.vr_error_loading);
            }
        });
    }

    protected void loadRankingData() {
        rankingService.get(eventId(), getString(R.string.vr_lang), new DefaultCallback<RankingResponse>() {
            @Override
            public void onSuccess(RankingResponse result) {
                if (result == null || !result.isOk()) {
                    onFailure(null, 0);
                    return;
                }
                // The full ranking replaces the summary, and populate(false) may now show
                // list_empty if no finisher matches.
                rankingData = result.getData();
                hideProgressBar();
                populate(false);
                checkNewRankings();
            }

            @Override
            public void onFailure(String message, int status) {
                hideProgressBar();
                showError(R.string.vr_error_loading);
            }
        });
    }

    /** Asks the ranking data again and tells the main screen when it has more finishers than the list shown. */
    protected void checkNewRankings() {
        // Passes a relative URI built from the current event id, with no field list.
        getRankingDataFromUri("api/v2/events/" + eventId() + "/ranking/data", null);
    }

    protected void getRankingDataFromUri(String uri, List<RankingDataNew.Field> fields) {
        // The count is captured before the request, so the comparison is against what was shown at
        // call time. For example, 120 shown and 125 returned sets the flag to true. A failure is
        // ignored and leaves the flag unchanged.
        int shown = rankingData == null || rankingData.getRankings() == null ? 0 : rankingData.getRankings().size();
        rankingServiceNew.getByUri(uri, new DefaultCallback<RankingDataNew>() {
            @Override
            public void onSuccess(RankingDataNew data) {
                boolean hasNew = data != null && data.getRankings() != null && data.getRankings().size() > shown;
                if (getActivity() instanceof MainActivity) {
                    ((MainActivity) getActivity()).setHasNewRankings(hasNew);
                }
            }

            @Override
            public void onFailure(String message, int status) {
            }
        });
    }

    /**
     * Needs race loaded; the category label falls back to an empty string when there is no
     * category.
     */
    protected void initSelectors() {
        textViewEvent.setText(race.getEvents().get(eventPos).getName());
        Category category = category();
        textViewSpinnerCategory.setText(category == null ? "" : category.getValue());
    }

    /**
     * Returns null when data is missing or categoryPos is out of range, e.g. categoryPos 4 with
     * three categories.
     */
    private Category category() {
        if (rankingData == null || rankingData.getCategories() == null || rankingData.getCategories().size() <= categoryPos) {
            return null;
        }
        return rankingData.getCategories().get(categoryPos);
    }

    /**
     * The empty key for a missing category means no filter in rankingsOfCategory, and it matches a
     * podium whose id is null.
     */
    private String categoryKey() {
        Category category = category();
        return category == null || category.getKey() == null ? "" : category.getKey();
    }

    /** The finishers of the chosen category: all, one gender (key gender_*), or one age category. */
    private List<Ranking> rankingsOfCategory() {
        List<Ranking> list = new ArrayList<>();
        String key = categoryKey();
        if (rankingData != null && rankingData.getRankings() != null) {
            for (Ranking ranking : rankingData.getRankings()) {
                // One key is tested against both the gender and the category id, so a gender key
                // and an age-category key share the same filter.
                if (key.isEmpty() || key.equals(ranking.getGender()) || key.equals(ranking.getCategory_id())) {
                    list.add(ranking);
                }
            }
        }
        return list;
    }

    /**
     * wasEmpty is passed to the adapter and keeps list_empty hidden. The summary stage passes
     * true, while the full stage passes false so an empty match shows list_empty.
     */
    protected void populate(boolean wasEmpty) {
        if (!isAdded()) return;
        textViewSpinnerCategory.setText(category() == null ? "" : category().getValue());
        populatePodium();
        List<Ranking> rankings = rankingsOfCategory();
        adapter.setData(rankings, categoryKey(), wasEmpty);
        list_empty.setVisibility(!wasEmpty && rankings.isEmpty() ? View.VISIBLE : View.GONE);
    }

    private void populatePodium() {
        ArrayList<PodiumAthlete> athletes = new ArrayList<>();
        if (rankingData != null && rankingData.getPodium() != null) {
            for (Podium podium : rankingData.getPodium()) {
                // A podium is chosen when its id (null read as "") equals the category key. If
                // several match, the last one wins; if none match, the list stays empty.
                if (categoryKey().equals(podium.getId() == null ? "" : podium.getId()) && podium.getAthletes() != null) {
                    athletes = podium.getAthletes();
                }
            }
        }
        // Each step gets its number. Steps without an athlete become INVISIBLE rather than GONE,
        // so the podium keeps its layout.
        PodiumStep[] steps = {podiumStep1, podiumStep2, podiumStep3};
        for (int i = 0; i < steps.length; i++) {
            steps[i].setNumber(String.valueOf(i + 1));
            if (i < athletes.size()) {
                steps[i].setVisibility(View.VISIBLE);
                steps[i].setName(athletes.get(i).getName());
                steps[i].setTime(athletes.get(i).getOfficialTime(), null);
            } else {
                steps[i].setVisibility(View.INVISIBLE);
            }
        }
    }

    /**
     * Opens the first finisher of the shown category whose category-based position equals pos. If
     * none matches, for example when only summary data is loaded, nothing happens.
     */
    private void podiumStepClicked(int pos) {
        String key = categoryKey();
        List<Ranking> rankings = rankingsOfCategory();
        for (Ranking ranking : rankings) {
            if (String.valueOf(pos).equals(ranking.getPositionBasedOnCategory(key))) {
                showAthlete(ranking);
                return;
            }
        }
    }

    protected void podiumStep1Clicked() {
        podiumStepClicked(1);
    }

    protected void podiumStep2Clicked() {
        podiumStepClicked(2);
    }

    protected void podiumStep3Clicked() {
        podiumStepClicked(3);
    }

    /**
     * Only actionBinding decides the route; success, error and reason are not read. With no
     * binding the athlete opens directly, otherwise the binding screen starts for a result.
     */
    private void showAthlete(Ranking ranking) {
        wannaSee = ranking;
        appService.havePermission(race.getSlug(), getString(R.string.display_language), "athlete_detail", new UnifiedDefaultCallback<CVActionBinding>() {
            @Override
            public void onResult(boolean success, CVActionBinding actionBinding, String error, int reason) {
                if (actionBinding == null) {
                    openAthlete(ranking);
                } else {
                    ActivityActionBinding_.intent(RankingFragment.this)
                            .actionBinding(actionBinding).raceSlug(race.getSlug())
                            .token(analyticsService.getToken()).actionTarget("athlete_detail")
                            .startForResult(REQUEST_CODE_ACTION_BINDING);
                }
            }
        });
    }

    /**
     * Logs the view and opens the detail screen with the dorsal, the current event id and the race
     * slug.
     */
    private void openAthlete(Ranking ranking) {
        analyticsService.eventSeeAthlete(ranking.getName());
        AthleteDetailActivity_.intent(this).dorsal(ranking.getDorsal()).event(eventId()).race(race.getSlug()).start();
    }

    protected void onRequestActionBinding(int resultCode, Intent data) {
        // The remembered athlete opens only when the binding screen returns RESULT_OK.
        if (resultCode == android.app.Activity.RESULT_OK && wannaSee != null) {
            openAthlete(wannaSee);
        }
    }

    /**
     * These click handlers cast the host to MainActivity, so they need this fragment to be hosted
     * there.
     */
    protected void textViewEventClicked() {
        ((MainActivity) getActivity()).showEventListSelector();
    }

    protected void textViewSpinnerCategoryClicked() {
        ((MainActivity) getActivity()).showCategorySelector();
    }

    protected void textViewSearchClicked() {
        ((MainActivity) getActivity()).showSearchAndFollow();
    }

    /**
     * Re-filters the data already loaded, with no network call. Before the full ranking exists,
     * wasEmpty is true, so list_empty stays hidden.
     */
    public void updateCategoryPos(int categoryPos) {
        this.categoryPos = categoryPos;
        populate(rankingData == null || rankingData.getRankings() == null);
    }

    protected void hideProgressBar() {
        progressBar.setVisibility(View.GONE);
    }

    protected void showProgressBar() {
        progressBar.setVisibility(View.VISIBLE);
    }

    protected void showError(int msgId) {
        // Skips the toast when the fragment has no activity or is detached, since a late network
        // callback can arrive then.
        if (getActivity() != null && isAdded()) {
            Toast.makeText(getActivity(), msgId, Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Receives the AppService that showAthlete uses to check for an action binding.
     */
    @Override
    public void setAppService(AppService appService) {
        this.appService = appService;
    }
}
