/*
 * Shows three statistics entries (participants, averages, intervals), hides those the race's
 * ranking summary lacks, and opens a detail activity for a clicked entry. init must run first: it
 * injects rankingService and analyticsService, then getAvailableSummary fetches the ranking for
 * event and maps summary types to one flag per entry. event and raceSlug need to be set before
 * init or any click handler runs, because both the request and the intents read them.
 */
package com.allefen.view_rankings.fragment;

import android.content.Intent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;

import androidx.core.app.ActivityOptionsCompat;
import androidx.fragment.app.Fragment;

import com.allefen.core_commons.base.dao.api.DefaultCallback;
import com.allefen.core_commons.base.dao.api.EmptyDefaultCallback;
import com.allefen.core_sportmaniacs.model.ranking.RankingResponse;
import com.allefen.core_sportmaniacs.model.ranking.Summary;
import com.allefen.core_sportmaniacs.service.ranking.RankingService;
import com.allefen.view_rankings.R;
import com.allefen.view_rankings.ViewRankingsApp;
import com.allefen.view_rankings.service.AnalyticsService;
import com.allefen.view_rankings.view.ActivityStatsAverages_;
import com.allefen.view_rankings.view.ActivityStatsIntervals_;
import com.allefen.view_rankings.view.ActivityStatsParticipants_;

import javax.inject.Inject;

public class StatisticsFragment extends Fragment {

    /**
     * Ranking identifier sent to rankingService.get and passed as the "event" extra to all three
     * detail activities; raceSlug goes only to the averages activity.
     */
    protected String event;
    protected String raceSlug;

    @Inject
    protected RankingService rankingService;
    @Inject
    protected AnalyticsService analyticsService;

    protected FrameLayout frameLayoutParticipants;
    protected View viewShadowParticipants;
    protected FrameLayout frameLayoutAverages;
    protected View viewShadowAverages;
    protected FrameLayout frameLayoutIntervals;
    protected View viewShadowIntervals;
    protected ImageView imageViewParticipants;
    protected ImageView imageViewAverages;
    protected ImageView imageViewIntervals;

    /**
     * Injection happens first because getAvailableSummary and the analytics call below both use
     * the injected services.
     */
    protected void init(){
        ViewRankingsApp.getInstance().getAppComponent().inject(StatisticsFragment.this);

        // The type order fixes the indexes read below: 0 maps to participants, 1 to averages and 2
        // to intervals. Only a false flag hides an entry, so a failed request leaves all three
        // entries as laid out. For summary types ["barchart"], the flags are [false, true, false],
        // which hides participants and intervals.
        getAvailableSummary(new String[]{"PieChart", "BarChart", "Pyramid"}, new EmptyDefaultCallback<Boolean[]>() {
            @Override
            public void onSuccess(Boolean[] availableSummary) {
                if(Boolean.FALSE.equals(availableSummary[0])){
                    setViewVisibility(frameLayoutParticipants, false);
                    setViewVisibility(viewShadowParticipants, false);
                }

                if(Boolean.FALSE.equals(availableSummary[1])){
                    setViewVisibility(frameLayoutAverages, false);
                    setViewVisibility(viewShadowAverages, false);
                }

                if(Boolean.FALSE.equals(availableSummary[2])){
                    setViewVisibility(frameLayoutIntervals, false);
                    setViewVisibility(viewShadowIntervals, false);
                }
            }
        });

        // Called right after the request is started, without waiting for its response.
        analyticsService.screenRankingStatistics(getActivity());
    }

    protected void setViewVisibility(View view, boolean visible){
    }

    /**
     * Produces flags aligned with types, matched case-insensitively against each summary's type.
     * Summary types not listed are ignored, and when types repeats a name only its first index can
     * become true.
     */
    protected void getAvailableSummary(final String[] types, final DefaultCallback<Boolean[]> callback){
        rankingService.get(event, getString(R.string.vr_lang), new DefaultCallback<RankingResponse>() {
            @Override
            public void onSuccess(RankingResponse obj) {
                // A null response, a response that is not ok, or one without a summary is routed
                // to onFailure with a null message and code 0, which forwards to the caller's
                // callback.
                if(obj == null || !obj.isOk() || obj.getData().getSummary() == null){
                    onFailure(null, 0);
                    return;
                }

                // Every slot starts as false so a type that never matches ends up false rather
                // than null, keeping the Boolean.FALSE checks in init reliable.
                Boolean[] availableSummary = new Boolean[types.length];
                for(int i = 0, count = availableSummary.length; i < count; i++){
                    availableSummary[i] = false;
                }

                for(Summary sum : obj.getData().getSummary()){
                    for(int i = 0, count = types.length; i < count; i++){
                        if(types[i].equalsIgnoreCase(sum.getType())){
                            availableSummary[i] = true;
                            // Stops at the first matching index, so one summary marks at most one
                            // type.
                            break;
                        }
                    }
                }

                callback.onSuccess(availableSummary);
            }

            @Override
            public void onFailure(String errorMsg, int resCode) {
                callback.onFailure(errorMsg, resCode);
            }
        });
    }

    protected void viewParticipantsClicked(){
        // The icon becomes a shared-element transition under the given name, and the opened
        // activity receives only the "event" extra.
        ActivityOptionsCompat options =  ActivityOptionsCompat.makeSceneTransitionAnimation(getActivity(), imageViewParticipants, "imageViewParticipants");
        Intent intent = new Intent(getActivity(), ActivityStatsParticipants_.class);
        intent.putExtra("event", event);
        startActivity(intent, options.toBundle());
    }

    protected void viewAveragesClicked(){
        // Same transition pattern, but this activity also receives raceSlug alongside event.
        ActivityOptionsCompat options =  ActivityOptionsCompat.makeSceneTransitionAnimation(getActivity(), imageViewAverages, "imageViewAverages");
        Intent intent = new Intent(getActivity(), ActivityStatsAverages_.class);
        intent.putExtra("event", event);
        intent.putExtra("raceSlug", raceSlug);
        startActivity(intent, options.toBundle());
    }

    protected void viewIntervalsClicked(){
        // Same transition pattern with only the "event" extra, targeting the intervals activity.
        ActivityOptionsCompat options =  ActivityOptionsCompat.makeSceneTransitionAnimation(getActivity(), imageViewIntervals, "imageViewIntervals");
        Intent intent = new Intent(getActivity(), ActivityStatsIntervals_.class);
        intent.putExtra("event", event);
        startActivity(intent, options.toBundle());
    }
}
