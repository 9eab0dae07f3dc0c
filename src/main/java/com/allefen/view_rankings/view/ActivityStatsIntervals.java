/*
 * Shows interval rows for one event's ranking, taken from the first summary whose type is Pyramid.
 * After the views and event are set, init injects the services, wires the list adapter and asks
 * the ranking service for summaries. The first matching summary's id is stored, and its rows are
 * fetched, sorted and handed to the adapter. A shared Handler times the fade between the preview
 * image and the list, both when data arrives and on back navigation.
 */
package com.allefen.view_rankings.view;

import android.os.Handler;
import android.transition.AutoTransition;
import android.transition.TransitionManager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.StringRes;
import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.allefen.core_commons.base.dao.api.DefaultCallback;
import com.allefen.core_sportmaniacs.model.ranking.RankingResponse;
import com.allefen.core_sportmaniacs.model.ranking.Summary;
import com.allefen.core_sportmaniacs.service.ranking.RankingService;
import com.allefen.view_rankings.R;
import com.allefen.view_rankings.ViewRankingsApp;
import com.allefen.view_rankings.adapter.IntervalsRowAdapter;
import com.allefen.view_rankings.service.AnalyticsService;
import com.allefen.view_rankings.util.ColorUtils;
import com.allefen.view_rankings.util.DisplayUtils;

import java.util.Collections;
import java.util.LinkedList;
import java.util.List;

import javax.inject.Inject;

public class ActivityStatsIntervals extends AppCompatActivity {

    /**
     * Compared ignoring case in getAvailableIntervals, so a summary typed "pyramid" or "PYRAMID"
     * is kept too.
     */
    private static final String CHART_TYPE = "Pyramid";

    protected TextView textViewSelection;
    protected LinearLayout linearLayoutTwo;
    protected RecyclerView recyclerViewData;
    protected ImageView imageViewPreview;
    protected FrameLayout close;
    protected ProgressBar progressBar;

    /**
     * Event key sent to both ranking service calls; it must be set before init runs, since nothing
     * here assigns it.
     */
    protected String event;

    @Inject protected RankingService rankingService;
    @Inject protected AnalyticsService analyticsService;

    private IntervalsRowAdapter adapter;

    private Handler handler;

    /**
     * Set on the first layout pass so the list's top margin is computed once, while the title
     * margin is recomputed on every pass.
     */
    private boolean listFixed = false;
    /**
     * Id of the summary whose rows are loaded; empty until the first Pyramid summary arrives.
     */
    private String filterSelected = "";

    protected void init() {
        // Injection has to come first, because getAvailableIntervals below uses rankingService,
        // which is null until this runs.
        ViewRankingsApp.getInstance().getAppComponent().inject(this);

        handler = new Handler();

        final int[] chartColours = ColorUtils.genericChartColours();

        // The first two generic chart colours go to the adapter, so the array needs at least two
        // entries.
        adapter = new IntervalsRowAdapter(this, chartColours[0], chartColours[1]);
        recyclerViewData.setLayoutManager(new LinearLayoutManager(this));
        recyclerViewData.setAdapter(adapter);

        fixPadding();

        getAvailableIntervals(new DefaultCallback<List<Summary>>() {
            @Override
            public void onSuccess(List<Summary> summaryList) {
                // A null or empty list, including one where no summary was of Pyramid type, goes
                // to onFailure, which shows the error and closes the screen.
                if (summaryList != null && summaryList.size() != 0) {
                    filterSelected = summaryList.get(0).getId();
                    loadData();
                } else
                    onFailure(null, 0);
            }

            @Override
            public void onFailure(String errorMsg, int statusCode) {
                showError(R.string.error_occurred, true);
            }
        });
    }

    private void fixPadding(){
        close.getViewTreeObserver().addOnGlobalLayoutListener(() -> {
            FrameLayout.LayoutParams tvLl = (FrameLayout.LayoutParams) textViewSelection.getLayoutParams();
            tvLl.topMargin = (int) (close.getPaddingTop() + DisplayUtils.dpToPx(ActivityStatsIntervals.this, 5));

            if (!listFixed) {
                listFixed = true;
                FrameLayout.LayoutParams rvLl = (FrameLayout.LayoutParams) recyclerViewData.getLayoutParams();
                // The list starts below the close padding, the title's measured height and 10dp;
                // for example, 24px padding, a 60px title and 10dp at density 2 give 104px.
                rvLl.topMargin = (int) (close.getPaddingTop() + textViewSelection.getHeight() + DisplayUtils.dpToPx(ActivityStatsIntervals.this, 10));
            }
        });
    }

    protected void setTextViewSelection(@NonNull Summary filter) {
        if (textViewSelection != null)
            textViewSelection.setText(filter.getName());
    }

    protected void hideProgressBar() {
        if (progressBar != null)
            progressBar.setVisibility(View.GONE);
    }

    protected void showError(@StringRes int errorMsgRes, boolean finishActivity) {
        // Callbacks can arrive after the user has left; skipping the toast and finish then avoids
        // acting on an activity that is going away.
        if (!isFinishing() && !isDestroyed()) {
            Toast.makeText(this, errorMsgRes, Toast.LENGTH_SHORT).show();

            if (finishActivity)
                finish();
        }
    }

    protected void closeClicked() {
        onBackPressed();
    }

    @Override
    public void onBackPressed() {
        analyticsService.eventClose(getClass().getSimpleName());

        // Fades the list out and the preview in over 125ms.
        TransitionManager.beginDelayedTransition((ViewGroup) imageViewPreview.getParent(),
                new AutoTransition().setDuration(125));
        recyclerViewData.setVisibility(View.GONE);
        imageViewPreview.setVisibility(View.VISIBLE);

        if(handler != null)
            handler.postDelayed(() -> {
                try {
                    ActivityStatsIntervals.super.onBackPressed();
                } catch (Exception e) {
                    // Failures of the delayed back navigation are ignored.
                }
            }, 150);
        else
            super.onBackPressed();
    }

    private void getAvailableIntervals(@NonNull final DefaultCallback<List<Summary>> callback) {
        rankingService.get(event, getString(R.string.vr_lang), new DefaultCallback<RankingResponse>() {
            @Override
            public void onSuccess(RankingResponse apiResponse) {
                // A null, not-ok or summary-less response becomes a failure with a null message
                // and status 0.
                if (apiResponse == null || !apiResponse.isOk() || apiResponse.getData().getSummary() == null)
                    onFailure(null, 0);
                else {
                    // Only Pyramid charts are shown in this view.
                    final List<Summary> summaryList = new LinkedList<>();
                    for (Summary summary : apiResponse.getData().getSummary())
                        if (CHART_TYPE.equalsIgnoreCase(summary.getType()))
                            summaryList.add(summary);

                    callback.onSuccess(summaryList);
                }
            }

            @Override
            public void onFailure(String errorMsg, int statusCode) {
                callback.onFailure(errorMsg, statusCode);
            }
        });
    }

    private void loadData() {
        // Show the progress bar.
        progressBar.setVisibility(View.VISIBLE);

        // Fetches only the summary chosen in init by its id, in the language given by the vr_lang
        // string.
        rankingService.getSummaryById(event, getString(R.string.vr_lang), filterSelected, new DefaultCallback<Summary>() {
            @Override
            public void onSuccess(Summary summary) {
                setTextViewSelection(summary);
                sortData(summary); // Sort the data from highest to lowest

                populateData(summary);

                hideProgressBar();
                analyticsService.statisticsIntervals();
            }

            @Override
            public void onFailure(String errorMsg, int statusCode) {
                hideProgressBar();
                showError(R.string.error_occurred, false);
            }
        });
    }

    private void sortData(@NonNull Summary summary) {
        // Sorts the rows in place by the string form of each row's first cell, in reverse text
        // order: "9" comes before "10" because "9" compares greater as text. A row whose first
        // cell can't be read compares equal to any other.
        Collections.sort(summary.getData().getRows(), (o1, o2) -> {
            String comp1;
            String comp2;
            try {
                comp1 = String.valueOf(o1.get(0));
                comp2 = String.valueOf(o2.get(0));
            } catch (Exception e) {
                return 0;
            }

            return comp2.compareTo(comp1);
        });
    }

    protected void populateData(@NonNull Summary summary) {
        boolean hideLogo;

        // Hide the logo if it is shown.
        if (imageViewPreview.getVisibility() != View.GONE) {
            // Timeline when the preview is showing: the preview is hidden at 500ms, rows are set
            // at 600ms and the list is shown at 700ms, so the list never overlaps the fading logo.
            hideLogo = true;
            handler.postDelayed(() -> {
                TransitionManager.beginDelayedTransition((ViewGroup) imageViewPreview.getParent());
                imageViewPreview.setVisibility(View.GONE);
            }, 500);
        } else
            hideLogo = false;

        // Hide the progress bar if it is shown
        if (progressBar.getVisibility() != View.GONE)
            progressBar.setVisibility(View.GONE);

        if (hideLogo) // Populate the rows with a bit of delay
            handler.postDelayed(() -> populateRows(summary), 600);
        else
            populateRows(summary);
    }

    private void populateRows(@NonNull Summary summary) {
        adapter.setData(summary);

        // A hidden list is revealed 100ms after the adapter gets its data; an already visible list
        // shows the new rows at once.
        if (recyclerViewData.getVisibility() != View.VISIBLE)
            handler.postDelayed(() -> recyclerViewData.setVisibility(View.VISIBLE), 100);
    }
}
