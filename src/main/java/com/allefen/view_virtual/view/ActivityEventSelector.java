/*
 * Shows the events of a race, or of training mode, and leaves the decisions to a view controller
 * chosen from the trainingMode extra. The controller calls back through the ViewListener methods
 * to fill in the event list, a single fixed event detail, the inscription header, the workout
 * count and the banner, and to open other screens. Those screens are started for a result, and
 * each result handler passes the outcome back to the controller. init has to run first, because it
 * creates the controller and the adapter that the callbacks, state save and restore, and onDestroy
 * all use.
 */
package com.allefen.view_virtual.view;

import android.content.Intent;
import android.content.res.ColorStateList;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.ContextCompat;
import androidx.core.view.ViewCompat;
import androidx.core.widget.ImageViewCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.allefen.core_proxy.model.race.CVBrand;
import com.allefen.core_proxy.model.race.CVEvent;
import com.allefen.view_commons.service.assets.AssetsService;
import com.allefen.view_commons.view.widget.banners.BannerView;
import com.allefen.view_virtual.R;
import com.allefen.view_virtual.ViewVirtualApp;
import com.allefen.view_virtual.service.VVAnalyticsService;
import com.allefen.view_virtual.view.adapter.VVEventsAdapter;
import com.allefen.view_virtual.view.fragment.FragmentEventDetail;
import com.allefen.view_virtual.view.viewcontroller.ViewControllerEventSelector;
import com.allefen.view_virtual.view.viewcontroller.ViewControllerEventSelectorRace;
import com.allefen.view_virtual.view.viewcontroller.ViewControllerEventSelectorTraining;
import com.allefen.view_virtual.view.widget.ModalCountdown;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.Extra;
import org.androidannotations.annotations.OnActivityResult;
import org.androidannotations.annotations.OptionsMenu;
import org.androidannotations.annotations.UiThread;
import org.androidannotations.annotations.ViewById;

import java.util.HashMap;
import java.util.List;

import javax.inject.Inject;

@EActivity(R.layout.vv_activity_event_selector)
@OptionsMenu({ R.menu.vv_menu_empty })
public class ActivityEventSelector extends AppCompatActivity implements ViewControllerEventSelector.ViewListener {

    //Request codes
    private final static int REQUEST_CODE_PROFILE_DETAIL = 21;
    // Each request code sends a child activity's result to the matching @OnActivityResult method
    // below, so the codes must stay distinct.
    private final static int REQUEST_CODE_EVENT_DETAIL = 90;
    private final static int REQUEST_CODE_TRACKER = 46;
    private final static int REQUEST_CODE_GEO_PERMISSIONS = 85;
    private final static int REQUEST_CODE_BATTERY = 245;

    //Extras
    public static final String EXTRA_ATHLETE_ID ="activityeventselector:athlete_id";
    // Keys of the result intent returned when the tracker asks for athlete detail; the values are
    // copied from the tracker's own result extras.
    public static final String EXTRA_RACE_SLUG ="activityeventselector:raceSlug";
    public static final String EXTRA_EVENT_NAME ="activityeventselector:eventCopName";
    public static final String EXTRA_ACTION ="activityeventselector:action";
    // Set as the action of the RESULT_CANCELED intent returned after the athlete logs out from the
    // profile screen.
    public static final String EXTRA_ACTION_LOGOUT = "activityeventselector:action_logout";

    //IDs
    @Extra("appId")
    protected String appId;
    // AndroidAnnotations fills these from the launching intent before @AfterViews runs, and init
    // hands them unchanged to the controller's configure call.
    @Extra("raceId")
    protected String raceId;
    // Selects the controller class, sets the adapter's mode flags and is passed on to the detail
    // fragment and the trial detail screen.
    @Extra("trainingMode")
    protected boolean trainingMode = false;
    @Extra("inscriptionInjected")
    protected boolean inscriptionInjected = false;
    @Extra("eventId")
    protected String eventId;
    @Extra("eventName")
    protected String eventName;
    @Extra("eventDistance")
    protected String eventDistance;
    // Sent to configure and to the fixed detail fragment; the profile and trial screens instead
    // get the controller's getInscriptionMap().
    @Extra("inscriptionMap")
    protected HashMap<String, String> inscriptionMap;

    //Dependencies
    @Inject
    protected VVAnalyticsService analyticsService;

    //Adapter
    private VVEventsAdapter eventsAdapter;

    // Non-null only while the trainings modal is open; the positive button clears it, and
    // onDestroy dismisses it if it is still open.
    private AlertDialog alertDialogModalTrainings;
    // Assigned in init; every listener callback and lifecycle override below dereferences it.
    private ViewControllerEventSelector viewControllerEventSelector;

    //Views
    @ViewById(R.id.frameLayout_logo)
    protected View frameLayoutLogo;
    @ViewById(R.id.progressIndeterminate)
    protected View progressBarGeneral;
    @ViewById(R.id.eventList)
    protected RecyclerView recyclerViewEvents;
    @ViewById(R.id.container_empty)
    protected View listEmpty;
    @ViewById(R.id.textView_race_name)
    protected TextView textViewRaceTitle;
    @ViewById(R.id.textView_athlete_name)
    protected TextView textViewAthleteName;
    @ViewById(R.id.textView_dorsal)
    protected TextView textViewDorsal;
    @ViewById(R.id.textView_workouts)
    protected TextView textViewWorkouts;
    @ViewById(R.id.imageView_workouts)
    protected ImageView imageViewWorkouts;
    @ViewById(R.id.layout_fixed_element)
    protected View layoutFixedElement;
    @ViewById(R.id.fragment_event_detail)
    protected FragmentEventDetail fragmentEventDetail;
    @ViewById(R.id.map_banner_view)
    protected BannerView bannerView;

    // The order matters: injection comes first because analyticsService is used straight away, the
    // listener is set before configure and init so controller callbacks reach this activity, and
    // init runs last, once the adapter and RecyclerView are ready to be filled.
    @AfterViews
    protected void init () {
        //Inject dependencies
        ViewVirtualApp.getInstance().getAppComponent().inject(this);

        //Start tracking
        analyticsService.currentRaceAndEvent(raceId, eventId);
        analyticsService.screenEventSelector();

        //Depending on the mode, set presenter
        if (trainingMode) {
            viewControllerEventSelector = new ViewControllerEventSelectorTraining(this);
        } else {
            viewControllerEventSelector = new ViewControllerEventSelectorRace(this);
        }
        viewControllerEventSelector.setViewListener(this);

        //Configure view controller
        viewControllerEventSelector.configure(raceId, inscriptionInjected, inscriptionMap, appId, eventId, eventName, eventDistance);

        //Prepare the adapter
        eventsAdapter = new VVEventsAdapter(this, !trainingMode, trainingMode);
        // The adapter gets the two mode flags as opposites, and item taps go straight to the
        // controller, the same path the fixed detail's next action uses.
        eventsAdapter.setOnEventClickListener(viewControllerEventSelector::onItemClicked);

        //Configuring recycler view
        recyclerViewEvents.setLayoutManager(new LinearLayoutManager(this));
        recyclerViewEvents.setAdapter(eventsAdapter);
        ViewCompat.setNestedScrollingEnabled(recyclerViewEvents, false);

        //Init
        viewControllerEventSelector.init();
    }


    /**
     * Shows a toast with a generic error
     */
    @UiThread
    @Override
    public void failAndExit() {
        // @UiThread posts this call, so it may run after the activity is closing; the guard skips
        // the toast and back navigation then, and any exception from them is swallowed.
        if (!isDestroyed() && !isFinishing()) {
            try {
                Toast.makeText(this, R.string.error_occurred, Toast.LENGTH_SHORT).show();
                // Goes through the overridden onBackPressed, so the exit is also logged as a close
                // event.
                onBackPressed();
            } catch (Exception ignore) { }
        }
    }

    /**
     * Populates the details view with the given event
     * @param event
     */
    @UiThread
    @Override
    public void populateFixedEvent(CVEvent event) {
        //Swap between views
        recyclerViewEvents.setVisibility(View.GONE);
        // The fixed-event layout replaces the list, and the progress and empty views are hidden as
        // well.
        layoutFixedElement.setVisibility(View.VISIBLE);
        progressBarGeneral.setVisibility(View.GONE);
        listEmpty.setVisibility(View.GONE);

        //Populate the detail fragment with the requested event
        fragmentEventDetail.setOnBackRequestedListener(this::onBackPressed);
        // Next goes through the same controller click path as tapping this event in the list.
        fragmentEventDetail.setOnNextListener(() -> viewControllerEventSelector.onItemClicked(event));
        fragmentEventDetail.configure(appId, event.getId(), raceId, viewControllerEventSelector.getRaceSlug(), viewControllerEventSelector.getCopernicoId(), trainingMode, inscriptionMap);
        // hideBackButton and load wait until the fragment's views exist.
        fragmentEventDetail.afterViewCreated(() -> {
            fragmentEventDetail.hideBackButton();
            fragmentEventDetail.load();
        });


    }

    @Override
    public void onLoadingEvents() {

    }

    /**
     * Populate the event list with events
     *
     * @param activeEvents
     * @param trainingEvents
     */
    @UiThread
    @Override
    public void populateEvents(List<CVEvent> activeEvents, List<CVEvent> trainingEvents) {
        //Attach events
        eventsAdapter.setEvents(activeEvents, trainingEvents);

        //Swap between views
        recyclerViewEvents.setVisibility(View.VISIBLE);
        // The fixed-event layout is hidden, so a later list update replaces a fixed event shown
        // earlier.
        layoutFixedElement.setVisibility(View.GONE);
        progressBarGeneral.setVisibility(View.GONE);

        // The empty view appears only when both lists are empty: 0 active and 2 training events
        // shows the list and hides it. Both lists must be non-null because size() is called on
        // them.
        if (activeEvents.size() == 0 && trainingEvents.size() == 0) {
            listEmpty.setVisibility(View.VISIBLE);
        } else {
            listEmpty.setVisibility(View.GONE);
        }
    }

    /**
     * Allows the view to indicate the amount of recorded workouts
     * @param totalWorkouts
     */
    @UiThread
    @Override
    public void checkWorkouts(int totalWorkouts) {
        // The count is passed to the format string as text, so 3 becomes "3".
        textViewWorkouts.setText(getString(R.string.vv_x_trainings, String.valueOf(totalWorkouts)));
        textViewWorkouts.setVisibility(View.VISIBLE);

        final int tintColor;
        // Yellow marks at least one recorded workout; zero, or any non-positive count, gets the
        // grey tint.
        if (totalWorkouts > 0) {
            tintColor = ContextCompat.getColor(this, R.color.yellow);
        } else {
            tintColor = ContextCompat.getColor(this, R.color.greyish_three);
        }

        ImageViewCompat.setImageTintList(imageViewWorkouts, ColorStateList.valueOf(tintColor));
        imageViewWorkouts.setVisibility(View.VISIBLE);
    }

    /**
     * Shows popup
     */
    @UiThread
    @Override
    public void showModalTrainings() {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        LayoutInflater inflater = LayoutInflater.from(this);
        // The race title's parent only provides layout params; attachToRoot is false, so the
        // dialog takes the inflated view.
        View dialogLayout = inflater.inflate(R.layout.vv_modal_training_mode, (ViewGroup) textViewRaceTitle.getParent(), false);

        //Do not show again
        final CheckBox checkBoxNotAgain = dialogLayout.findViewById(R.id.checkbox_do_not_show_again);

        //Buttons
        dialogLayout.findViewById(R.id.button_alertdialog_positive).setOnClickListener(v -> {
            // The modal is closed before the controller hears the checkbox state, and clearing the
            // field afterwards stops onDestroy from dismissing it a second time.
            alertDialogModalTrainings.dismiss();
            alertDialogModalTrainings.hide();
            viewControllerEventSelector.dismissTrainingsModal(checkBoxNotAgain.isChecked());
            alertDialogModalTrainings = null;
        });

        // Non-cancelable, so the positive button is the only way out and dismissTrainingsModal is
        // always reached.
        builder.setCancelable(false);
        builder.setView(dialogLayout);

        alertDialogModalTrainings = builder.create();
        alertDialogModalTrainings.show();
    }

    /**
     * Init the given banner
     *
     * @param assetsService
     * @param copernicoId
     */
    @Override
    public void initBanner(AssetsService assetsService, String copernicoId) {
        // initBanner has no @UiThread and the layout may lack the banner view, so nothing is set
        // up when it is missing.
        if (bannerView != null) {
            bannerView.setOnBannerEventListener(new BannerView.OnBannerEventListener() {
                @Override
                public void onInitFinished(boolean success, CVBrand brand) {
                    // The logo container is visible only when banner initialisation reported
                    // success.
                    if (success) {
                        frameLayoutLogo.setVisibility(View.VISIBLE);
                    } else {
                        frameLayoutLogo.setVisibility(View.GONE);
                    }
                }

                @Override
                public boolean onBannerClick() {
                    return false;
                }
            });

            bannerView.setDark(false);
            bannerView.setAutoDarkMode(true);
            bannerView.setFragmentManager(getSupportFragmentManager());
            bannerView.setEnabledDefaultBrand(true);
            // The string names the banner placement for this screen.
            bannerView.init(this, assetsService, copernicoId, "athlete_pre_tracking");
        }
    }

    @Click(R.id.text_view_close)
    protected void closeClicked() {
        // Closing goes through onBackPressed so it is tracked like a back press.
        onBackPressed();
    }

    @Override
    public void onBackPressed () {
        //Track close
        analyticsService.eventClose(this.getClass().getSimpleName());

        // Tracking comes before super, which may finish the activity.
        super.onBackPressed();
    }

    @Click(R.id.layout_profile)
    protected void layoutProfileClicked() {
        //Tracking
        analyticsService.eventEventSelectorLayoutProfile();

        // The result comes back to onRequestCodeProfileDetailResult, where a logout closes this
        // screen.
        ActivityAthleteDetail_.intent(this)
                .appId(appId)
                .raceId(raceId)
                .raceSlug(viewControllerEventSelector.getRaceSlug())
                .inscriptionMap(viewControllerEventSelector.getInscriptionMap())
                .startForResult(REQUEST_CODE_PROFILE_DETAIL);
    }

    @Override
    protected void onRestoreInstanceState (Bundle savedInstanceState) {
        super.onRestoreInstanceState(savedInstanceState);
        // The controller restores its own state after the framework has restored the views.
        viewControllerEventSelector.onRestoreInstanceState(this, savedInstanceState);
    }

    @Override
    protected void onSaveInstanceState (Bundle outState) {
        // The controller writes its state into the bundle before super saves it.
        viewControllerEventSelector.onSaveInstanceState(this, outState);
        super.onSaveInstanceState(outState);
    }

    @Override
    protected void onDestroy() {
        try {
            // Dismissing an open modal here keeps the dialog from outliving the activity window;
            // any failure is ignored so teardown still goes ahead.
            if (alertDialogModalTrainings != null) {
                alertDialogModalTrainings.dismiss();
            }
        } catch (Exception e) { }

        // The adapter's handler is released before the activity is destroyed.
        eventsAdapter.releaseHandler();
        super.onDestroy();
    }

    /**
     * Requests to open geo permissions
     */
    @Override
    public void openGeoPermissions() {
        // The progress bar stays on through the permission flow. It is hidden on a non-OK geo or
        // battery result, or by openTracking.
        progressBarGeneral.setVisibility(View.VISIBLE);

        // withAnimation(0, 0) opens the screen without a transition.
        ActivityGeoPermissions_.intent(this)
                .askPermissionAsAlways(true)
                .startForResult(REQUEST_CODE_GEO_PERMISSIONS)
                .withAnimation(0, 0);
    }

    /**
     * Open battery permissions
     */
    @Override
    public void openBatteryPermissions() {
        ActivityBatteryOptimizations_.intent(this)
                .startForResult(REQUEST_CODE_BATTERY)
                .withAnimation(0, 0);
    }

    @OnActivityResult(REQUEST_CODE_EVENT_DETAIL)
    protected void onRequestCodeEventDetail (int resultCode, Intent data) {
        // Navigation happens only for RESULT_OK with data whose "go" flag is true; the chosen
        // event id is read from the same intent.
        if (resultCode == RESULT_OK && data != null && data.hasExtra("activitytrialdetail:go")
                && data.getBooleanExtra("activitytrialdetail:go", false)) {
            viewControllerEventSelector.navigateToEvent(data.getStringExtra("activitytrialdetail:eventId"));
        }
    }

    @OnActivityResult(REQUEST_CODE_GEO_PERMISSIONS)
    protected void onRequestCodeGeoPermissions (int resultCode) {
        // The controller gets a plain success flag; on failure the progress bar is also hidden
        // here, since the flow stops.
        viewControllerEventSelector.onDoneGeoPermissions(resultCode == RESULT_OK);

        if (resultCode != RESULT_OK) {
            progressBarGeneral.setVisibility(View.GONE);
        }
    }

    @OnActivityResult(REQUEST_CODE_BATTERY)
    protected void onRequestCodeBatteryRun (int resultCode) {
        // Only success moves the controller on; any other result ends the flow and hides the
        // progress bar.
        if (resultCode == RESULT_OK) {
            viewControllerEventSelector.onDoneBatteryPermissions();
        } else {
            progressBarGeneral.setVisibility(View.GONE);
        }
    }

    /**
     * Starts trial detail
     * @param event
     */
    @Override
    public void openEventDetail(CVEvent event) {
        //If the event has virtual mode 2, go to trial detail
        if (event.hasVirtualMode(2)) {
            // Events with virtual mode 2 first show the trial detail screen, whose result comes
            // back to onRequestCodeEventDetail; other events go straight to the controller's
            // navigation.
            ActivityTrialDetail_.intent(this)
                    .appId(appId)
                    .eventId(event.getId())
                    .raceId(raceId)
                    .raceSlug(viewControllerEventSelector.getRaceSlug())
                    .inscriptionMap(viewControllerEventSelector.getInscriptionMap())
                    .forTraining(trainingMode)
                    .startForResult(REQUEST_CODE_EVENT_DETAIL);
        } else {
            viewControllerEventSelector.navigateToEvent(event.getId());
        }
    }

    /**
     * Open tracking
     */
    @UiThread
    @Override
    public void openTracking() {
        // The progress bar shown by openGeoPermissions is hidden before the tracker opens; its
        // result comes back to onRequestCodeTracker.
        progressBarGeneral.setVisibility(View.GONE);

        ActivityTrackerT3_.intent(this)
                .startForResult(REQUEST_CODE_TRACKER);
    }

    /**
     * Switch the view to handle profile detail
     */
    @Override
    public void openProfile() {
        // Reuses the profile click path, so the analytics event is logged here too.
        layoutProfileClicked();
    }

    /**
     * Display the timer to the given event
     * @param eventToCountdown
     */
    @Override
    public void openCountDown(final @NonNull CVEvent eventToCountdown) {
        // The race title's parent serves as the container for the countdown modal.
        final ModalCountdown modalCountdown = new ModalCountdown(this, (ViewGroup) textViewRaceTitle.getParent());

        try {
            // The UTC timestamp is used first; if reading it throws, for example on longValue() of
            // a null value, the countdown falls back to the event's date and hour.
            modalCountdown.setCountdownToTime(eventToCountdown.getUtc_time().longValue());
        } catch (Exception e) {
            modalCountdown.setCountdownToTime(eventToCountdown.getDate(), eventToCountdown.getHour());
        }

        modalCountdown.show();
    }

    @OnActivityResult(REQUEST_CODE_PROFILE_DETAIL)
    protected void onRequestCodeProfileDetailResult (int resultCode, Intent data) {
        // Only a successful result carrying the logout flag acts; any other result from the
        // profile screen leaves this screen unchanged.
        if (resultCode == RESULT_OK && data != null) {
            if (data.getBooleanExtra("activityathletedetail:logout", false)) {
                //Invalidate inscription
                viewControllerEventSelector.invalidateLocalInscription();

                //Prepare response
                Intent intent = new Intent();
                // The caller sees RESULT_CANCELED and can tell a logout from a plain cancel by
                // this action.
                intent.setAction(EXTRA_ACTION_LOGOUT);

                //Inform and finish
                setResult(RESULT_CANCELED, intent);
                ActivityEventSelector.this.finish();
            }
        }
    }

    /**
     * Allows the view to populate the inscription header
     * @param fullName
     * @param dorsal
     */
    @UiThread
    @Override
    public void populateInscription(String fullName, String dorsal) {
        // The workout label is reset to zero here, and checkWorkouts later sets the real count and
        // the icon tint.
        textViewAthleteName.setText(fullName);
        textViewDorsal.setText(dorsal);
        textViewWorkouts.setText(getString(R.string.vv_x_trainings, String.valueOf(0)));
    }

    /**
     * Result bridge for tracker
     * @param resultCode
     * @param data
     */
    @OnActivityResult(REQUEST_CODE_TRACKER)
    protected void onRequestCodeTracker (int resultCode, Intent data) {
        // A missing action extra reads as 0. Action 0 with an athlete id returns RESULT_OK to the
        // caller and finishes; action 1 calls onDoneTracking(true); any other action, action 0
        // without an athlete id, a non-OK result or null data all call onDoneTracking(false).
        if (resultCode == RESULT_OK && data != null) {
            //Check what to do: action 0 with an athlete goes to athlete detail, action 1 reopens tracking
            if (data.getIntExtra("activitytrackert3:action", 0) == 0 &&
                    data.hasExtra("activitytrackert3:athlete_id")) {
                //Preparing intent
                Intent intent = new Intent();
                // The tracker's extras are copied under this screen's own keys so the caller can
                // open athlete detail.
                intent.putExtra(EXTRA_ATHLETE_ID, data.getStringExtra("activitytrackert3:athlete_id"));
                intent.putExtra(EXTRA_RACE_SLUG, data.getStringExtra("activitytrackert3:raceSlug"));
                intent.putExtra(EXTRA_EVENT_NAME, data.getStringExtra("activitytrackert3:eventCopName"));
                intent.putExtra(EXTRA_ACTION, "athlete_detail");

                setResult(RESULT_OK, intent);
                finish();
            } else if (data.getIntExtra("activitytrackert3:action", 0) == 1) {
                viewControllerEventSelector.onDoneTracking(true);
            } else {
                viewControllerEventSelector.onDoneTracking(false);
            }
        } else {
            viewControllerEventSelector.onDoneTracking(false);
        }
    }

    /**
     * Populate the race title
     *
     * @param name
     */
    @UiThread
    @Override
    public void populateRace(String name) {
        // No @ViewById view exists before the layout is bound, so the null check avoids a crash on
        // an early call.
        if (textViewRaceTitle != null) {
            textViewRaceTitle.setText(name);
        }
    }
}
