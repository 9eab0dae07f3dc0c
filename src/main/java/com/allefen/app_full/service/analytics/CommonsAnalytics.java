/*
 * Maps each view_commons analytics callback onto the app tracker's logEvent, with a fixed screen
 * name, category and action and the variable part in the label. It answers the push token from
 * PushService's preferences.
 */
package com.allefen.app_full.service.analytics;

import android.content.Context;

import com.allefen.app_full.service.AnalyticsService;
import com.allefen.app_full.service.PushService;
import com.allefen.view_commons.model.FeedbackReport;

/** The shared screens' analytics (view_commons), handed to the app's tracker; the modules' own extend it. */
public class CommonsAnalytics implements com.allefen.view_commons.service.AnalyticsService {

    private final Context context;
    /**
     * Protected so subclasses such as SelectorAnalytics log through the same tracker.
     */
    protected AnalyticsService analyticsService;

    public CommonsAnalytics(Context context, AnalyticsService analyticsService) {
        this.context = context;
        this.analyticsService = analyticsService;
    }

    /** The push token that the provider handed service.PushService. */
    @Override
    public String getToken() {
        return PushService.token(context);
    }

    @Override
    public void leadLoginStarted(String provider, String race) {
        // Provider and race are joined by "/": provider "p" and race "r" give label "p/r", logged
        // as "event Screen: (leads) Leads/Login_Started/p/r".
        analyticsService.logEvent("Screen: (leads)", "Leads", "Login_Started", provider + "/" + race);
    }

    @Override
    public void leadLoginEnded(String provider, String race) {
        analyticsService.logEvent("Screen: (leads)", "Leads", "Login_Ended", provider + "/" + race);
    }

    @Override
    public void leadModeChosen(String provider, String race) {
        analyticsService.logEvent("Screen: (leads)", "Leads", "Mode", provider + "/" + race);
    }

    @Override
    public void eventPhotoTake() {
        // The photo events differ only in the label; category and action are both "Photo".
        analyticsService.logEvent("Screen: (photo)", "Photo", "Photo", "Take");
    }

    @Override
    public void eventPhotoCancel() {
        analyticsService.logEvent("Screen: (photo)", "Photo", "Photo", "Cancel");
    }

    @Override
    public void eventPhotoUse() {
        analyticsService.logEvent("Screen: (photo)", "Photo", "Photo", "Use");
    }

    @Override
    public void eventPhotoUploadOK() {
        analyticsService.logEvent("Screen: (photo)", "Photo", "Photo", "Upload_OK");
    }

    @Override
    public void eventPhotoUploadKO() {
        analyticsService.logEvent("Screen: (photo)", "Photo", "Photo", "Upload_KO");
    }

    @Override
    public void eventBrand(String race, String brand) {
        // Unlike the others, the race goes in the action slot and the brand in the label.
        analyticsService.logEvent("Screen: (photo)", "Brand", race, brand);
    }

    @Override
    public void feedbackReport(FeedbackReport report) {
        // Passed through unchanged; the tracker logs the report as JSON.
        analyticsService.feedbackReport(report);
    }
}
