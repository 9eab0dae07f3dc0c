/*
 * Hosts a FragmentEventDetail, forwards the launch extras to it, and turns its back and next
 * callbacks into this activity's result. init hooks up both listeners before configure and the
 * deferred load. That way a callback raised once loading starts already has a handler.
 */
package com.allefen.view_virtual.view;

import android.content.Intent;

import androidx.appcompat.app.AppCompatActivity;

import com.allefen.view_virtual.R;
import com.allefen.view_virtual.view.fragment.FragmentEventDetail;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.Extra;
import org.androidannotations.annotations.FragmentById;

import java.util.HashMap;

/**
 * Detail of a route event (virtual mode 2) before running it: Next returns "go" with the event id.
 */
@EActivity(R.layout.vv_activity_trial_detail)
public class ActivityTrialDetail extends AppCompatActivity {

    public static final String EXTRA_GO = "activitytrialdetail:go";
    public static final String EXTRA_EVENT_ID = "activitytrialdetail:eventId";

    @Extra("appId")
    protected String appId;
    @Extra("eventId")
    protected String eventId;
    @Extra("raceId")
    protected String raceId;
    @Extra("raceSlug")
    protected String raceSlug;
    @Extra("inscriptionMap")
    protected HashMap<String, String> inscriptionMap;
    @Extra("forTraining")
    protected boolean forTraining;

    @FragmentById
    protected FragmentEventDetail fragmentEventDetail;

    @AfterViews
    protected void init() {
        fragmentEventDetail.setOnBackRequestedListener(this::onBackPressed);
        fragmentEventDetail.setOnNextListener(() -> {
            // The caller reads EXTRA_GO and EXTRA_EVENT_ID from this result. eventId is the value
            // received as an extra, and it is null if the launcher never set it.
            Intent result = new Intent();
            result.putExtra(EXTRA_GO, true);
            result.putExtra(EXTRA_EVENT_ID, eventId);
            setResult(RESULT_OK, result);
            finish();
        });
        // The copernico race is keyed by the race slug
        fragmentEventDetail.configure(appId, eventId, raceId, raceSlug, raceSlug, forTraining, inscriptionMap);
        // load is passed to afterViewCreated instead of being called here, so the fragment decides
        // when it runs.
        fragmentEventDetail.afterViewCreated(fragmentEventDetail::load);
    }

    @Override
    public void onBackPressed() {
        // Both the system back press and the fragment's back request end here, because the back
        // listener is this::onBackPressed. They return RESULT_CANCELED with no data.
        setResult(RESULT_CANCELED);
        finish();
    }
}
