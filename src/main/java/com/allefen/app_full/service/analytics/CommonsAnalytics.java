package com.allefen.app_full.service.analytics;

import com.allefen.app_full.service.AnalyticsService;
import com.allefen.view_commons.model.FeedbackReport;

/** The shared screens' analytics (view_commons), handed to the app's tracker; the modules' own extend it. */
public class CommonsAnalytics implements com.allefen.view_commons.service.AnalyticsService {

    protected AnalyticsService analyticsService;

    public CommonsAnalytics(AnalyticsService analyticsService) {
        this.analyticsService = analyticsService;
    }

    /** The push token: this build has no push service, so there is none (as in the *Empty services). */
    public String getToken() {
        return "";
    }

    @Override
    public void leadLoginStarted(String provider, String race) {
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
        analyticsService.logEvent("Screen: (photo)", "Brand", race, brand);
    }

    @Override
    public void feedbackReport(FeedbackReport report) {
        analyticsService.feedbackReport(report);
    }
}
