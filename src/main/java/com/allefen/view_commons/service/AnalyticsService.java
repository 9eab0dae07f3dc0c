/*
 * Declares analytics hooks for the login lead steps, photo capture and upload outcomes, and brand
 * choices, plus a token getter and feedback report submission.
 */
package com.allefen.view_commons.service;

import com.allefen.view_commons.model.FeedbackReport;

public interface AnalyticsService {

    void leadLoginStarted(String provider, String race);
    void leadLoginEnded(String provider, String race);
    void leadModeChosen(String provider, String race);

    void eventPhotoTake();
    void eventPhotoCancel();
    void eventPhotoUse();
    void eventPhotoUploadOK();
    void eventPhotoUploadKO();
    void eventBrand(String race, String brand);

    String getToken();

    void feedbackReport(FeedbackReport report);
}
