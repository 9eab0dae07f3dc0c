package com.allefen.view_selector.service.analytics;

import com.allefen.view_commons.model.FeedbackReport;

public class AnalyticsServiceEmpty implements AnalyticsService{


    @Override
    public String getToken() {
        // Returns a non-null empty string rather than null, so callers that concatenate or compare
        // the token do not need a null check.
        return "";
    }


    public void leadLoginStarted(String login_method, String screen_name){}
    public void leadLoginEnded(String login_method, String screen_name){}
    public void leadModeChosen(String login_method, String screen_name){}


    @Override
    public void eventBrand(String brandId, String branchName) {

    }

    @Override
    public void eventPhotoTake() {

    }

    @Override
    public void eventPhotoUse() {

    }

    @Override
    public void eventPhotoCancel() {

    }

    @Override
    public void eventPhotoUploadOK() {

    }

    @Override
    public void eventPhotoUploadKO() {

    }

    @Override
    public void raceList(String itemName) {

    }

    /**
     * Feedback reports are dropped without being read.
     */
    @Override
    public void feedbackReport(FeedbackReport feedbackReport) {
    }



}
