/*
 * Variant for non-competitive races. init injects, logs a screen event and hides the tab switch,
 * and the times header comes from a non-competitive layout. switch_button must be set before init
 * runs. populateTimes later sets the switch visibility again from isRaceCompetitive.
 */
package com.allefen.view_rankings.fragment;

import android.view.View;

import com.allefen.view_rankings.R;
import com.allefen.view_rankings.ViewRankingsApp;
import com.allefen.view_rankings.service.AnalyticsService;

import javax.inject.Inject;

public class AthleteDataNonCompetitiveFragment extends AthleteDataBasicFragment {


    @Inject
    protected AnalyticsService analyticsService;

    protected void init(){
        ViewRankingsApp.getInstance().getAppComponent().inject(this);
        analyticsService.screenAtheleteDataNonCompetitive();
        // Hides the tabs so that only the times table can be reached.
        this.switch_button.setVisibility(View.GONE);
    }


    @Override
    protected void populateTimesHeader(boolean hasSplitWithVideo) {
        View header = layoutInflater.inflate(R.layout.vr_header_table_times_non_competitive,tableLayout,false);
        if(!hasSplitWithVideo){
            header.findViewById(R.id.video).setVisibility(View.GONE);
        }
        tableLayout.addView(header);
    }
}
