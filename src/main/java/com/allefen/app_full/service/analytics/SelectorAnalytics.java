/*
 * Extends the commons analytics with the race-list tap, so one object serves both the commons and
 * the selector analytics interfaces through the same tracker.
 */
package com.allefen.app_full.service.analytics;

import android.content.Context;

import com.allefen.view_selector.service.analytics.AnalyticsService;

public class SelectorAnalytics extends CommonsAnalytics implements AnalyticsService {

    public SelectorAnalytics(Context context, com.allefen.app_full.service.AnalyticsService analyticsService) {
        super(context, analyticsService);
    }

    @Override
    public void raceList(String distance) {
        analyticsService.logEvent("Screen: (race list)", "Races", "Tap", distance);
    }
}
