/*
 * Shows the ranking rows for one split in a RecyclerView and refreshes them every ten seconds
 * while the fragment is resumed. init injects the services, sets the layout manager and creates
 * the Handler that onResume and setData post the refresh Runnable to. setData builds the adapter
 * once from the rankings argument, later swaps in new rankings, and reschedules the next refresh
 * if the fragment is resumed. Each refresh calls getRankings, whose callbacks call setData again,
 * which keeps the loop going. Taps on an athlete or a video first go through a permission check;
 * when it returns an action binding, the target is kept in fields until the binding screen returns
 * its result.
 */
package com.allefen.view_live.view.fragments;

import android.app.Activity;
import android.content.Intent;
import android.os.Handler;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.allefen.core_commons.base.dao.api.DefaultCallback;
import com.allefen.core_commons.base.dao.api.UnifiedDefaultCallback;
import com.allefen.core_copernico.datastore.dao.api.model.RankingResponse;
import com.allefen.core_copernico.model.RankingSplit;
import com.allefen.core_copernico.service.race.RaceService;
import com.allefen.core_copernico.service.socket.SocketService;
import com.allefen.core_proxy.model.race.CVActionBinding;
import com.allefen.core_sportmaniacs.service.user.AppUserService;
import com.allefen.view_commons.ViewCommonsApp;
import com.allefen.view_commons.ioc.components.InjectableAppService;
import com.allefen.view_commons.ioc.components.InjectableAppUserService;
import com.allefen.view_commons.service.app.AppService;
import com.allefen.view_commons.view.ActivityActionBinding_;
import com.allefen.view_commons.view.ActivityVideoPlayer_;
import com.allefen.view_live.R;
import com.allefen.view_live.ViewLiveApp;
import com.allefen.view_live.adapter.SplitTimesListAdapter;
import com.allefen.view_live.service.analytics.AnalyticsService;
import com.allefen.view_live.util.Constants;
import com.allefen.view_live.util.GlobalVariables;
import com.allefen.view_live.view.ActivityAthleteDetail_;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.EFragment;
import org.androidannotations.annotations.FragmentArg;
import org.androidannotations.annotations.OnActivityResult;
import org.androidannotations.annotations.ViewById;

import java.util.ArrayList;

import javax.inject.Inject;

@EFragment(R.layout.vl_fragment_split_times)
public class FragmentSplitTimes extends Fragment implements InjectableAppService, InjectableAppUserService {

    private AppService appService;
    private AppUserService appUserService;
    @Inject
    protected AnalyticsService analyticsService;

    private Handler handler;

    private SplitTimesListAdapter adapter;

    /**
     * Delay in milliseconds between refreshes: 10000 ms is 10 seconds.
     */
    private static final int TIMER_GETRANKING = 10000;

    @Inject
    RaceService raceService;

    @FragmentArg
    String splitName;

    @FragmentArg
    protected String splitPhysicalLocation;

    @FragmentArg
    boolean splitWithoutVideo;

    @FragmentArg
    String startTime;

    @FragmentArg
    ArrayList<RankingSplit> rankings;

    @ViewById(R.id.recyclerview)
    RecyclerView recyclerview;

    /**
     * Athlete id kept while the binding screen for "athlete_detail" is open, and read again in
     * onRequestActionBindingDetail.
     */
    private String wannaSeeAthleteId;
    private static final int REQUEST_CODE_ACTION_BINDING_DETAIL = 9;
    /**
     * Split location and ranking kept while the binding screen for "athlete_videorepetition" is
     * open, and restored when its result arrives.
     */
    private String openingVideoRepSplit;
    private RankingSplit openingVideoRepRanking;
    private static final int REQUEST_CODE_ACTION_BINDING_VIDEOREP = 123;

    @AfterViews
    void init() {
        // The injected fields such as raceService and analyticsService stay null until these two
        // calls run.
        ViewLiveApp.getInstance().getAppComponent().inject(this);
        ViewCommonsApp.getInstance().getAppComponent().inject(this);

        recyclerview.setLayoutManager(new LinearLayoutManager(getActivity()));

        // The no-argument Handler binds to the calling thread's Looper, so posted refreshes run on
        // the thread that ran init.
        handler = new Handler();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Removing before posting leaves at most one refresh pending, so repeated resumes do not
        // stack up parallel polls.
        handler.removeCallbacks(getDataRunnable);
        handler.postDelayed(getDataRunnable, TIMER_GETRANKING);
    }


    @AfterViews
    void setData() {
        // A fetch can finish after the fragment is detached. Returning here posts no new refresh,
        // so polling ends.
        if (getActivity() == null) {
            return;
        }
        getActivity().runOnUiThread(() -> {
            // The first pass with data creates the adapter and its listeners; later passes reuse
            // it. If rankings and adapter are both null, nothing is shown, but a refresh is still
            // scheduled.
            if (rankings != null && adapter == null) {
                adapter = new SplitTimesListAdapter(rankings, splitPhysicalLocation, getContext(), startTime, splitWithoutVideo);
                adapter.setOnAdapterListener(split -> {
                    analyticsService.eventScreenSplitAthlete();
                    showAthlete(split.getId());
                });

                adapter.setOnVideoPlayerClickedListener( (splitPhysicalLocation, rankingSplit) -> {
                    showVideoPlayer(splitPhysicalLocation, rankingSplit);
                });

                recyclerview.setAdapter(adapter);
            } else if (adapter != null) {
                // Null rankings become an empty list, so the list is cleared rather than left
                // showing old rows.
                adapter.setRankings(rankings == null ? new ArrayList<>() : rankings);
                adapter.notifyDataSetChanged();
            }

            // Rescheduling only while resumed keeps a fetch that finishes after onPause from
            // restarting the polling that onPause stopped.
            if (isResumed()) {
                handler.removeCallbacks(getDataRunnable);
                handler.postDelayed(getDataRunnable, TIMER_GETRANKING);
            }
        });
    }

    private void showVideoPlayer(String splitPhysicalLocation, RankingSplit ranking) {
        // A null binding from the permission check opens the video at once; otherwise the binding
        // screen opens first and the video waits for its result.
        appService.havePermission(GlobalVariables.race, getString(R.string.display_language), "athlete_videorepetition", new UnifiedDefaultCallback<CVActionBinding>() {
            @Override
            public void onResult(boolean b, CVActionBinding object, String error, int errorId) {
                if (object == null) {
                    showVideoPlayerAux(splitPhysicalLocation, ranking);
                } else {
                    openingVideoRepSplit = splitPhysicalLocation;
                    openingVideoRepRanking = ranking;
                    ActivityActionBinding_.intent(FragmentSplitTimes.this).actionBinding(object).raceSlug(GlobalVariables.race).token(analyticsService.getToken()).actionTarget("athlete_videorepetition").startForResult(REQUEST_CODE_ACTION_BINDING_VIDEOREP);
                }
            }
        });
    }

    @OnActivityResult(REQUEST_CODE_ACTION_BINDING_VIDEOREP)
    protected void onRequestActionBindingVideoRep(int resultCode, Intent data) {
        // Only RESULT_OK opens the stored video; a cancelled binding screen opens nothing.
        if (Activity.RESULT_OK == resultCode) {
            showVideoPlayerAux(openingVideoRepSplit, openingVideoRepRanking);
        }
    }

    private void showVideoPlayerAux(String splitPhysicalLocation, RankingSplit ranking) {
        // The last path segment prefers the raw time. For race "r", location "L", id "5" and a
        // null raw time, the URL ends with "/api/races/r/video/L/5/" followed by the value of
        // getTime().
        ActivityVideoPlayer_
                .intent(this)
                .url(Constants.BASEURL.BASE + "/api/races/" + GlobalVariables.race + "/video/" + splitPhysicalLocation + "/" + ranking.getId() + "/" + String.valueOf(ranking.getRawTime() == null ? ranking.getTime() : ranking.getRawTime()))
                .shareUrl(Constants.BASEURL.BASE_SHARING + "video/" + GlobalVariables.race + "/" + ranking.getId() + "/" + splitPhysicalLocation)
                .start();
    }

    private void showAthlete(final String athleteId) {
        appService.havePermission(GlobalVariables.race, getString(R.string.display_language), "athlete_detail", new UnifiedDefaultCallback<CVActionBinding>() {
            @Override
            public void onResult(boolean b, CVActionBinding object, String error, int errorId) {
                // A null binding opens the athlete directly; otherwise the id is stored and the
                // binding screen must return RESULT_OK first.
                if (object == null) {
                    showAthleteAux(athleteId);
                } else {
                    wannaSeeAthleteId = athleteId;
                    ActivityActionBinding_.intent(FragmentSplitTimes.this).actionBinding(object).raceSlug(GlobalVariables.race).token(analyticsService.getToken()).actionTarget("athlete_detail").startForResult(REQUEST_CODE_ACTION_BINDING_DETAIL);
                }
            }
        });
    }

    @OnActivityResult(REQUEST_CODE_ACTION_BINDING_DETAIL)
    protected void onRequestActionBindingDetail(int resultCode, Intent data) {
        if (Activity.RESULT_OK == resultCode) {
            showAthleteAux(wannaSeeAthleteId);
        }
    }

    private void showAthleteAux(String athleteId) {
        // Opens the detail screen for the given athlete id.
        ActivityAthleteDetail_.intent(this).userId(athleteId).startForResult(1);
    }

    private void getRankings() {
        // Both callbacks call setData, so the next refresh is scheduled even after a failure. On
        // failure the previous rankings stay in place.
        raceService.getSplitTimes(GlobalVariables.race, GlobalVariables.event, splitName, new DefaultCallback<RankingResponse>() {
            @Override
            public void onSuccess(RankingResponse ranking) {
                // The ordered server data replaces the fragment argument, so later passes of
                // setData show the fresh list.
                rankings = raceService.orderRanking(ranking.getData());

                setData();
            }

            @Override
            public void onFailure(String error, int code) {
                setData();
            }
        });
    }

    /**
     * Fetches the rankings again each time a subscription event arrives.
     */
    private SocketService.OnSubscriptionListener onCommentatorSubscription = subscription -> getRankings();

    /**
     * Each run does one fetch, and the callback of that fetch posts the next run through setData.
     * This gives the 10-second loop.
     */
    private Runnable getDataRunnable = new Runnable() {
        @Override
        public void run() {
            getRankings();
        }
    };

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }

    @Override
    public void onPause() {
        super.onPause();

        try {
            // A null token removes every pending callback and message, which stops the polling
            // until onResume posts it again.
            handler.removeCallbacksAndMessages(null);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void setAppService(AppService appService) {
        this.appService = appService;
    }

    @Override
    public void setAppUserService(AppUserService appUserService) {
        this.appUserService = appUserService;
    }
}
