/*
 * Variant for multi-discipline events. It leaves the last split out of the times and gross
 * position tables, shows leg time in the third times column and uses its own times header layout.
 * init reads the athlete's race and event ids, so the athlete must be set before it runs. Its own
 * analyticsService field hides the base one: init logs through this field, while the inherited
 * populate methods use the base field.
 */
package com.allefen.view_rankings.fragment;

import android.view.View;
import android.widget.TableRow;

import com.allefen.core_sportmaniacs.model.athlete.AthleteSplit;
import com.allefen.view_rankings.R;
import com.allefen.view_rankings.ViewRankingsApp;
import com.allefen.view_rankings.service.AnalyticsService;

import javax.inject.Inject;

public class AthleteDataMultiDisciplineFragment extends AthleteDataBasicFragment {


    /**
     * Hides the base class field of the same name; this class's code reads this one.
     */
    @Inject protected AnalyticsService analyticsService;

    protected void init(){
        ViewRankingsApp.getInstance().getAppComponent().inject(this);
        // A null athlete throws here, because its ids are read without a check.
        analyticsService.currentRaceAndEvent(this.athlete.getRace_id(), this.athlete.getEvent_id());
        analyticsService.screenAthelete();
    }

    /**
     * A split counts as last when its id equals the id of the final element of points, so any
     * split sharing that id is also dropped.
     */
    private boolean isLastAthleteSplit(AthleteSplit item){
        if(null != athlete.getPoints() && athlete.getPoints().size() > 0){
            String lastSplitId = athlete.getPoints().get(athlete.getPoints().size() - 1).getSplit_id();
            return item.getSplit_id().equals(lastSplitId);
        }
        return false;
    }

    @Override
    protected TableRow populateTime(AthleteSplit item, boolean hasSplitWithVideo){
        // Passes getSplitTimeLeg where the base class passes net time.
        return isLastAthleteSplit(item) ? null : super.populateTime(item, correctSplitName(item.getSplit_name()),item.getSplitTime(), item.getSplitTimeLeg(), item.getAverage(), hasVideoRepeat(item), hasSplitWithVideo);
    }

    @Override
    protected TableRow populatePosition(AthleteSplit item) {
        // populateNetPosition is not overridden, so the net table still lists the last split.
        return isLastAthleteSplit(item)? null : super.populatePosition(item);
    }

    @Override
    protected void populateTimesHeader(boolean hasSplitWithVideo) {
        View header = layoutInflater.inflate(R.layout.vr_header_table_times_multidiscipline,tableLayout,false);
        if(!hasSplitWithVideo){
            header.findViewById(R.id.video).setVisibility(View.GONE);
        }
        tableLayout.addView(header);
    }
}
