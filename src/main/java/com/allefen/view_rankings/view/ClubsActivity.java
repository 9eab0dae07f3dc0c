/*
 * Shows one club's standing in an event's ranking. init injects the services and fetches the event
 * ranking. It walks the ranking once to find the club's position among clubs and to collect the
 * club's athletes, and populate then fills the header counts and the athlete list. Taps on an
 * athlete or on follow go through withPermission, which either runs the action at once or opens a
 * binding screen for a result; the pending ranking or follow callback is kept in a field so the
 * result handlers can finish the action. A failed load shows a toast and closes the screen.
 */
package com.allefen.view_rankings.view;

import android.content.Intent;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.appbar.AppBarLayout;
import com.allefen.core_commons.base.dao.api.DefaultCallback;
import com.allefen.core_commons.base.dao.api.UnifiedDefaultCallback;
import com.allefen.core_proxy.model.race.CVActionBinding;
import com.allefen.core_sportmaniacs.model.athlete.Club;
import com.allefen.core_sportmaniacs.model.ranking.Ranking;
import com.allefen.core_sportmaniacs.model.ranking.RankingResponse;
import com.allefen.core_sportmaniacs.service.athlete.AthleteService;
import com.allefen.core_sportmaniacs.service.ranking.RankingService;
import com.allefen.view_commons.ViewCommonsApp;
import com.allefen.view_commons.ioc.components.InjectableAppService;
import com.allefen.view_commons.service.app.AppService;
import com.allefen.view_commons.view.ActivityActionBinding_;
import com.allefen.view_rankings.R;
import com.allefen.view_rankings.ViewRankingsApp;
import com.allefen.view_rankings.adapter.ClubAthleteAdapter;
import com.allefen.view_rankings.service.AnalyticsService;

import java.util.ArrayList;
import java.util.LinkedHashSet;

import javax.inject.Inject;

/**
 * A club's ranking in an event: its position among the clubs (by their best finisher), its athletes and their times
 */
public class ClubsActivity extends AppCompatActivity implements InjectableAppService {

    /**
     * Request codes for the binding screen, so its result can be told apart: one for opening an
     * athlete's detail, one for following.
     */
    protected static final int REQUEST_CODE_ACTION_BINDING_DETAIL = 62;
    protected static final int REQUEST_CODE_ACTION_BINDING = 110;

    protected AppBarLayout app_bar;
    protected View toolbar_hider;
    protected TextView textViewSelection;
    protected TextView clubPosition;
    protected TextView athletesCount;
    protected ProgressBar progressBar;
    protected RecyclerView clubsList;
    protected View list_empty;

    protected Club club;
    protected String raceSlug;
    protected String event;

    @Inject protected AthleteService athleteService;
    @Inject protected RankingService rankingService;
    @Inject protected AnalyticsService analyticsService;
    protected AppService appService;

    /**
     * Last athlete tapped, kept so onRequestActionBindingDetail can open it once the binding
     * screen returns RESULT_OK; a later tap replaces it.
     */
    private Ranking wannaSee;
    /**
     * Follow callback from the adapter, kept in the same way so onRequestActionBinding can run it
     * after a RESULT_OK.
     */
    private Runnable onFollowAllowed;

    /**
     * club, event and the views must be set before this runs, since it reads club.getName() and
     * configures the list straight away.
     */
    protected void init() {
        ViewRankingsApp.getInstance().getAppComponent().inject(this);
        ViewCommonsApp.getInstance().getAppComponent().inject(this);
        analyticsService.screenRankingClub(this);

        textViewSelection.setText(club.getName());
        clubsList.setLayoutManager(new LinearLayoutManager(this));
        rankingService.get(event, getString(R.string.vr_lang), new DefaultCallback<RankingResponse>() {
            @Override
            public void onSuccess(RankingResponse response) {
                // A null response, a response that is not ok, or one with no rankings is treated
                // as a failure, so the loading error is shown and the screen closes.
                if (response == null || !response.isOk() || response.getData().getRankings() == null) {
                    onFailure(null, 0);
                    return;
                }
                // A LinkedHashSet keeps clubs in order of first appearance: each club sits where
                // its first athlete shows up, and later duplicates are ignored. Rankings with no
                // club are skipped, so they neither count as a club nor join the list.
                LinkedHashSet<String> clubsByBest = new LinkedHashSet<>();
                ArrayList<Ranking> athletes = new ArrayList<>();
                for (Ranking ranking : response.getData().getRankings()) {
                    if (ranking.getClub() == null || ranking.getClub().isEmpty()) continue;
                    clubsByBest.add(ranking.getClub());
                    if (ranking.getClub().equals(club.getName())) athletes.add(ranking);
                }
                // 1-based position of the club in that order. Example: clubs A, B, A, C in the
                // response give [A, B, C], and club C gives indexOf 2, so position 3. A club that
                // is not found gives -1 + 1 = 0, which populate shows as "-".
                int position = new ArrayList<>(clubsByBest).indexOf(club.getName()) + 1;
                populate(club, position, athletes);
                hideProgressBar();
            }

            @Override
            public void onFailure(String message, int status) {
                showError(R.string.vr_error_loading, true);
            }
        });
    }

    protected void initAppBar() {
        // Fades the toolbar cover in as the bar collapses. offset runs from 0 down to minus the
        // scroll range, so with a range of 200 and an offset of -100 the alpha is 0.5. A zero
        // range gives alpha 0 instead of dividing by zero.
        app_bar.addOnOffsetChangedListener((appBarLayout, offset) ->
                toolbar_hider.setAlpha(appBarLayout.getTotalScrollRange() == 0 ? 0 : -offset / (float) appBarLayout.getTotalScrollRange()));
    }

    protected void populate(Club club, int position, ArrayList<Ranking> athletes) {
        clubPosition.setText(position > 0 ? String.valueOf(position) : "-");
        athletesCount.setText(String.valueOf(athletes.size()));
        list_empty.setVisibility(athletes.isEmpty() ? View.VISIBLE : View.GONE);

        ClubAthleteAdapter adapter = new ClubAthleteAdapter(this, athletes, raceSlug, event, athleteService, this);
        adapter.setOnRankingClickedListener(new ClubAthleteAdapter.OnRankingClickedListener() {
            @Override
            public void onRankingClicked(Ranking ranking) {
                analyticsService.eventClubsRanking(event);
                // Stored before asking for permission, so the ranking is still available if the
                // binding screen has to be shown first.
                wannaSee = ranking;
                withPermission("athlete_detail", REQUEST_CODE_ACTION_BINDING_DETAIL, () -> openAthlete(ranking));
            }

            @Override
            public void canFollowAthlete(Runnable onStatus) {
                onFollowAllowed = onStatus;
                withPermission("athlete_follow", REQUEST_CODE_ACTION_BINDING, onStatus);
            }
        });
        clubsList.setAdapter(adapter);
    }

    /**
     * Asks appService whether action has a binding for this race. Only a null binding runs
     * allowed, posted with runOnUiThread because the action touches views or starts activities.
     * Any other binding opens the binding screen for a result under requestCode, and the action
     * then waits for the matching result handler.
     */
    private void withPermission(String action, int requestCode, Runnable allowed) {
        appService.havePermission(raceSlug, getString(R.string.display_language), action, new UnifiedDefaultCallback<CVActionBinding>() {
            @Override
            public void onResult(boolean success, CVActionBinding actionBinding, String error, int reason) {
                if (actionBinding == null) {
                    runOnUiThread(allowed);
                } else {
                    ActivityActionBinding_.intent(ClubsActivity.this)
                            .actionBinding(actionBinding).raceSlug(raceSlug)
                            .token(analyticsService.getToken()).actionTarget(action)
                            .startForResult(requestCode);
                }
            }
        });
    }

    private void openAthlete(Ranking ranking) {
        // The detail screen gets the dorsal, the event and the race slug.
        AthleteDetailActivity_.intent(this).dorsal(ranking.getDorsal()).event(event).race(raceSlug).start();
    }

    protected void onRequestActionBindingDetail(int resultCode, Intent data) {
        if (resultCode == RESULT_OK && wannaSee != null) {
            openAthlete(wannaSee);
        }
    }

    protected void onRequestActionBinding(int resultCode, Intent data) {
        if (resultCode == RESULT_OK && onFollowAllowed != null) {
            onFollowAllowed.run();
        }
    }

    protected void showError(int idRes, boolean finish) {
        // The ranking callback can arrive after the screen has closed; in that case neither the
        // toast nor finish is attempted.
        if (isFinishing() || isDestroyed()) return;
        Toast.makeText(this, idRes, Toast.LENGTH_SHORT).show();
        if (finish) finish();
    }

    protected void hideProgressBar() {
        progressBar.setVisibility(View.GONE);
    }

    protected void closeClicked() {
        onBackPressed();
    }

    @Override
    public void setAppService(AppService appService) {
        this.appService = appService;
    }
}
