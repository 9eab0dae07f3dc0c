package com.allefen.app_full.service.analytics;

import com.allefen.app_full.service.AnalyticsService;

public class CommonsAnalytics {

    protected AnalyticsService analyticsService;

    public CommonsAnalytics(AnalyticsService analyticsService) {
        this.analyticsService = analyticsService;
    }

    /** The push token: this build has no push service, so there is none (as in the *Empty services). */
    public String getToken() {
        return "";
    }
}
