package com.allefen.view_rankings.view;

import android.animation.ArgbEvaluator;
import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.transition.AutoTransition;
import android.transition.TransitionManager;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.ContextCompat;
import androidx.core.graphics.drawable.DrawableCompat;

import com.google.android.material.bottomsheet.BottomSheetDialog;
import com.allefen.core_commons.base.dao.api.DefaultCallback;
import com.allefen.core_sportmaniacs.model.ranking.RankingResponse;
import com.allefen.core_sportmaniacs.model.ranking.Summary;
import com.allefen.core_sportmaniacs.model.ranking.SummaryRow;
import com.allefen.core_sportmaniacs.service.ranking.RankingService;
import com.allefen.core_sportmaniacs.util.DistanceUtils;
import com.allefen.view_commons.adapter.BottomList;
import com.allefen.view_rankings.R;
import com.allefen.view_rankings.ViewRankingsApp;
import com.allefen.view_rankings.adapter.ParticipantsRowsAdapter;
import com.allefen.view_rankings.service.AnalyticsService;
import com.allefen.view_rankings.util.ColorUtils;
import com.allefen.view_rankings.util.DisplayUtils;
import com.allefen.view_rankings.util.ViewUtils;
import com.allefen.view_rankings.widget.PieView;

import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;

import javax.inject.Inject;

/**
 * Activity to view information about participants in a Race
 * <p>
 *     This allows the user to compare data about participations in a Race
 * </p>
 */
public class ActivityStatsParticipants extends AppCompatActivity {

    private static final String TAG =  ActivityStatsParticipants.class.toString();

    private static final String CHART_TYPE = "PieChart";

    @Inject
    protected RankingService rankingService;
    @Inject
    protected AnalyticsService analyticsService;

    protected String event;

    // --> Support objects
    private String filterSelected = "";
    private boolean pieViewFixed = false;
    private Handler handler;

    private ParticipantsRowsAdapter adapter;
    // <----

    // --> UI Elements
    protected ScrollView scrollView;
    protected View toolbar_bg;

    protected FrameLayout close;
    protected TextView textViewSelection;
    protected ImageView imageViewPreview;
    protected ProgressBar progressBar;

    protected PieView pieView;

    protected LinearLayout linearLayoutTwo;
    protected TextView textViewTwoFirstCaption;
    protected TextView textViewTwoFirstValue;
    protected TextView textViewTwoSecondCaption;
    protected TextView textViewTwoSecondValue;

    protected LinearLayout linearLayoutData;

    protected View viewSeparator;
    // <---

    protected void init() {
        ViewRankingsApp.getInstance().getAppComponent().inject(this);

        handler = new Handler();

        fixPadding(); // Fix padding values

        adapter = new ParticipantsRowsAdapter(this);

        // Get filter options. The first one is selected
        getAvailableParticipants(new DefaultCallback<List<Summary>>() {
            @Override
            public void onSuccess(List<Summary> data) {
                if(data != null && data.size() != 0) {
                    filterSelected = data.get(0).getId();
                    loadData();
                } else {
                    onFailure(null, 0);
                }
            }

            @Override
            public void onFailure(String errMessage, int errCode) {
                showError(R.string.error_occurred, true);
            }
        });

        scrollView.getViewTreeObserver().addOnScrollChangedListener(() -> {
            int scrollPosition = scrollView.getScrollY();
            // Clamped to at least 1 so a zero-height scroll view before layout never divides by
            // zero. The toolbar background fades in over the first quarter of the height: with a
            // height of 800 it is half opaque at scroll 100 and fully opaque from 200.
            float actionBarHeight = Math.max(scrollView.getHeight() / 4.0f, 1.0f);

            float alpha = scrollPosition / actionBarHeight;

            toolbar_bg.setAlpha(scrollPosition > actionBarHeight ? 1 : alpha);
        });

        pieView.setOnActionListener(this::blinkElement);
    }

    /**
     * <p>
     *     Change background color of an element in UI based on
     *     the index, this element and position in UI depends on number of elements in dataset
     * </p>
     *
     * @param position Position of the element that trigger the action from pie
     */
    private void blinkElement(int position) {
        View element = null;

        if(linearLayoutTwo.getVisibility() == View.VISIBLE) {
            if(position >= 0 && position < 2) {
                element = linearLayoutTwo.getChildAt(position);
            }
        } else { // For more (odd positions on view tree from dividers)
            // populateMultipleValues adds a separator before every row, so data rows sit at odd
            // child indexes: slice 0 maps to child 1 and slice 2 to child 5.
            position = (position * 2) + 1;

            if(position >= 0 && position < linearLayoutData.getChildCount()) {
                element = linearLayoutData.getChildAt(position);

                // If is off screen scroll to it
                int dest = element.getHeight() + ViewUtils.getTopOffsetInScrollView(element);

                // Scrolls only when the row's bottom is below the visible area, and just far
                // enough to bring that bottom edge into view.
                if(scrollView.getHeight() + scrollView.getScrollY() < dest) // Bottom of scrollView
                    scrollView.smoothScrollTo(0, dest - scrollView.getHeight());
            }
        }

        if(element != null) {
            int colorFrom = ContextCompat.getColor(this, R.color.white);
            int colorTo =  ContextCompat.getColor(this, R.color.aqua_blue);

            // Goes from white to aqua blue and back to white, so the row ends on a white
            // background after 500 ms.
            ValueAnimator colorAnimation = ValueAnimator.ofObject(
                    new ArgbEvaluator(), colorFrom, colorTo, colorFrom
            );
            colorAnimation.setInterpolator(new AccelerateDecelerateInterpolator());
            colorAnimation.setDuration(500);

            final View finalElement = element;
            colorAnimation.addUpdateListener(
                animator -> finalElement.setBackgroundColor((Integer) animator.getAnimatedValue())
            );

            colorAnimation.start();
        }
    }

    /**
     * <p>
     *     Fit the selection margin and toolbar background height to the top padding of the close button
     * </p>
     */
    private void fixPadding() {
        // This listener runs on every layout pass. The margins are reapplied each time, but the
        // flag lets it call fixPieHeight only the first time.
        close.getViewTreeObserver().addOnGlobalLayoutListener(() -> {
            FrameLayout.LayoutParams params =
                    (FrameLayout.LayoutParams) textViewSelection.getLayoutParams();
            params.topMargin = (int)(close.getPaddingTop() + DisplayUtils.dpToPx(this, 5));

            params = (FrameLayout.LayoutParams) toolbar_bg.getLayoutParams();
            params.height = (int)(close.getPaddingTop() +  DisplayUtils.dpToPx(this, 49));

            if(!pieViewFixed) {
                pieViewFixed = true;
                fixPieHeight();
            }
        });
    }

    /**
     * <p>
     *     Fit pie size, this based on elements to show in generic view, such as 'linearLayoutTwo'
     *     (Includes for two elements) or pie chart with scroll
     * </p>
     */
    private void fixPieHeight() {
        LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) pieView.getLayoutParams();
        int usedHeight;

        // Pie view or Bottom layout
        if(adapter != null && adapter.getItemCount() > 2) {
            int rows = adapter.getItemCount();

            if(rows > 6) {
                rows = 6;
            }

            // Fixed height per row, up to six rows
            usedHeight = (int) DisplayUtils.dpToPx(this, rows * 50);
        } else {
            // Measuring with 0, 0 is unconstrained, so the height is the one the two-value layout
            // wants.
            linearLayoutTwo.measure(0, 0);
            usedHeight = linearLayoutTwo.getMeasuredHeight();
        }

        // Calc size, for second parent get generic available height
        params.height = ((ViewGroup)close.getParent()).getHeight()
                - usedHeight - viewSeparator.getMeasuredHeight();
        pieView.setLayoutParams(params);
        pieView.invalidate();
    }

    /**
     * Load data for the selected Summary ID
     */
    private void loadData() {
        // Hidden again by populateData on success or by hideProgressBar on failure.
        // textViewSelectionClicked reads this visibility to tell whether a request is running.
        progressBar.setVisibility(View.VISIBLE);

        rankingService.getSummaryById(event, getString(R.string.vr_lang), filterSelected,
            new DefaultCallback<Summary>() {
            @Override
            public void onSuccess(Summary summaryResponse) {
                setTextViewSelection(summaryResponse);
                populateData(summaryResponse, true);
                hideProgressBar();
            }

            @Override
            public void onFailure(String errMessage, int errCode) {
                hideProgressBar();
                showError(R.string.error_occurred, false);
            }
        });
    }

    /**
     * Set text value on the TextView Selection from a Summary data
     * @param summary Data used for fill the TextView value
     */
    protected void setTextViewSelection(Summary summary) {
        if(textViewSelection != null) {
            textViewSelection.setText(summary.getName());
            analyticsService.statisticsParticipation(summary.getName());
        }
    }

    /**
     * Show an error message and can close the activity optionally
     *
     * @param id String resource with a message associate to the error
     * @param closeActivity TRUE if for close the activity false if want to remain in the activity
     */
    protected void showError(int id, boolean closeActivity) {
        // Callbacks can arrive after the activity has started closing, so no toast is shown and
        // finish is not repeated then.
        if(!isFinishing() && !isDestroyed()) {
            Toast.makeText(this, id, Toast.LENGTH_SHORT).show();

            if(closeActivity) {
                finish();
            }
        }
    }

    /**
     * Populate UI elements with data.
     * <br>
     * This includes from pie view to the text views values
     *
     * @param response Response from API requests. It includes data to show on the UI
     * @param animatePieView TRUE if want to animate pie chart portions
     */
    protected void populateData(Summary response, boolean animatePieView)
    {
        if(!isFinishing() && !isDestroyed()) {
            // Hide the preview image after a short delay
            handler.postDelayed(() -> {
                // Starts 500 ms later, together with the pie and list reveals. The follow-up post
                // one second later makes sure the preview ends up hidden.
                TransitionManager.beginDelayedTransition((ViewGroup) imageViewPreview.getParent());
                imageViewPreview.setVisibility(View.GONE);

                handler.postDelayed(() -> {
                    if(imageViewPreview.getVisibility() != View.GONE) {
                        imageViewPreview.setVisibility(View.GONE);
                    }
                }, 1000);
            }, 500);

            progressBar.setVisibility(View.GONE);

            try {
                // Bad row data, such as a second cell that is not a Double, throws here and is
                // shown as a generic error instead of crashing.
                populateForMore(response, animatePieView);
            } catch (Exception e) {
                e.printStackTrace();
                showError(R.string.error_occurred, false);
            }
        }
    }

    /**
     * <p>
     *     Populate UI for show when there are  three or more elements
     * </p>
     *
     * @param response Data containing information that UI will be render
     * @param animatePieView TRUE if want to animate pie chart portions
     */
    private void populateForMore(Summary response, boolean animatePieView) {
        // Get values for the pie
        List<Double> list = new LinkedList<>();

        for(SummaryRow row : response.getData().getRows()) {
            // Rows with fewer than two cells add no pie slice but still go to the list and the
            // two-value view.
            if(row.size() > 1) { // Should be [<STRING>, <NUMBER>,...]
                list.add((Double) row.get(1)); // Get value
            }
        }

        // Chart colours
        int[] chartColors = ColorUtils.genericChartColours();

        if(list.size() > 0) { // PieView
            double[] chartValues = new double[list.size()];

            for (int iData = 0; iData < list.size(); iData++) {
                chartValues[iData] = list.get(iData);
            }

            setPieData(chartValues, animatePieView, chartColors);
        }

        // Must run before populateForTwo, which computes its percentages from the adapter total
        // that setValues fills here.
        populateMultipleValues(response.getData().getRows(), chartColors);

        populateForTwo(response.getData().getRows(), chartColors);
    }

    /**
     * <p>
     *     Show optimized view for data with one or two records to display
     * </p>
     *
     * @param rows Rows to show in the bottom of two ID view layout
     * @param chartColors Colors to bind with text views icons
     */
    private void populateForTwo(List<SummaryRow> rows, int[] chartColors) {
        // Also true for an empty row list. Then both reads below fail, are logged, and leave the
        // values at 0.
        if(rows != null && rows.size() <= 2) {
            linearLayoutTwo.setVisibility(View.VISIBLE);

            long valuePosZero = 0;
            try {
                // Values are truncated to whole numbers: 12.7 becomes 12.
                valuePosZero = (long) ((double) rows.get(0).get(1));
            } catch (Exception e) {
                Log.e(TAG, "populateForTwo: Error parsing summary first value");
            }
            long valuePosOne = 0;
            try {
                valuePosOne = (long) ((double) rows.get(1).get(1));
            } catch (Exception e) {
                Log.e(TAG, "populateForTwo: Error parsing summary second value");
            }

            // First value (from summary)
            if(rows.size() > 0 && rows.get(0).size() > 0) {
                textViewTwoFirstCaption.setText((String) rows.get(0).get(0));
                // The total is also truncated to a long before dividing.
                textViewTwoFirstValue.setText(calcPercentage(valuePosZero, (long) adapter.getSumValues()));
            }

            // If 2 values then show percentages
            if(rows.size() > 1) {
                // Second value
                ((ViewGroup)textViewTwoSecondCaption.getParent()).setVisibility(View.VISIBLE);
                textViewTwoSecondCaption.setText((String) rows.get(1).get(0));
                textViewTwoSecondValue.setText(calcPercentage(valuePosOne, (long) adapter.getSumValues()));
            } else { // If not clear data
                ((ViewGroup)textViewTwoSecondCaption.getParent()).setVisibility(View.GONE);
                textViewTwoSecondCaption.setText("-");
                textViewTwoSecondValue.setText("-");
            }

            if(chartColors.length > 0) {
                for(Drawable drawable : textViewTwoFirstCaption.getCompoundDrawables()) {
                    if(drawable != null)
                        DrawableCompat.setTint(drawable, chartColors[0]);
                }
            }

            if(chartColors.length > 1) {
                for(Drawable drawable : textViewTwoSecondCaption.getCompoundDrawables()) {
                    if(drawable != null)
                        DrawableCompat.setTint(drawable, chartColors[1]);
                }
            }
        } else {
            linearLayoutTwo.setVisibility(View.GONE);
        }
    }

    /**
     * Set portions values to PieView
     *
     * @param chartValues Ordered array with the information for the Chart. This represent portions
     *                    in the Ring
     * @param animatePieView TRUE if want to animate views portions (slice from chart)
     * @param chartColors Chart portions colours
     */
    private void setPieData(double[] chartValues, boolean animatePieView, int[] chartColors) {
        // Pies with more than two slices get the thicker ring.
        if(chartValues.length > 2) {
            pieView.setStrokeWidth(30);
        } else {
            pieView.setStrokeWidth(20);
        }

        // Zero degrees first, so the new values are not drawn until the delayed reveal starts the
        // sweep.
        pieView.setDegreeMax(0);
        pieView.setValues(chartValues, chartColors);

        handler.postDelayed(() -> {
            pieView.setVisibility(View.VISIBLE);

            if(animatePieView) {
                // Animate empty pie
                pieView.setDegreeMax(0);
                // Sweeps to just short of a full 360 degrees over 1.5 s.
                ValueAnimator animator = ObjectAnimator.ofFloat(0, 359.99f);

                animator.addUpdateListener(animation -> {
                    if(pieView != null)
                        pieView.setDegreeMax((float) animation.getAnimatedValue());
                });

                animator.setInterpolator(new AccelerateDecelerateInterpolator());
                animator.setDuration(1500);
                animator.start();
            }
        }, 500);
    }

    /**
     * Calc percentage and output result as a string
     *
     * @param value Value to calc percentage
     * @param totalRecords Total used as 100%
     * @return String percentage (e.g. "65.2%")
     */
    private String calcPercentage(long value, long totalRecords) {
        // Floating-point division: 652 of 1000 gives 65.2. A total of 0 gives NaN for a value of 0
        // and Infinity otherwise, not an exception.
        double percentage = ((double)value / totalRecords) * 100;
        return DistanceUtils.roundTo(percentage, 2) + "%";
    }

    /**
     * Close activity
     * <p>
     *     This event act equally as the DEVICE's back button
     * </p>
     */
    protected void closeClicked() {
        onBackPressed();
    }

    @Override
    public void onBackPressed() {
        analyticsService.eventClose(this.getClass().getSimpleName());

        try {
            // A short 125 ms transition swaps the chart back to the preview image. The close is
            // delayed 150 ms so the transition can finish first.
            TransitionManager.beginDelayedTransition((ViewGroup) imageViewPreview.getParent(),
                    new AutoTransition().setDuration(125));

            pieView.setVisibility(View.GONE);
            linearLayoutData.setVisibility(View.GONE);

            imageViewPreview.setVisibility(View.VISIBLE);
        } catch (Exception ignore) { }

        // Without a handler the back press is swallowed and the activity stays open.
        if(handler != null)
            handler.postDelayed(() -> super.onBackPressed(), 150);
    }

    /**
     * Event triggered for open a bottom list view for filter data by description and, for selection
     * of a different filter context
     */
    protected void textViewSelectionClicked() {
        analyticsService.eventStatsParticipantsSelection();

        // A visible progress bar means a load is already running, so repeated taps start no second
        // request.
        if(progressBar.getVisibility() != View.VISIBLE) {
            progressBar.setVisibility(View.VISIBLE);

            getAvailableParticipants(new DefaultCallback<List<Summary>>() {
                @Override
                public void onSuccess(List<Summary> data) {
                    hideProgressBar();

                    if (data != null && data.size() > 0) {
                        showSelectionList(data);
                    }
                }

                @Override
                public void onFailure(String errMessage, int errCode) {
                    hideProgressBar();
                    showError(R.string.error_occurred, false);
                }
            });
        }
    }

    protected void showSelectionList(List<Summary> data ) {
        if(!isDestroyed() && !isFinishing()) {
            BottomList bottomList = new BottomList();
            BottomSheetDialog bottomSheetDialog =
                new BottomSheetDialog(this, R.style.BottomSheetDialog);

            ArrayList<String> options = new ArrayList<>();

            // Stays -1 when the current filter is not in the list. With duplicate ids the last
            // match is marked.
            int selected = -1;

            for (Summary summary : data) {
                options.add(summary.getName());
                if (filterSelected.equals(summary.getId())) {
                    selected = options.size() - 1;
                }
            }

            bottomList.showBottomListview(
                bottomSheetDialog, this, options, (title, position) -> {
                    bottomSheetDialog.cancel();

                    String idSelected = data.get(position).getId();
                    // Choosing the filter already shown does not reload.
                    if(!filterSelected.equals(idSelected)) {
                        filterSelected = idSelected;
                        loadData();
                    }
                },
                selected
            );
        }
    }

    protected void hideProgressBar() {
        if(progressBar != null) {
            progressBar.setVisibility(View.GONE);
        }
    }

    private void getAvailableParticipants(DefaultCallback<List<Summary>> callback) {
        // Only summaries whose type is "PieChart", in any case, are offered. An empty result still
        // goes to onSuccess, and init treats that as a failure and closes the activity.
        rankingService.get(event, getString(R.string.vr_lang), new DefaultCallback<RankingResponse>() {
            @Override
            public void onSuccess(RankingResponse data) {
                // A missing body, a response that is not OK, or a null summary list all go to the
                // failure path with a null message and code 0.
                if(data != null && data.isOk() && data.getData().getSummary() != null) {
                    List<Summary> summaries = new LinkedList<>();

                    for(Summary summary : data.getData().getSummary()) {
                        if(CHART_TYPE.equalsIgnoreCase(summary.getType())) {
                            summaries.add(summary);
                        }
                    }

                    callback.onSuccess(summaries);
                } else {
                    onFailure(null, 0);
                }
            }

            @Override
            public void onFailure(String errMessage, int errCode) {
                callback.onFailure(errMessage, errCode);
            }
        });
    }

    private void populateMultipleValues(List<SummaryRow> summaryRows, int[] colors) {
        // Cleared before rebuilding so a new filter never adds rows on top of the old ones.
        linearLayoutData.removeAllViews();

        handler.postDelayed(() -> linearLayoutData.setVisibility(View.VISIBLE), 500);

        adapter.setValues(summaryRows);
        adapter.setColors(colors);

        // With two or fewer rows the list stays empty and populateForTwo shows the values instead.
        if(adapter.getItemCount() > 2) {
            LayoutInflater inflater = LayoutInflater.from(this);

            for(int i = 0; i < adapter.getItemCount(); i++) {
                // Separator before each row
                linearLayoutData.addView(
                    inflater.inflate(R.layout.vr_item_participant_separator, linearLayoutData, false));

                ParticipantsRowsAdapter.ViewHolder holder =
                    adapter.onCreateViewHolder(linearLayoutData, 0);
                adapter.onBindViewHolder(holder, i);

                linearLayoutData.addView(holder.itemView);
            }
        }

        // Called after the adapter gets its new rows, because the pie height depends on the row
        // count.
        fixPieHeight();
    }
}
