/*
 * Feedback report holding the bundle text, a ReportDeviceInfo, the user's message and the rating
 * as a string, all filled through setters.
 */
package com.allefen.view_commons.model;

public class FeedbackReport {

    private String bundle;
    private ReportDeviceInfo device_info;
    private String user_message;
    private String user_rate;

    public void setBundle(String bundle) {
        this.bundle = bundle;
    }

    public void setDevice_info(ReportDeviceInfo device_info) {
        this.device_info = device_info;
    }

    public void setUser_message(String user_message) {
        this.user_message = user_message;
    }

    public void setUser_rate(String user_rate) {
        this.user_rate = user_rate;
    }
}
