/*
 * Implements the analytics contract with no effects: every event and feedback method ignores its
 * arguments and does nothing.
 */
package com.allefen.view_commons.service;

import com.allefen.view_commons.model.FeedbackReport;

public class AnalyticsServiceEmpty implements AnalyticsService {

    @Override
    public void leadLoginStarted(String provider, String race) {}

    @Override
    public void leadLoginEnded(String provider, String race) {}

    @Override
    public void leadModeChosen(String provider, String race) {}

    @Override
    public void eventPhotoTake() {}

    @Override
    public void eventPhotoCancel() {}

    @Override
    public void eventPhotoUse() {}

    @Override
    public void eventPhotoUploadOK() {}

    @Override
    public void eventPhotoUploadKO() {}

    @Override
    public void eventBrand(String race, String brand) {}

    @Override
    public void feedbackReport(FeedbackReport report) {}

    /**
     * Returns an empty string rather than null, so callers reading the token never get null from
     * this implementation.
     */
    @Override
    public String getToken() { return ""; }
}
