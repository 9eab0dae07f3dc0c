/*
 * Shows two swipeable information cards while it looks up a locally stored inscription for the
 * race; if one exists it goes straight to the event selector, otherwise it reveals the cards. The
 * join button first scrolls to the second card, and only from there launches athlete
 * identification, whose successful result repeats the lookup. Event selector results are passed
 * back to the caller under this screen's own extra keys plus the assets. Logout reopens
 * identification, and any other outcome closes the screen with a cancelled result carrying the
 * race slug. The scroll offset, as a fraction of the content width, drives both the page dots and
 * the join button.
 */
package com.allefen.view_virtual.view;

import android.content.Intent;
import android.content.res.ColorStateList;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.cardview.widget.CardView;
import androidx.core.content.ContextCompat;
import androidx.core.view.ViewCompat;

import com.allefen.core_commons.base.dao.api.DefaultCallback;
import com.allefen.core_virtual.model.inscription.CVInscription;
import com.allefen.core_virtual.service.inscription.CVInscriptionService;
import com.allefen.view_commons.model.AppAssets;
import com.allefen.view_virtual.R;
import com.allefen.view_virtual.ViewVirtualApp;
import com.allefen.view_virtual.service.VVAnalyticsService;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.Extra;
import org.androidannotations.annotations.OnActivityResult;
import org.androidannotations.annotations.OptionsMenu;
import org.androidannotations.annotations.UiThread;
import org.androidannotations.annotations.ViewById;

import javax.inject.Inject;

@EActivity(R.layout.vv_activity_information)
@OptionsMenu({ R.menu.vv_menu_empty })
public class ActivityInformation extends AppCompatActivity {
    //Request codes
    private final static int REQUEST_CODE_IDENTIFY = 102;
    // Each request code is bound to one @OnActivityResult handler below, so it decides which
    // handler receives a child's result.
    private final static int REQUEST_CODE_PRE_PARTICIPATION = 42;

    //Extras
    public static final String EXTRA_ATHLETE_ID ="activityinformation:athlete_id";
    // These keys name the values this screen writes into its own result intent; they differ from
    // the plain names of the launch extras read below.
    public static final String EXTRA_RACE_SLUG ="activityinformation:raceSlug";
    public static final String EXTRA_EVENT_NAME ="activityinformation:eventCopName";
    public static final String EXTRA_ACTION ="activityinformation:action";
    public static final String EXTRA_ASSETS = "activityinformation:assets";

    //Ids
    @Extra("appId")
    protected String appId;
    @Extra("raceId")
    protected String raceId;
    @Extra("raceSlug")
    protected String raceSlug;
    @Extra("trainingMode")
    protected boolean trainingMode;
    // Passed back unchanged in the success result of the event selector flow.
    @Extra("assets")
    protected AppAssets appAssets;

    //Dependencies
    @Inject
    protected CVInscriptionService inscriptionService;
    @Inject
    protected VVAnalyticsService analyticsService;

    //State
    protected boolean skipCheck = false;

    //Views
    @ViewById(R.id.progress_bar)
    protected ProgressBar progressBar;
    @ViewById(R.id.content)
    protected View content;
    @ViewById(R.id.infoScrollView)
    protected HorizontalScrollView infoScrollView;
    @ViewById(R.id.infoCardView1)
    protected CardView infoCardView1;
    @ViewById(R.id.infoCardView2)
    protected CardView infoCardView2;
    @ViewById(R.id.dotView1)
    protected View dotView1;
    @ViewById(R.id.dotView2)
    protected View dotView2;
    @ViewById(R.id.scrollContent)
    protected LinearLayout scrollContent;
    @ViewById(R.id.title)
    protected TextView title;
    @ViewById(R.id.message)
    protected TextView message;
    @ViewById(R.id.buttonJoinIn)
    protected TextView buttonJoinIn;
    @ViewById(R.id.close)
    protected ImageView close;

    // Injection must come first, because checkInscription and the click handlers use the injected
    // services; skipCheck keeps the lookup to one run per instance.
    @AfterViews
    protected void init () {
        //Inject
        ViewVirtualApp.getInstance().getAppComponent().inject(this);

        //Check the inscription only once
        if (!skipCheck) {
            // Set before the asynchronous lookup starts, so a second run of init cannot start
            // another one.
            skipCheck = true;
            //Check if the inscription exists
            checkInscription();
        }

        //Adjust cards' width
        fixCardSizes();
    }

    /**
     * Adjusts cards' width to ensure they're as wide as the scrollview - margins
     */
    private void fixCardSizes () {
        //Fixes width
        infoScrollView.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                // The listener fires on every layout pass, and both sizes stay 0 until the scroll
                // view is measured, so it waits for real sizes.
                int width = infoScrollView.getWidth();
                int height = infoScrollView.getHeight();
                if (width != 0 && height != 0) {
                    //Adjust card1
                    LinearLayout.LayoutParams layoutParams1 = (LinearLayout.LayoutParams) infoCardView1.getLayoutParams();
                    // Each card fills the viewport minus its own margins, e.g. width 1080 with
                    // margins 16 and 16 gives a card 1048 wide.
                    layoutParams1.width = width - layoutParams1.leftMargin - layoutParams1.rightMargin;
                    infoCardView1.setLayoutParams(layoutParams1);

                    //Adjust card2
                    LinearLayout.LayoutParams layoutParams2 = (LinearLayout.LayoutParams) infoCardView2.getLayoutParams();
                    layoutParams2.width = width - layoutParams2.leftMargin - layoutParams2.rightMargin;
                    infoCardView2.setLayoutParams(layoutParams2);

                    // Removed only after the widths are applied, since setting layout params
                    // causes another layout pass that would otherwise run this again.
                    infoScrollView.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                }
            }
        });

        //Control dots
        infoScrollView.getViewTreeObserver().addOnScrollChangedListener(new ViewTreeObserver.OnScrollChangedListener() {
            @Override
            public void onScrollChanged() {
                float scrollPosition = getScrollPosition();
                // Up to a quarter of the content width counts as the first card, e.g. scrollX 540
                // over 2160 gives 0.25 and keeps the first dot highlighted.
                if (scrollPosition <= 0.25) {
                    ViewCompat.setBackgroundTintList(dotView1, ColorStateList.valueOf(ContextCompat.getColor(ActivityInformation.this, R.color.colorPrimary)));
                    ViewCompat.setBackgroundTintList(dotView2, ColorStateList.valueOf(ContextCompat.getColor(ActivityInformation.this, R.color.colorPrimaryLight)));
                } else {
                    ViewCompat.setBackgroundTintList(dotView2, ColorStateList.valueOf(ContextCompat.getColor(ActivityInformation.this, R.color.colorPrimary)));
                    ViewCompat.setBackgroundTintList(dotView1, ColorStateList.valueOf(ContextCompat.getColor(ActivityInformation.this, R.color.colorPrimaryLight)));
                }
            }
        });
    }

    /**
     * Check whether or not the user already exists
     */
    private void checkInscription () {
        // showContent is annotated @UiThread, so its view changes run on the UI thread whichever
        // thread delivers these callbacks.
        inscriptionService.getLocalInscription(raceId, new DefaultCallback<CVInscription>() {
            @Override
            public void onSuccess(CVInscription inscription) {
                // A null inscription means nothing is stored for this race, so the information
                // cards are shown to begin the join flow.
                if (inscription != null) {
                    //Tracking
                    analyticsService.currentRaceAndEvent(raceId, inscription.getEventId());
                    analyticsService.screenInformation();

                    //Open profile
                    jumpToAthleteProfile(inscription);
                } else {
                    showContent();
                }
            }

            @Override
            public void onFailure(String error, int code) {
                // A failed lookup falls back to the information cards instead of leaving the
                // progress bar up.
                showContent();
            }
        });
    }

    /**
     * Shows the content
     */
    @UiThread
    protected void showContent () {
        // Replaces the progress bar with the cards; it is only called when no stored inscription
        // leads straight to the event selector.
        content.setVisibility(View.VISIBLE);
        progressBar.setVisibility(View.GONE);
    }

    @Click({R.id.buttonJoinIn})
    protected void buttonJoinInClicked () {
        //Tracking
        analyticsService.eventInformationJoinIn();

        //Check where we're at
        float scrollPosition = getScrollPosition();
        // With scrollX 0 the ratio is 0, so the first tap scrolls to the second card instead of
        // opening identification.
        if (scrollPosition < 0.25) {
            // Scrolling by the full viewport width moves one card over; HorizontalScrollView
            // clamps the target to its maximum scroll.
            infoScrollView.smoothScrollTo(infoScrollView.getWidth(), 0);
        } else {
            //Open identify activity
            ActivityAthleteIdentify_.intent(this)
                    .appId(appId)
                    .raceId(raceId)
                    .raceSlug(raceSlug)
                    .startForResult(REQUEST_CODE_IDENTIFY);
        }
    }

    /**
     * Should happen after the user has selected his inscription
     * @param resultCode
     */
    @OnActivityResult(REQUEST_CODE_IDENTIFY)
    protected void onRequestCodeIdentify (int resultCode) {
        // Only a successful identification repeats the lookup, which should now find the
        // inscription and open the event selector; a cancel leaves the cards shown.
        if (resultCode == RESULT_OK) {
            checkInscription();
        }
    }

    /**
     * Result of the event selector
     * @param resultCode
     * @param data
     */
    @OnActivityResult(REQUEST_CODE_PRE_PARTICIPATION)
    protected void onRequestPreParticipation (int resultCode, Intent data) {
        // The selector's values are copied under this screen's keys, so the caller only reads
        // ActivityInformation extras.
        if (resultCode == RESULT_OK && data.hasExtra(ActivityEventSelector.EXTRA_ACTION)) {
            //Preparing intent
            Intent intent = new Intent();
            intent.putExtra(EXTRA_ATHLETE_ID, data.getStringExtra(ActivityEventSelector.EXTRA_ATHLETE_ID));
            intent.putExtra(EXTRA_RACE_SLUG, data.getStringExtra(ActivityEventSelector.EXTRA_RACE_SLUG));
            intent.putExtra(EXTRA_EVENT_NAME, data.getStringExtra(ActivityEventSelector.EXTRA_EVENT_NAME));
            intent.putExtra(EXTRA_ACTION, data.getStringExtra(ActivityEventSelector.EXTRA_ACTION));
            intent.putExtra(EXTRA_ASSETS, appAssets);

            //Setting result
            setResult(RESULT_OK, intent);
            // The result is set before finish so that the caller receives it.
            finish();
        } else if (resultCode == RESULT_CANCELED && data != null && ActivityEventSelector.EXTRA_ACTION_LOGOUT.equals(data.getAction())) {
            //Logout, show identify again
            showContent();
            ActivityAthleteIdentify_.intent(this)
                    .appId(appId)
                    .raceId(raceId)
                    .raceSlug(raceSlug)
                    .startForResult(REQUEST_CODE_IDENTIFY);
        } else {
            // Any other outcome, such as a plain cancel or OK without an action, closes this
            // screen with a cancelled result.
            onBackPressed();
        }
    }

    @Click({R.id.close})
    protected void closeClicked () {
        // Routed through onBackPressed so the close button tracks and returns the same result as
        // the system back action.
        onBackPressed();
    }

    // super is not called; the screen finishes itself after setting a cancelled result.
    @Override
    public void onBackPressed () {
        //Track close
        analyticsService.eventClose(this.getClass().getSimpleName());

        //Back home
        Intent intent = new Intent();
        // The race slug is returned even on cancel, so the caller still learns which race this
        // screen was showing.
        intent.putExtra(EXTRA_RACE_SLUG, raceSlug);
        setResult(RESULT_CANCELED, intent);
        finish();
    }

    /**
     * Opens the event selector for the given inscription
     * @param inscription
     */
    protected void jumpToAthleteProfile(CVInscription inscription) {
        //Open the event selector
        ActivityEventSelector_.intent(this)
                .appId(appId)
                .raceId(raceId)
                .eventId(inscription.getEventId())
                .eventName(inscription.getEventName())
                .eventDistance(inscription.getEventDistance())
                .trainingMode(trainingMode)
                .inscriptionMap(inscription)
                .startForResult(REQUEST_CODE_PRE_PARTICIPATION);
    }

    /**
     * The horizontal scroll offset relative to the content width, 0 at the start
     * @return
     */
    private float getScrollPosition () {
        int scrollX = infoScrollView.getScrollX();
        int totalWidth = scrollContent.getWidth();
        // When scrollContent is not yet laid out its width is 0, so 0 is returned instead of
        // dividing by zero, which counts as the first card.
        if (totalWidth > 0) {
            // Widening to float keeps the division from truncating, e.g. scrollX 1080 over width
            // 2160 gives 0.5 rather than 0.
            float scrollPosition = scrollX;
            return scrollPosition / totalWidth;
        } else {
            return 0f;
        }
    }
}
