package com.allefen.app_full.service;

import android.app.Activity;
import android.util.Log;

import com.allefen.view_commons.model.FeedbackReport;
import com.google.gson.Gson;

/**
 * App-level tracker wrapper. Analytics is an outside service that is not part of this build:
 * this one keeps the current race and event and only logs what it is given (a feedback report as its JSON).
 */
public class AnalyticsService {

    private static final String TAG = "Analytics";

    private String race_id;
    private String event_id;

    public void currentRaceAndEvent(String raceId, String eventId) {
        this.race_id = raceId;
        this.event_id = eventId;
    }

    public String getRace_id() {
        return race_id;
    }

    public String getEvent_id() {
        return event_id;
    }

    public void logScreen(Activity activity, String path) {
        Log.d(TAG, "screen " + path);
    }

    public void logEvent(String name, String category, String action, String label) {
        Log.d(TAG, "event " + name + " " + category + "/" + action + "/" + label);
    }

    public void logCustomVariable(String key, String name, int index, String value) {
        Log.d(TAG, "variable " + index + " " + key + "/" + name + "=" + value);
    }

    public void logCustomDimension(String name, int index, String value) {
        Log.d(TAG, "dimension " + index + " " + name + "=" + value);
    }

    public void feedbackReport(FeedbackReport report) {
        Log.i(TAG, "feedback " + new Gson().toJson(report));
    }
}
