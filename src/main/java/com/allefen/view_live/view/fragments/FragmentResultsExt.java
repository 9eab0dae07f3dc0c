/*
 * Shows a race event's ranking as a list. Each load runs three steps in order: it fetches the
 * user's followed athletes, then the race to find the event at the shared event position, then the
 * ranking by the current filter, and finally fills the adapter. The filter is kept in preferences
 * as JSON, one per race and event position, and is replaced from the filter screen or by the
 * adapter's button. In page mode (filter many == all) a toolbar pages through twenty rows at a
 * time; otherwise the top ten are shown, followed by the followed athletes not already listed. The
 * view fields must be bound before init runs, and following an athlete or returning from another
 * screen reloads everything.
 */
package com.allefen.view_live.view.fragments;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.Gson;
import com.allefen.core_commons.base.dao.api.DefaultCallback;
import com.allefen.core_copernico.datastore.dao.api.model.SubscriptionResponse;
import com.allefen.core_copernico.datastore.preferences.CopernicoPrefs_;
import com.allefen.core_copernico.model.Attribute;
import com.allefen.core_copernico.model.DataAthlete;
import com.allefen.core_copernico.model.Event;
import com.allefen.core_copernico.model.Ranking;
import com.allefen.core_copernico.model.Race;
import com.allefen.core_copernico.model.RankingResponse;
import com.allefen.core_copernico.model.Team;
import com.allefen.core_copernico.model.TeamResponse;
import com.allefen.core_copernico.service.race.RaceService;
import com.allefen.core_copernico.service.ranking.RankingService;
import com.allefen.core_copernico.service.subscription.SubscriptionService;
import com.allefen.core_sportmaniacs.service.athlete.AthleteService;
import com.allefen.view_live.R;
import com.allefen.view_live.ViewLiveApp;
import com.allefen.view_live.adapter.ResultsAdapter;
import com.allefen.view_live.models.ResultFilterMany;
import com.allefen.view_live.models.ResultFilter_Type;
import com.allefen.view_live.models.ResultItem;
import com.allefen.view_live.models.ResultsFilter;
import com.allefen.view_live.service.analytics.AnalyticsService;
import com.allefen.view_live.util.GlobalVariables;
import com.allefen.view_live.view.ActivityAthleteDetail_;
import com.allefen.view_live.view.ActivityResultsFilter_;

import java.util.ArrayList;
import java.util.List;

import javax.inject.Inject;

/**
 * The results tab: the leaders (or the ranking at the filter's interval), a page at a time or the top ten; with the
 * filter screen, follow stars and the athlete detail.
 */
public class FragmentResultsExt extends Fragment {

    /**
     * Rows asked for per page in page mode; a page that returns fewer rows than this is taken as
     * the last.
     */
    private static final int PAGE_SIZE = 20;
    /**
     * Rows asked for when not paging; the followed athletes are appended after these.
     */
    private static final int TOP = 10;
    /**
     * Request codes passed to startForResult for the filter screen and the athlete detail.
     */
    private static final int REQUEST_CODE_FILTER = 18;
    private static final int REQUEST_CODE_ATHLETE = 19;

    /**
     * Views bound before init runs; some helpers return early when their view is null.
     */
    protected View pageToolbar;
    protected View loading;
    protected View list_empty;
    protected RecyclerView recyclerview;
    protected TextView pagePosition;
    protected TextView title;

    @Inject
    RaceService raceService;
    @Inject
    SubscriptionService subscriptionService;
    @Inject
    RankingService rankingService;
    @Inject
    Gson gson;
    @Inject
    AthleteService athleteService;
    @Inject
    AnalyticsService analyticsService;
    @Inject
    CopernicoPrefs_ myPrefs;

    /**
     * The filter for the current race and event position; set in init, replaced from the filter
     * screen and saved back each time it changes.
     */
    private ResultsFilter filter;
    private ResultsAdapter adapter;
    /**
     * Followed athletes from the last subscription fetch, empty when that fetch fails; drives the
     * adapter's stars, the favorites mode and the follow toggle.
     */
    private ArrayList<DataAthlete> following = new ArrayList<>();
    /**
     * Zero-based page index sent with ranking requests in page mode, shown to the user as page +
     * 1.
     */
    private int page = 0;
    /**
     * Set when the last page came back shorter than PAGE_SIZE; blocks pageNextClicked.
     */
    private boolean lastPage;
    /**
     * Filter type and name from filterOf, recomputed on each ranking load and reused by
     * followedRanking.
     */
    private String[] by;

    /**
     * Injects the services, picks the saved filter for the shared race and event position or
     * starts a new one, wires the adapter's callbacks and starts the first load.
     */
    void init() {
        ViewLiveApp.getInstance().getAppComponent().inject(this);
        // the filters kept are one per race and event
        for (ResultsFilter saved : savedFilters()) {
            // When several saved filters match, the last one in the list wins.
            if (GlobalVariables.race.equals(saved.race) && saved.eventPos == GlobalVariables.posEvent) filter = saved;
        }
        // No saved filter: a new one bound to the current race and event position, with the
        // ResultsFilter defaults for everything else.
        if (filter == null) {
            filter = new ResultsFilter();
            filter.race = GlobalVariables.race;
            filter.eventPos = GlobalVariables.posEvent;
        }
        adapter = new ResultsAdapter(getContext(), new ArrayList<>(), getActivity());
        adapter.setOnAthleteActionListener(new ResultsAdapter.OnAthleteActionListener() {
            @Override
            public void onAthleteClicked(Ranking ranking) {
                // Started for a result with REQUEST_CODE_ATHLETE.
                ActivityAthleteDetail_.intent(FragmentResultsExt.this).userId(ranking.getId()).startForResult(REQUEST_CODE_ATHLETE);
            }

            @Override
            public void onAthleteStarClicked(Ranking ranking) {
                toggleFollow(ranking.getId());
            }
        });
        // Switches the filter to page mode, saves that choice and reloads from the first page.
        adapter.setOnButtonClickListener(v -> {
            filter.many = ResultFilterMany.all;
            saveFilter();
            page = 0;
            load();
        });
        recyclerview.setLayoutManager(new LinearLayoutManager(getContext()));
        recyclerview.setAdapter(adapter);
        title.setText(GlobalVariables.event);
        load();
    }

    /**
     * Every reload starts here. The followed athletes are fetched first so the ranking and its
     * stars use a fresh list; a failed or empty fetch continues with no followed athletes instead
     * of stopping.
     */
    private void load() {
        showLoading(true);
        subscriptionService.getSubscription(GlobalVariables.race, GlobalVariables.event, myPrefs.subscriptionId().get(), new DefaultCallback<SubscriptionResponse>() {
            @Override
            public void onSuccess(SubscriptionResponse response) {
                following = response == null || response.getData() == null ? new ArrayList<>() : response.getData();
                loadRanking();
            }

            @Override
            public void onFailure(String message, int code) {
                following = new ArrayList<>();
                loadRanking();
            }
        });
    }

    /**
     * Fetches the race to get the event at GlobalVariables.posEvent, whose categories and
     * attributes filterOf needs; on failure the empty view replaces the list.
     */
    private void loadRanking() {
        raceService.get(GlobalVariables.race, new DefaultCallback<Race>() {
            @Override
            public void onSuccess(Race race) {
                loadRanking(race.getDataRace().getEvents().get(GlobalVariables.posEvent));
            }

            @Override
            public void onFailure(String message, int code) {
                showLoading(false);
                showEmptyList(true);
            }
        });
    }

    /**
     * Chooses the request by the filter: team rankings, followed athletes only, leaders, or the
     * ranking at the filter's interval. Page mode asks for page 'page' of PAGE_SIZE rows;
     * otherwise page 0 of TOP rows.
     */
    private void loadRanking(Event event) {
        // Captured once, so the callbacks use the mode that was requested even if the filter
        // changes before they return.
        boolean pageMode = filter.many == ResultFilterMany.all;
        by = filterOf(event);
        DefaultCallback<RankingResponse> callback = new DefaultCallback<RankingResponse>() {
            @Override
            public void onSuccess(RankingResponse response) {
                // A null response or null data counts as an empty ranking, which leads to the
                // empty view in page mode.
                List<Ranking> ranking = response == null || response.getData() == null ? new ArrayList<>() : response.getData();
                showLoading(false);
                if (pageMode) {
                    // For example, 20 rows back means another page may exist; 13 rows back marks
                    // this as the last page.
                    lastPage = ranking.size() < PAGE_SIZE;
                    List<ResultItem> items = new ArrayList<>();
                    for (Ranking r : ranking) items.add(new ResultItem(r));
                    updateAdapter(items, ranking.size(), false);
                } else {
                    // Top mode: the followed athletes and the closing row are added by
                    // loadFilterNonPageModeAux.
                    loadFilterNonPageModeAux(ranking, ranking.size(), false);
                }
            }

            @Override
            public void onFailure(String message, int code) {
                showLoading(false);
                showEmptyList(true);
            }
        };
        // The API's filter string: "all", or type and name joined by a colon, e.g. "gender:female"
        // or "attribute:" + name + ":" + option value.
        String request = "all".equals(by[0]) ? "all" : by[0] + ":" + by[1];
        if (filter.type == ResultFilter_Type.team) {
            // Team rows go straight to the adapter without the followed athletes; failures go
            // through the shared callback to show the empty view.
            rankingService.getTeamAthletes(GlobalVariables.race, GlobalVariables.event, filter.teamType, filter.interval, pageMode ? page : 0, pageMode ? PAGE_SIZE : TOP, new DefaultCallback<TeamResponse>() {
                @Override
                public void onSuccess(TeamResponse response) {
                    List<ResultItem> items = new ArrayList<>();
                    if (response != null && response.getData() != null) for (Team team : response.getData()) items.add(new ResultItem(team));
                    showLoading(false);
                    lastPage = items.size() < PAGE_SIZE;
                    updateAdapter(items, items.size(), false);
                }

                @Override
                public void onFailure(String message, int code) {
                    callback.onFailure(message, code);
                }
            });
        } else if (filter.many == ResultFilterMany.favorites) {
            // the followed athletes only, as they stand
            callback.onSuccess(followedRanking());
        } else if (filter.type == ResultFilter_Type.leaders) {
            // the leaders (who is furthest on) unless the interval's firsts were chosen
            rankingService.getRankingAthletes(GlobalVariables.race, GlobalVariables.event, request, pageMode ? page : 0, pageMode ? PAGE_SIZE : TOP, callback);
        } else {
            // Any other type ranks at the filter's interval.
            rankingService.getRankingAthletes(GlobalVariables.race, GlobalVariables.event, filter.interval, request, pageMode ? page : 0, pageMode ? PAGE_SIZE : TOP, callback);
        }
    }

    /** The followed athletes ranked as the chosen filter and interval would rank them. */
    private RankingResponse followedRanking() {
        // Ranks the local followed list without a network call, and leaders mode ignores the
        // interval. It reads 'by', so it must run after filterOf has set it in loadRanking.
        return filter.type == ResultFilter_Type.leaders ? rankingService.filterRanking(following, by[0], by[1])
                : rankingService.filterRanking(following, filter.interval, by[0], by[1]);
    }

    /** The chosen filter as the API takes it, type and name (gender, category or attribute[:option]), from the event. */
    private String[] filterOf(Event event) {
        // filter_aux is the gender flag (1 female, anything else male) or an index into the
        // event's categories or attributes; filter_aux2 picks the attribute option.
        switch (filter.filter) {
            case 1:
                return new String[]{"gender", filter.filter_aux == 1 ? "female" : "male"};
            case 2:
                return new String[]{"category", event.getCategories().get(filter.filter_aux).getName()};
            case 3:
                Attribute attribute = event.getAttributes().get(filter.filter_aux);
                // The option is appended only when there is more than one. For example, with two
                // options and filter_aux2 = -1, Math.max picks option 0, giving name + ":" + its
                // value.
                boolean options = attribute.getOptions() != null && attribute.getOptions().size() > 1;
                return new String[]{"attribute", attribute.getName() + (options ? ":" + attribute.getOptions().get(Math.max(0, filter.filter_aux2)).getValue() : "")};
            default:
                // Covers 0 and any unknown value; by[1] stays null and the request becomes "all".
                return new String[]{"all", null};
        }
    }

    /**
     * The follow state comes from the current following list, and the call does the opposite:
     * delete when followed, put otherwise. Success reloads everything so stars and favorites
     * refresh; a failure leaves the screen as it is.
     */
    private void toggleFollow(String athleteId) {
        boolean isFollowing = subscriptionService.isUserFollowingAthlete(subscriptionService.createArrayOfFollowingIds(following), athleteId);
        DefaultCallback<SubscriptionResponse> callback = new DefaultCallback<SubscriptionResponse>() {
            @Override
            public void onSuccess(SubscriptionResponse response) {
                load();
            }

            @Override
            public void onFailure(String message, int code) {
            }
        };
        // The analytics token, package name and display language go with each subscription change.
        String token = analyticsService.getToken();
        String language = getString(R.string.display_language);
        if (isFollowing)
            subscriptionService.deleteAthleteFromSubscription(GlobalVariables.race, myPrefs.subscriptionId().get(), athleteId, token, getContext().getPackageName(), language, callback);
        else
            subscriptionService.putAthleteToSubscription(GlobalVariables.race, myPrefs.subscriptionId().get(), athleteId, token, getContext().getPackageName(), language, callback);
    }

    /**
     * Parses the JSON array stored in preferences; a null parse result gives an empty list.
     */
    private List<ResultsFilter> savedFilters() {
        ResultsFilter[] saved = gson.fromJson(myPrefs.filterResults().get(), ResultsFilter[].class);
        List<ResultsFilter> filters = new ArrayList<>();
        if (saved != null) for (ResultsFilter f : saved) filters.add(f);
        return filters;
    }

    /**
     * Replaces any stored filters for this race and event position with the current one, so each
     * pair keeps one entry.
     */
    private void saveFilter() {
        List<ResultsFilter> filters = savedFilters();
        // Walks backwards so that removing an entry does not shift the ones still to be checked.
        for (int i = filters.size() - 1; i >= 0; i--) {
            if (filter.race.equals(filters.get(i).race) && filters.get(i).eventPos == filter.eventPos) filters.remove(i);
        }
        filters.add(filter);
        myPrefs.filterResults().put(gson.toJson(filters));
    }

    void filterClicked() {
        // The filter screen receives the current filter and returns the edited one in
        // RESULTS_FILTER_EXTRA.
        ActivityResultsFilter_.intent(this).resultsFilter(filter).startForResult(REQUEST_CODE_FILTER);
    }

    /**
     * The page buttons only move the page and rerun the whole load; back stops at page 0 and next
     * stops once lastPage is set.
     */
    void pageBackClicked() {
        if (page > 0) {
            page--;
            load();
        }
    }

    /**
     * Tapping the position label returns to the first page.
     */
    void pagePositionClicked() {
        page = 0;
        load();
    }

    void pageNextClicked() {
        if (!lastPage) {
            page++;
            load();
        }
    }

    protected void onRequestActionBinding(int resultCode, Intent data) {
        if (resultCode == Activity.RESULT_OK) load();
    }

    /**
     * Only an OK result that carries a filter replaces the current one; the new filter is saved
     * and paging restarts at 0.
     */
    protected void onRequestCodeFilter(int resultCode, Intent data) {
        if (resultCode == Activity.RESULT_OK && data != null && data.getSerializableExtra(ActivityResultsFilter_.RESULTS_FILTER_EXTRA) != null) {
            filter = (ResultsFilter) data.getSerializableExtra(ActivityResultsFilter_.RESULTS_FILTER_EXTRA);
            saveFilter();
            page = 0;
            load();
        }
    }

    /**
     * Reloads whatever the athlete screen returned, so follow changes made there show up.
     */
    protected void onRequestCodeAthlete() {
        load();
    }

    protected void onRequestActionBindingDetail(int resultCode, Intent data) {
        if (resultCode == Activity.RESULT_OK) load();
    }

    protected void showLoading(boolean show) {
        if (loading == null) return;
        loading.setVisibility(show ? View.VISIBLE : View.GONE);
    }

    /**
     * The list and the empty view are shown one at a time.
     */
    protected void showEmptyList(boolean show) {
        if (list_empty == null) return;
        list_empty.setVisibility(show ? View.VISIBLE : View.GONE);
        recyclerview.setVisibility(show ? View.GONE : View.VISIBLE);
    }

    protected void clearList() {
        adapter.setItems(new ArrayList<>());
    }

    /**
     * The top of the ranking and a button to the full list.
     */
    protected void loadFilterNonPageModeAux(List<Ranking> listResults, int numRanking, boolean updating) {
        // Returns when detached, since getString below needs the fragment attached.
        if (getActivity() == null) return;
        List<ResultItem> items = new ArrayList<>();
        List<String> shown = new ArrayList<>();
        for (Ranking r : listResults) {
            items.add(new ResultItem(r));
            shown.add(r.getId());
        }
        // Followed athletes already in the top rows are skipped, and the rest come after one blank
        // separator item. For example, with the top ten, A followed in 5th place and B followed
        // outside the ten, the rows are the ten, a separator, B, then the "all" row.
        List<Ranking> favourites = followedRanking().getData();
        boolean separated = false;
        for (Ranking r : favourites) {
            if (shown.contains(r.getId())) continue;
            if (!separated) items.add(new ResultItem());
            separated = true;
            items.add(new ResultItem(r));
        }
        // Always last, so in this mode the list is never empty and the empty view stays hidden.
        items.add(new ResultItem(getString(R.string.classification_all)));
        updateAdapter(items, numRanking, updating);
    }

    /**
     * Sets the followed list before the items so the stars bind against it; the page toolbar shows
     * only in page mode.
     */
    protected void updateAdapter(List<ResultItem> listResults, int numRanking, boolean updating) {
        if (recyclerview == null) return;
        adapter.setFollowingAthletes(following);
        adapter.setItems(listResults);
        showEmptyList(listResults.isEmpty());
        pageToolbar.setVisibility(filter.many == ResultFilterMany.all ? View.VISIBLE : View.GONE);
        updatePagePosition();
    }

    protected void updatePagePosition() {
        // Skips when detached.
        if (getActivity() == null) return;
        pagePosition.setText(String.valueOf(page + 1));
    }
}
