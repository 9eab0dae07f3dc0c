/*
 * Shows an athlete's per-split results in a TableLayout, as a times table or as a gross or net
 * position table chosen by a three-tab switch. Subclasses set switch_button and tableLayout, and
 * these must be set before any populate call with a non-null athlete. _init creates the inflater
 * and injects analyticsService before drawing the times table, since drawing needs both. Each
 * populate method clears the table, adds a header and a divider row, then adds one row per split,
 * or one row of dashes when there are none. Rows are shaded by the table's child count. Subclasses
 * change a table by overriding the protected header and row builders, and any row a builder
 * returns as null is skipped.
 */
package com.allefen.view_rankings.fragment;

import android.view.LayoutInflater;
import android.view.View;
import android.widget.TableLayout;
import android.widget.TableRow;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;

import com.allefen.core_commons.base.utils.StringUtils;
import com.allefen.core_sportmaniacs.model.athlete.Athlete;
import com.allefen.core_sportmaniacs.model.athlete.AthleteSplit;
import com.allefen.view_commons.view.widget.SwitchMultiButton;
import com.allefen.view_rankings.R;
import com.allefen.view_rankings.ViewRankingsApp;
import com.allefen.view_rankings.service.AnalyticsService;

import javax.inject.Inject;

public class AthleteDataBasicFragment extends Fragment {

    /**
     * When null, every populate method logs its analytics event and returns without touching the
     * table.
     */
    protected Athlete athlete;

    /**
     * Tab 0 shows times, tab 1 gross positions, and any other tab net positions.
     */
    protected SwitchMultiButton switch_button;

    protected TableLayout tableLayout;

    /**
     * Set in _init; every header, divider and row builder inflates through it, so _init must run
     * before any table is drawn.
     */
    protected LayoutInflater layoutInflater;

    /**
     * Subclasses declare their own field with this name; the methods in this class always read
     * this one.
     */
    @Inject protected AnalyticsService analyticsService;

    /**
     * Optional; while it is null, taps on the video cell do nothing.
     */
    protected OnVideoRepeatClickListener onVideoRepeatClickListener;

    /**
     * The inflater and the injection come before populateTimes because that method inflates rows
     * and calls analyticsService.
     */
    protected void _init(){
        layoutInflater = LayoutInflater.from(getContext());
        ViewRankingsApp.getInstance().getAppComponent().inject(this);
        this.populateSwitch();
        this.populateTimes();
    }


    protected void populateSwitch(){
        // Skipped when detached, because getResources needs the fragment attached to a context.
        if (switch_button != null && !isDetached()) {
            switch_button.setTabTexts(getResources().getStringArray(R.array.vr_classification_tabs));
        }
    }

    protected void setSwitchButton(){
        // Any position other than 0 or 1 falls through to the net positions table.
        switch_button.setOnSwitchListener((position, tabText) -> {
            if(position == 0) {
                populateTimes();
            }else if(position == 1) {
                populatePositions();
            }else{
                populateNetPositions();
            }
        });
    }

    /**
     * Only redraws the times table when the fragment is added; otherwise the athlete is just
     * stored for the next populate call.
     */
    public void setAthleteData(Athlete athlete){
        this.athlete = athlete;
        if(isAdded()){
            populateTimes();
        }
    }

    /**
     * Returns true at the first split with a non-empty video link, and false for a null athlete or
     * null points. Unlike hasVideoRepeat it ignores the split time, so it only decides whether the
     * video column exists at all.
     */
    protected boolean hasSplitWithVideo(Athlete athlete){
        if(null != athlete && null != athlete.getPoints()){
            for (AthleteSplit as : athlete.getPoints()) {
                if(null != as.getVideoRepeat() && as.getVideoRepeat().length() > 0){
                    return true;
                }
            }
        }
        return false;
    }

    private void populateTimes(){
        // The event is logged before the null check, so it fires even with no athlete.
        analyticsService.detailAthleteTiming();
        if(null == athlete){
            return;
        }
        // The switch is hidden for non-competitive races, so the position tabs are unreachable
        // there.
        switch_button.setVisibility(this.athlete.isRaceCompetitive() ? View.VISIBLE : View.GONE);
        // The table is cleared first so that repeated calls or tab switches do not stack rows.
        tableLayout.removeAllViews();
        // Computed once so that the header, the divider and every row agree on whether the video
        // column is present.
        boolean hasSplitWithVideo = hasSplitWithVideo(this.athlete);
        populateTimesHeader(hasSplitWithVideo);
        addRowSeparator(hasSplitWithVideo);
        if(null != athlete.getPoints() && athlete.getPoints().size() > 0){
            for(AthleteSplit athletePoint :athlete.getPoints()){
                TableRow tableRow;
                // A subclass builder may return null to leave a split out of the table.
                if(null != (tableRow = populateTime(athletePoint, hasSplitWithVideo))){
                    tableLayout.addView(tableRow,new TableLayout.LayoutParams(TableLayout.LayoutParams.MATCH_PARENT, TableLayout.LayoutParams.WRAP_CONTENT));
                    // Shading is applied after addView because setTableColors counts the row it is
                    // shading.
                    setTableColors(tableRow);
                }
            }
        }else {
            // Used when points is null or empty, giving one row of dashes under the header.
            TableRow tableRow = populateTimeNC(hasSplitWithVideo);
            tableLayout.addView(tableRow,new TableLayout.LayoutParams(TableLayout.LayoutParams.MATCH_PARENT, TableLayout.LayoutParams.WRAP_CONTENT));
            setTableColors(tableRow);
        }
    }

    protected void populateTimesHeader(boolean hasSplitWithVideo){
        View header = layoutInflater.inflate(R.layout.vr_header_table_times,tableLayout,false);
        if(!hasSplitWithVideo){
            header.findViewById(R.id.video).setVisibility(View.GONE);
        }
        tableLayout.addView(header);
    }

    /**
     * The base times row fills the third column with net time; subclasses may substitute another
     * value.
     */
    protected TableRow populateTime(AthleteSplit item, boolean hasSplitWithVideo){
        return populateTime(item, correctSplitName(item.getSplit_name()),item.getSplitTime(), item.getSplitTimeNet(), item.getAverage(), hasVideoRepeat(item), hasSplitWithVideo);
    }

    /**
     * For example, a split with a link but a split time of "-" returns false, so its icon stays
     * invisible.
     */
    protected boolean hasVideoRepeat(AthleteSplit item){
        return null != item && null != item.getVideoRepeat() && item.getVideoRepeat().length() > 0 && !"-".equals(item.getSplitTime());
    }

    private TableRow populateTimeNC(boolean hasSplitWithVideo){
        // Passes a null split so taps do nothing. The video cell is always GONE, which matches the
        // header, because an empty split list makes hasSplitWithVideo false.
        return populateTime(null,"-","-","-","-", false, false);
    }

    protected TableRow populateTime(final AthleteSplit i, String splitName, String splitTime, String splitTimeNet, String splitAverage, boolean hasVideoRepeat, boolean hasSplitWithVideo){
        TableRow tr = (TableRow) layoutInflater.inflate(R.layout.vr_item_table_times,tableLayout,false);
        ((TextView)tr.findViewById(R.id.textViewSplitName)).setText(splitName);
        ((TextView)tr.findViewById(R.id.textViewPartial)).setText(splitTime);
        ((TextView)tr.findViewById(R.id.textViewNet)).setText(splitTimeNet);
        ((TextView)tr.findViewById(R.id.textViewPace)).setText(splitAverage);
        View videoRepeatView = tr.findViewById(R.id.videoRepeat);
        // INVISIBLE keeps the cell's space so columns stay aligned with rows that show the icon.
        // GONE (below) removes the cell when the header has no video column.
        videoRepeatView.setVisibility(hasVideoRepeat ? View.VISIBLE : View.INVISIBLE);
        if(!hasSplitWithVideo){
            videoRepeatView.setVisibility(View.GONE);
        }
        videoRepeatView.setOnClickListener(view -> {
            // Only a row backed by a real split, with a listener set and the icon visible, reports
            // a tap.
            if(null != i && null != onVideoRepeatClickListener && view.getVisibility() == View.VISIBLE){
                onVideoRepeatClickListener.onVideoRepeatClicked(i);
            }
        });
        return tr;
    }

    private void setTableColors(TableRow row){
        // The count includes the header and the divider. The first data row makes it 3 and stays
        // unshaded, the second makes it 4 and is shaded, and shading then alternates.
        if(tableLayout.getChildCount() % 2 == 0){
            row.setBackgroundColor(ContextCompat.getColor(getContext(), R.color.white_four));
        }
    }

    /**
     * When the video column is absent, the separator's layout weight is changed to 4 before the
     * divider is added.
     */
    private void addRowSeparator(boolean hasSplitWithVideo){
        View divider = layoutInflater.inflate(R.layout.vr_item_table_divider,tableLayout,false);
        if(!hasSplitWithVideo){
            View separator = divider.findViewById(R.id.separator);
            TableRow.LayoutParams params = (TableRow.LayoutParams) separator.getLayoutParams();
            params.weight = 4;
            separator.setLayoutParams(params);
        }
        tableLayout.addView(divider);
    }

    /**
     * Same header, divider and per-split flow as the times table, but with gross positions. The
     * switch visibility is left unchanged.
     */
    private void populatePositions(){
        analyticsService.detailAthleteRanking();
        if(null == athlete){
            return;
        }
        tableLayout.removeAllViews();
        View header = layoutInflater.inflate(R.layout.vr_header_table_ranking,tableLayout,false);
        tableLayout.addView(header);
        // Passing true keeps the separator weight from the layout.
        addRowSeparator(true);
        if(null != athlete.getPoints() && athlete.getPoints().size() > 0){
            for(AthleteSplit athletePoint :athlete.getPoints()){
                TableRow row;
                if(null != (row=populatePosition(athletePoint))){
                    tableLayout.addView(row,new TableLayout.LayoutParams(TableLayout.LayoutParams.MATCH_PARENT, TableLayout.LayoutParams.WRAP_CONTENT));
                    setTableColors(row);
                }
            }
        }else {
            TableRow view = populatePositionNC();
            tableLayout.addView(view,new TableLayout.LayoutParams(TableLayout.LayoutParams.MATCH_PARENT, TableLayout.LayoutParams.WRAP_CONTENT));
            setTableColors(view);
        }
    }

    /**
     * Mirrors populatePositions but builds each row through populateNetPosition.
     */
    private void populateNetPositions(){
        analyticsService.detailAthleteRanking();
        if(null == athlete){
            return;
        }
        tableLayout.removeAllViews();
        View header = layoutInflater.inflate(R.layout.vr_header_table_ranking,tableLayout,false);
        tableLayout.addView(header);
        addRowSeparator(true);
        if(null != athlete.getPoints() && athlete.getPoints().size() > 0){
            for(AthleteSplit athletePoint :athlete.getPoints()){
                TableRow row;
                if(null != (row=populateNetPosition(athletePoint))){
                    tableLayout.addView(row,new TableLayout.LayoutParams(TableLayout.LayoutParams.MATCH_PARENT, TableLayout.LayoutParams.WRAP_CONTENT));
                    setTableColors(row);
                }
            }
        }else {
            TableRow view = populatePositionNC();
            tableLayout.addView(view,new TableLayout.LayoutParams(TableLayout.LayoutParams.MATCH_PARENT, TableLayout.LayoutParams.WRAP_CONTENT));
            setTableColors(view);
        }
    }

    /**
     * Gross overall, category and gender positions for one split.
     */
    protected TableRow populatePosition(AthleteSplit item){
        return populatePosition(correctSplitName(item.getSplit_name()),item.getOverallPosition(),item.getCategoryPosition(),item.getGenderPosition());
    }

    /**
     * Net counterparts of populatePosition's values.
     */
    protected TableRow populateNetPosition(AthleteSplit item){
        return populatePosition(correctSplitName(item.getSplit_name()),item.getOverallPositionNet(),item.getCategoryPositionNet(),item.getGenderPositionNet());
    }

    /**
     * Placeholder row shared by both position tables when there are no splits.
     */
    private TableRow populatePositionNC(){
        return populatePosition("-","-","-","-");
    }

    protected TableRow populatePosition(String splitName, String splitOverallPosition, String splitCategoryPosition, String splitGenderPosition){
        TableRow tr = (TableRow) layoutInflater.inflate(R.layout.vr_item_table_ranking,tableLayout,false);
        ((TextView)tr.findViewById(R.id.textViewSplitName)).setText(splitName);
        ((TextView)tr.findViewById(R.id.textViewGeneralPos)).setText(splitOverallPosition);
        ((TextView)tr.findViewById(R.id.textViewCategoryPosition)).setText(splitCategoryPosition);
        ((TextView)tr.findViewById(R.id.textViewGenderPosition)).setText(splitGenderPosition);
        return tr;
    }

    /**
     * A null name becomes an empty string; otherwise it is passed through StringUtils.maxSize with
     * a size of 10.
     */
    protected String correctSplitName(String name){
        return null == name ? "" : StringUtils.maxSize(name,10,true);
    }

    public void setOnVideoRepeatClickListener(OnVideoRepeatClickListener onVideoRepeatClickListener) {
        this.onVideoRepeatClickListener = onVideoRepeatClickListener;
    }

    /**
     * The callback receives the split whose visible video cell was tapped.
     */
    public interface OnVideoRepeatClickListener{
        void onVideoRepeatClicked(AthleteSplit split);
    }
}
