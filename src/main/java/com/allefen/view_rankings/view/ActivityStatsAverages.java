/*
 * Shows one bar-chart statistics summary for an event as a list of rows, and lets the user switch
 * between the available summaries and open a club's page from a row. Startup fetches the summaries
 * whose type is bar chart, picks the first, and chains loadData, which fetches the summary by id,
 * into loadCounts, which fetches participant counts and only then fills the header, sorts the rows
 * and hands them to the adapter. The shared state is filterSelected, the id of the summary shown,
 * and countParticipants, which the adapter reads for each row. Methods marked @UiThread are run on
 * the main thread by AndroidAnnotations, so the service callbacks can call them directly.
 */
package com.allefen.view_rankings.view;

import android.os.Handler;
import android.transition.AutoTransition;
import android.transition.TransitionManager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.bottomsheet.BottomSheetDialog;
import com.allefen.core_commons.base.dao.api.DefaultCallback;
import com.allefen.core_sportmaniacs.model.athlete.Club;
import com.allefen.core_sportmaniacs.model.ranking.RankingResponse;
import com.allefen.core_sportmaniacs.model.ranking.Summary;
import com.allefen.core_sportmaniacs.service.ranking.RankingService;
import com.allefen.view_commons.adapter.BottomList;
import com.allefen.view_rankings.R;
import com.allefen.view_rankings.ViewRankingsApp;
import com.allefen.view_rankings.adapter.AveragesRowAdapter;
import com.allefen.view_rankings.model.ClubExt;
import com.allefen.view_rankings.service.AnalyticsService;
import com.allefen.view_rankings.util.ColorUtils;
import com.allefen.view_rankings.util.DisplayUtils;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.Extra;
import org.androidannotations.annotations.UiThread;
import org.androidannotations.annotations.ViewById;

import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

import javax.inject.Inject;

/**
 * Statistics averages
 *
 */

@EActivity(R.layout.activity_stats_averages)
public class ActivityStatsAverages extends AppCompatActivity {

    /**
     * Type that a summary must have, ignoring case, to be offered in this screen.
     */
    private static final String CHART_TYPE = "BarChart";

    @Extra
    protected String event;
    @Extra
    protected String raceSlug;

    @ViewById
    protected FrameLayout close;
    @ViewById
    protected TextView textViewSelection;
    @ViewById
    protected ProgressBar progressBar;
    @ViewById
    protected RecyclerView recyclerViewData;
    @ViewById
    protected ImageView imageViewPreview;

    private AveragesRowAdapter adapter;
    /**
     * Participant counts for the current summary, keyed by a row's first cell; replaced on every
     * successful loadCounts.
     */
    private Map<String, Integer> countParticipants;
    /**
     * Id of the summary shown; stays empty until the first summary list arrives, and is also sent
     * as the filter to getSummaryCounts.
     */
    private String filterSelected = "";
    /**
     * Created in init; onBackPressed checks it for null in case back is pressed before init has
     * run.
     */
    private Handler handler;
    /**
     * Makes the list's top margin be set on the first layout pass only, while the header margin is
     * reset on every pass.
     */
    private boolean listFixed = false;

    @Inject
    protected RankingService rankingService;
    @Inject
    protected AnalyticsService analyticsService;

    @AfterViews
    protected void init() {
        // Injection must come first, because the adapter listener and the data requests below use
        // rankingService and analyticsService.
        ViewRankingsApp.getInstance().getAppComponent().inject(this);
        handler = new Handler();
        fixPadding();
        recyclerViewData.setLayoutManager(new LinearLayoutManager(this));
        adapter = new AveragesRowAdapter(this) {
            @Override
            public int getParticipants(int position) {
                // The first cell of a row is taken as its key, and the count looked up under it is
                // the value the adapter shows for that row.
                String eventId = (String) adapter.getItem(position).get(0);
                return countParticipants.get(eventId);
            }
        };
        adapter.setOnItemClickListener(position -> {
            analyticsService.eventStatsAveragesAdapter();
            // Rows open a club only when the summary shown has the id ClubAverage; for other
            // summaries a click only logs the analytics event.
            if ("ClubAverage".equals(filterSelected)) {
                loadClub((String) this.adapter.getItem(position).get(0),  new DefaultCallback<Club>() {
                    @Override
                    public void onSuccess(Club club) {
                        openClub(club);
                    }

                    // On failure nothing is shown and the user stays on this screen.
                    @Override
                    public void onFailure(String error, int code) {

                    }
                });
            }
        });
        recyclerViewData.setAdapter(adapter);
        getAvailableAverages(new DefaultCallback<List<Summary>>() {
            @Override
            public void onSuccess(List<Summary> list) {
                // An empty list is treated like a failed request, so the toast is shown and the
                // activity closes, because there is nothing to show.
                if (list != null && list.size() != 0) {
                    filterSelected = list.get(0).getId();
                    loadData();
                }
                else {
                    onFailure(null, 0);
                }
            }

            @Override
            public void onFailure(String error, int code) {
                showError(R.string.error_occurred, true);
            }
        });
    }

    @UiThread
    protected void openClub(Club club) {
        // The request may finish after the user has left, so no new screen is started for a
        // finishing or destroyed activity.
        if (!isDestroyed() && !isFinishing()) {
            ClubsActivity_.intent(this).event(event).raceSlug(raceSlug).club(club).start();
        }
    }

    /**
     * Fetches the event summary and looks up the club whose name equals the clicked row's first
     * cell; the match is wrapped in a ClubExt together with the event.
     */
    private void loadClub(String clubName, DefaultCallback<Club> callback) {
        rankingService.getSummary(event, getString(R.string.vr_lang), new DefaultCallback<RankingResponse>() {
            @Override
            public void onSuccess(final RankingResponse response) {
                if(response != null && response.isOk()) {
                    boolean clubFound = false;
                    if(response.getData().getAverages() != null) {
                        // The loop does not stop at the first match, so if several clubs share the
                        // name, callback.onSuccess runs once for each of them.
                        for(Club club : response.getData().getAverages().getClubs()) {
                            if(clubName.equals(club.getName())){
                                clubFound = true;

                                displayClub(club);
                            }
                        }
                    }

                    // No club with that name, or averages missing from the data, is reported
                    // through onFailure with a null error and code 0.
                    if(!clubFound){
                        onFailure(null, 0);
                    }
                }
                else{
                    onFailure(null, 0);
                }

            }

            @Override
            public void onFailure(String error, int code) {
                callback.onFailure(error, code);
            }

            private void displayClub(Club club) {
                callback.onSuccess(new ClubExt(club, event));
            }
        });
    }

    private void fixPadding() {
        // The margins depend on the close button's padding, which is only known after layout, so
        // they are set from a global layout listener rather than in init.
        close.getViewTreeObserver().addOnGlobalLayoutListener(() -> {
            ((FrameLayout.LayoutParams) textViewSelection.getLayoutParams()).topMargin =
                    (int) (close.getPaddingTop() + DisplayUtils.dpToPx(this, 5));

            if (!listFixed) {
                listFixed = true;
                ((FrameLayout.LayoutParams) recyclerViewData.getLayoutParams()).topMargin =
                        (int) (close.getPaddingTop() + textViewSelection.getHeight() + DisplayUtils.dpToPx(this, 10));
            }
        });
    }

    @UiThread
    protected void showError(int error, boolean loading) {
        // When loading is true the activity also closes, which is used when there is no data to
        // show at all.
        if (!isFinishing() && !isDestroyed()) {
            Toast.makeText(this, error, Toast.LENGTH_SHORT).show();
            if (loading) {
                finish();
            }
        }
    }

    @Click
    protected void closeClicked() {
        onBackPressed();
    }

    @Override
    public void onBackPressed() {
        analyticsService.eventClose(this.getClass().getSimpleName());
        // The list is hidden and the preview shown with a 125 ms transition, and the real back
        // action is delayed by 150 ms so the animation can finish first.
        TransitionManager.beginDelayedTransition((ViewGroup) imageViewPreview.getParent(), new AutoTransition().setDuration(125));
        recyclerViewData.setVisibility(View.INVISIBLE);
        imageViewPreview.setVisibility(View.VISIBLE);
        if (handler != null) {
            handler.postDelayed(() -> super.onBackPressed(), 150);
        } else {
            super.onBackPressed();
        }
    }

    /**
     * Keeps only the summaries whose type matches CHART_TYPE; a null response, a response that is
     * not ok or a missing summary list goes to the caller's onFailure.
     */
    private void getAvailableAverages(DefaultCallback<List<Summary>> callback) {
        rankingService.get(event, getString(R.string.vr_lang), new DefaultCallback<RankingResponse>() {
            @Override
            public void onSuccess(final RankingResponse response) {
                if(response != null && response.isOk() && response.getData().getSummary() != null) {
                    List<Summary> data = new LinkedList<>();
                    for(Summary element : response.getData().getSummary()) {
                        if(CHART_TYPE.equalsIgnoreCase(element.getType())) {
                            data.add(element);
                        }
                    }

                    callback.onSuccess(data);
                }
                else {
                    onFailure(null, 0);
                }
            }

            @Override
            public void onFailure(String error, int code) {
                callback.onFailure(error, code);
            }
        });
    }

    /**
     * Sorts the rows in place, so the adapter gets the sorted list through the same Summary
     * object.
     */
    private void sortData(Summary summary) {
        // Sort rows by the values of their second column
        if(summary != null && summary.getData() != null && summary.getData().getRows() != null) {
            // Null rows go last; other rows compare the list in their second cell value by value,
            // e.g. [1.0, 5.0] against [2.0, 0.0] gives compare(2.0, 1.0) = 1, times -1 = -1, so
            // the first row comes first and the order is ascending.
            Collections.sort(summary.getData().getRows(), (o1, o2) -> {
                if(o1 == null && o2 == null) {
                    return 0;
                }

                if(o1 == null) {
                    return 1;
                }

                if(o2 == null) return -1;

                try{

                    int result = 0;
                    List<Double> rowOne = (List<Double>) o1.get(1);
                    List<Double> rowTwo = (List<Double>) o2.get(1);
                    // If one list is a prefix of the other, or either is empty, the loop ends with
                    // 0 and the rows count as equal.
                    for(int i = 0 ; i < Math.min(rowOne.size(), rowTwo.size()) ; i++) {
                        result = Double.compare(rowTwo.get(i), rowOne.get(i)) * -1;
                        if(result != 0) {
                            return result;
                        }
                    }

                    return result;
                }
                catch (Exception ignored) {
                    return 0;
                }
            });
        }
    }

    private void loadCounts(final Summary entity) {
        rankingService.getSummaryCounts(event, getString(R.string.vr_lang), filterSelected, new DefaultCallback<Map<String, Integer>>() {
            @Override
            public void onSuccess(Map<String, Integer> map) {
                // The counts must be stored before populateData, because the adapter reads them
                // through getParticipants as soon as it has rows.
                countParticipants = map;
                setTextViewSelection(entity);
                sortData(entity);
                populateData(entity);
                hideProgressBar();
                analyticsService.statisticsAverages(entity.getName());
            }

            @Override
            public void onFailure(String error, int code) {
                hideProgressBar();
                showError(R.string.error_occurred, false);
            }
        });
    }

    private void loadData() {
        // While this is visible, textViewSelectionClicked starts no new request.
        progressBar.setVisibility(View.VISIBLE);
        rankingService.getSummaryById(event, getString(R.string.vr_lang), filterSelected, new DefaultCallback<Summary>() {
            @Override
            public void onSuccess(Summary entity) {
                loadCounts(entity);
            }

            @Override
            public void onFailure(String error, int code) {
                hideProgressBar();
                showError(R.string.error_occurred, false);
            }
        });
    }

    @UiThread
    protected void setTextViewSelection(Summary entity) {
        if (textViewSelection != null) {
            textViewSelection.setText(entity.getName());
        }
    }

    @UiThread
    protected void hideProgressBar() {
        if (progressBar != null) {
            progressBar.setVisibility(View.GONE);
        }
    }

    @UiThread
    protected void populateData(final Summary summary) {
        // The preview is visible only until the first data arrives, so firstTimeImage is true on
        // the first load only.
        boolean firstTimeImage;
        if (imageViewPreview.getVisibility() != View.GONE) {
            firstTimeImage = true;
            handler.postDelayed(() -> {
                TransitionManager.beginDelayedTransition((ViewGroup) imageViewPreview.getParent());
                imageViewPreview.setVisibility(View.GONE);
            }, 500);
        } else {
            firstTimeImage = false;
        }

        if (progressBar.getVisibility() != View.GONE) {
            progressBar.setVisibility(View.GONE);
        }

        if (firstTimeImage) {
            // On the first load the preview is hidden after 500 ms and the rows come at 600 ms,
            // once it is gone; later loads show their rows at once.
            handler.postDelayed(() -> populateRows(summary), 600);
        } else {
            populateRows(summary);
        }
    }

    private void populateRows(Summary summary) {
        int[] colours = ColorUtils.genericChartColours();

        adapter.setValues(summary);
        adapter.setColours(colours);
        // The list is also hidden by onBackPressed; it is made visible 100 ms after the adapter
        // gets its rows.
        if (recyclerViewData.getVisibility() != View.VISIBLE) {
            handler.postDelayed(() -> recyclerViewData.setVisibility(View.VISIBLE), 100);
        }
    }

    @Click
    protected void textViewSelectionClicked() {
        analyticsService.eventStatsAveragesSelection();
        // A visible progress bar means a request is still running, so taps meanwhile are ignored.
        if (progressBar.getVisibility() != View.VISIBLE) {
            progressBar.setVisibility(View.VISIBLE);
            getAvailableAverages(new DefaultCallback<List<Summary>>() {
                @Override
                public void onSuccess(List<Summary> list) {
                    hideProgressBar();
                    // An empty result just hides the progress bar without showing the list.
                    if (list != null && list.size() > 0) {
                        showSelectionList(list);
                    }
                }

                @Override
                public void onFailure(String error, int code) {
                    hideProgressBar();
                    showError(R.string.error_occurred, false);
                }
            });
        }
    }

    @UiThread
    protected void showSelectionList(final List<Summary> elements) {
        if (!isDestroyed() && !isFinishing()) {
            BottomList bottomList = new BottomList();
            BottomSheetDialog bottomSheetDialog = new BottomSheetDialog(this, R.style.BottomSheetDialog);
            ArrayList<String> data = new ArrayList<>();
            // Index of the current summary in the list, passed on so it can be marked; it stays -1
            // if no id matches filterSelected.
            int index = -1;
            for (Summary summary : elements) {
                data.add(summary.getName());
                if(this.filterSelected.equals(summary.getId())){
                    index = data.size()-1;
                }
            }

            bottomList.showBottomListview(bottomSheetDialog, this, data, (name, position) -> {
                bottomSheetDialog.cancel();
                String elementId = elements.get(position).getId();
                // Choosing the summary already shown closes the sheet without loading again.
                if (!filterSelected.equals(elementId)) {
                    filterSelected = elementId;
                    loadData();
                }
            }, index);
        }
    }

}
