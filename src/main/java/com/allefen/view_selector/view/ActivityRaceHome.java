/*
 * Builds the home screen for one race and decides which actions it offers. init injects the
 * services, then loadSMRace fetches the race, and, when the race has a live entry, loadCopRace
 * fetches the live race as well. Each finished fetch reports a step to loadDone, and doneLoading
 * then sets which buttons are visible. That choice rests on several blocking status queries and on
 * a remote list of button descriptions, which are merged with four built-in options. Most actions
 * end by putting a result Intent built from the EXTRA_ keys and then closing through the animated
 * onBackPressed.
 */
package com.allefen.view_selector.view;

import static java.lang.Boolean.TRUE;

import android.Manifest;
import android.animation.Animator;
import android.animation.ObjectAnimator;
import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.res.ColorStateList;
import android.os.Build;
import android.os.Handler;
import android.transition.AutoTransition;
import android.transition.TransitionManager;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.core.content.ContextCompat;
import androidx.core.graphics.ColorUtils;
import androidx.core.widget.NestedScrollView;

import com.google.android.material.appbar.AppBarLayout;
import com.google.android.material.bottomsheet.BottomSheetDialog;
import com.allefen.core_commons.base.dao.api.DefaultCallback;
import com.allefen.core_commons.base.dao.api.UnifiedDefaultCallback;
import com.allefen.core_commons.base.utils.StringUtils;
import com.allefen.core_copernico.model.DataRace;
import com.allefen.core_copernico.model.Race;
import com.allefen.core_copernico.service.race.RaceService;
import com.allefen.core_proxy.model.race.CVAppRaceResponse;
import com.allefen.core_proxy.model.race.CVBrand;
import com.allefen.core_proxy.model.race.CVButtonDescription;
import com.allefen.core_proxy.model.race.CVEvent;
import com.allefen.core_proxy.model.race.CVEventsStatus;
import com.allefen.core_proxy.model.race.CVRace;
import com.allefen.core_proxy.model.race.CVRaceHome;
import com.allefen.core_proxy.model.race.CVRaceStatus;
import com.allefen.core_proxy.service.race.CVRaceService;
import com.allefen.view_commons.R;
import com.allefen.view_commons.ViewCommonsApp;
import com.allefen.view_commons.adapter.BottomList;
import com.allefen.view_commons.dialog.RequestNotificationPermisionDialog;
import com.allefen.view_commons.ioc.components.InjectableAppService;
import com.allefen.view_commons.ioc.components.InjectableAssetsService;
import com.allefen.view_commons.model.AppAssets;
import com.allefen.view_commons.model.AppProfile;
import com.allefen.view_commons.service.app.AppService;
import com.allefen.view_commons.service.assets.AssetsService;
import com.allefen.view_commons.utils.CompletionTask;
import com.allefen.view_commons.utils.LinkUtils;
import com.allefen.view_commons.view.widget.banners.BannerView;
import com.allefen.view_selector.ViewSelectorApp;
import com.allefen.view_selector.ioc.components.InjectableCVRaceService;
import com.allefen.view_selector.ioc.components.InjectableCopernicoRaceService;
import com.allefen.view_selector.view.widget.RaceHomeOption;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.concurrent.atomic.AtomicReference;

/**
 * Holds the two loaded race models (currentSMRace from the race service and currentCopRace for
 * live tracking). Visibility, button and click logic all read these two models, so any method that
 * runs before loading finishes sees them as null.
 */
public class ActivityRaceHome extends AppCompatActivity implements InjectableCVRaceService, InjectableCopernicoRaceService, InjectableAssetsService, InjectableAppService {

    /**
     * Request code passed to startForResult in goToEvent; the result of that launch is handled by
     * onRequestEvent.
     */
    private static final int REQUEST_EVENT = 10;
    /**
     * Keys of the result Intent extras that this screen hands back through setResult when it
     * closes. Most of the click handlers below fill some of these keys.
     */
    public static final String EXTRA_SLUG = "ActivityRaceHome:slug";
    public static final String EXTRA_RACE_ID = "ActivityRaceHome:raceId";
    public static final String EXTRA_EVENTID = "ActivityRaceHome:eventId";
    public static final String EXTRA_RANKINGS = "ActivityRaceHome:rankings";
    public static final String EXTRA_VIRTUAL = "ActivityRaceHome:virtual";
    public static final String EXTRA_VIRTUAL_TRAINING = "ActivityRaceHome:virtual_training";
    public static final String EXTRA_APP_ASSETS = "ActivityRaceHome:appAssets";

    protected AppProfile appProfile;
    @Nullable protected AppAssets appAssets;
    /**
     * Identifier used by loadSMRace and passed on to the event screen and to the virtual-race
     * result.
     */
    @Nullable protected String raceId;
    /**
     * Slug used for the banner, for the race-home button request and as EXTRA_SLUG in most
     * results.
     */
    @Nullable protected String raceSlug;
    protected Toolbar toolbar;
    protected NestedScrollView nestedScrollView;
    protected ImageView close;
    protected BannerView bannerView;
    protected TextView textViewVersion;
    protected View progressBar;
    protected View content, veil, bottomBar;
    protected TextView raceName, textViewRaceNameTool, buttonVirtual, buttonRankings, buttonRankingsWaiting;
    protected RaceHomeOption optionLive, optionInfo, optionTraining, optionExternalLink;
    protected AppBarLayout app_bar;
    protected LinearLayout itemsLayout;

    /**********************************************************
     *
     *
     * Attributes
     *
     *
     **********************************************************/

    private CompletionTask loadDone;
    private AssetsService assetsService;
    private CVRaceService cvRaceService;
    private RaceService ccRaceService;
    private AppService appService;
    /**
     * Live race data; it stays null when the race has no live entry or when the live fetch fails,
     * and a null value hides every live option.
     */
    @Nullable private DataRace currentCopRace;
    /**
     * Race returned by loadSMRace; it is assigned in populateSMRace before the first step of
     * loadDone is reported.
     */
    @Nullable private CVRace currentSMRace;
    private SharedPreferences notiPrefs;
    /**
     * When true, a cancelled event screen closes this screen too (see onRequestEvent).
     */
    private boolean oneEventMode = false;

    public ActivityRaceHome() {
        super();
    }

    /**********************************************************
     *
     *
     * Configuration
     *
     *
     **********************************************************/

    protected void init() {
        //Inject dependencies
        ViewSelectorApp.getInstance().getAppComponent().inject(this);
        // Both inject calls must come first, because loadSMRace, a few lines below, already uses
        // cvRaceService.
        ViewCommonsApp.getInstance().getAppComponent().inject(this);
        oneEventMode = false;
        //Start loading race from server
        showLoading(true);
        // doneLoading is attached through then to a task created with a count of 3. On the success
        // path of loadSMRace, three completedStep calls are made: one in populateSMRace, one from
        // loadCopRace or from the else branch, and one after that branch.
        loadDone = new CompletionTask(3);
        loadDone.then(this::doneLoading);
        loadSMRace();
        // Add listener for collapsing title
        app_bar.addOnOffsetChangedListener((AppBarLayout.OnOffsetChangedListener) (appBarLayout, verticalOffset) -> {
            // A collapsed title that has not been laid out has a height of 0, so it is skipped;
            // that would also divide by zero.
            if (textViewRaceNameTool.getHeight() > 0) {
                // Fades the toolbar title in as the app bar collapses. With a height of 50 and
                // verticalOffset -250, abs(-250 / 500) gives an alpha of 0.5, while -600 gives
                // 1.2, which is clamped to 1. The float factor keeps the division from being
                // integer division.
                textViewRaceNameTool.setAlpha(Math.max(Math.min(Math.abs(verticalOffset/(10.0f*(float)textViewRaceNameTool.getHeight())), 1.0f), 0.0f));
            }
        });
        // Show version number
        initVersion();
    }

    @SuppressLint("SetTextI18n")
    private void initVersion(){
        try {
            // Reads this app's own package info to get the version name shown at the bottom of the
            // screen.
            PackageInfo pInfo = this.getPackageManager().getPackageInfo(getPackageName(), 0);
            textViewVersion.setText(getString(R.string.version_x, pInfo.versionName));
            textViewVersion.setVisibility(View.VISIBLE);
        } catch (PackageManager.NameNotFoundException e) {
            // If the package cannot be found, the version label is hidden instead of showing an
            // empty string.
            textViewVersion.setVisibility(View.GONE);
        }
    }

    protected void initBanner(boolean isDarkTheme) {
        if (bannerView != null) {
            // The listener ignores init results, and returning false from onBannerClick leaves
            // click handling to the banner view itself.
            bannerView.setOnBannerEventListener(new BannerView.OnBannerEventListener() {
                @Override
                public void onInitFinished(boolean success, CVBrand brand) {
                }

                @Override
                public boolean onBannerClick() {
                    return false;
                }
            });
            // Dark mode comes from the luminance test in fixUI, so initBanner is only called from
            // there, after the background color is known.
            bannerView.setDark(isDarkTheme);
            bannerView.setAutoDarkMode(true);
            bannerView.setFragmentManager(this.getSupportFragmentManager());
            bannerView.setEnabledDefaultBrand(true);
            // The "race_home" string identifies this screen to the banner, and the race slug
            // scopes which banner content is loaded.
            bannerView.init(this, assetsService, raceSlug, "race_home");
        }
    }

    /**********************************************************
     *
     *
     * Service
     *
     *
     **********************************************************/


    private void loadCopRace(String id) {
        // Fetches the live race by the id found in the race response. Both success and failure
        // report exactly one step, so loadDone reaches its count even when live data is
        // unavailable.
        ccRaceService.get(id, new DefaultCallback<Race>() {
            @Override
            public void onSuccess(Race result) {
                // A null or invalid race counts as a failure, which only reports the step and
                // leaves currentCopRace null.
                if (result == null || !result.hasValidData()) {
                    onFailure(null, 0);
                }
                else {
                    currentCopRace = result.getDataRace();
                    loadDone.completedStep();
                }
            }

            @Override
            public void onFailure(String message, int errorCode) {
                loadDone.completedStep();
            }
        });
    }

    private void loadSMRace() {
        // Requests the race in the display language taken from string resources.
        cvRaceService.getRace(raceId, getString(com.allefen.view_selector.R.string.display_language), new DefaultCallback<CVAppRaceResponse>() {
            @Override
            public void onSuccess(CVAppRaceResponse result) {
                try {
                    // A missing race is turned into an exception so that it follows the same error
                    // path as any other problem in this block.
                    if (result.getData().getRace() == null) {
                        throw new Exception();
                    }
                    populateSMRace(result.getData().getRace());
                    // Only a response with a live entry that carries an id leads to the second
                    // fetch; otherwise the live step is reported at once.
                    if (result.getData().getLive() != null && result.getData().getLive().getCopernico() != null) {
                        loadCopRace(result.getData().getLive().getCopernico().getId());
                    } else {
                        loadDone.completedStep();
                    }
                    // This step is reported no matter which branch ran, and it makes up the third
                    // of the three steps counted in init.
                    loadDone.completedStep();
                }
                catch (Exception ex) {
                    // Any exception, including a null data object, shows the error and closes the
                    // screen through onFailure.
                    onFailure(null, 0);
                }
            }

            @Override
            public void onFailure(String messageError, int errorCode) {
                // Passing true makes showError go back, so the screen closes on any race-loading
                // error.
                showError(true);
                loadDone.completedStep();
            }
        });
    }

    /**********************************************************
     *
     *
     * Loading data
     *
     *
     **********************************************************/


    protected void doneLoading() {

        // Search if necessary to show rankings options. If race finished.
        if (bottomBar != null) {
            // Every optional button is hidden first, so the branches below only need to show the
            // ones that apply.
            bottomBar.setVisibility(View.GONE);
        }
        if (buttonVirtual != null) {
            buttonVirtual.setVisibility(View.GONE);
        }
        if(buttonRankings != null) {
            buttonRankings.setVisibility(View.GONE);
        }
        if(buttonRankingsWaiting != null) {
            buttonRankingsWaiting.setVisibility(View.GONE);
        }
        // Ranking mode takes priority, offering the rankings button and hiding the live option.
        if (isInRankingMode()) {
            if(buttonRankings != null) {
                buttonRankings.setVisibility(View.VISIBLE);
            }
            if (bottomBar != null) {
                bottomBar.setVisibility(View.VISIBLE);
            }
            if (optionLive != null) {
                optionLive.setVisibility(View.GONE);
            }
        }
        else {
            // Virtual races are settled in doneLoadingVirtual; otherwise a finished race offers
            // the waiting-rankings button and no training.
            if (isVirtual()){
                doneLoadingVirtual();
            }
            else if (isRaceEnded()) {
                if(optionTraining!=null) {
                    optionTraining.setVisibility(View.GONE);
                }
                if(buttonRankingsWaiting!=null) {
                    buttonRankingsWaiting.setVisibility(View.VISIBLE);
                }
                if (bottomBar != null) {
                    bottomBar.setVisibility(View.VISIBLE);
                }
            }
            if (optionLive != null) {
                Log.e("ROBERTO", "currentCopRace: " + String.valueOf(currentCopRace != null));
                // A null finished flag counts as not finished, so live is offered for any loaded
                // live race unless it is explicitly marked finished.
                if (currentCopRace != null && !TRUE.equals(currentCopRace.getFinished())) {
                    optionLive.setVisibility(View.VISIBLE);
                }
                else {
                    optionLive.setVisibility(View.GONE);
                }
            }
        }
        if (optionTraining != null){
            // This runs after the branches above, so it overrides any earlier training visibility;
            // outside virtual races canDoTraining returns false.
            optionTraining.setVisibility(canDoTraining() ? View.VISIBLE : View.GONE);
        }
        if (optionExternalLink != null) {
            // The external sign-up option appears only when the race has an external inscriptions
            // value.
            optionExternalLink.setVisibility(StringUtils.isEmpty(currentSMRace.getExternalInscriptions()) ? View.GONE : View.VISIBLE);
        }
        // show buttons dinamically
        int color = this.fixUI();
        populateButtons(color);

        // Show races buttons
        showLoading(false);
        // The preference file records whether the notification prompt has already been shown,
        // under the key passed to the dialog.
        notiPrefs = this.getSharedPreferences("notificationPermission", Context.MODE_PRIVATE);
        boolean requiredPermissionFirst = notiPrefs.getBoolean("requiredPermissionFirst", false);
        // The prompt appears only on Android 13 or later, only if it has not been shown before and
        // only while the permission is not granted; otherwise the buttons get their scroll hint.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU && !requiredPermissionFirst && this.checkSelfPermission(Manifest.permission.POST_NOTIFICATIONS)!= PackageManager.PERMISSION_GRANTED) {
            //solicitamos permiso
            new RequestNotificationPermisionDialog(this, this, notiPrefs, "requiredPermissionFirst");
        }
        else{
            scrollRaceButttons();
        }
    }

    /**
     * Scroll the race buttons description when all the view are loaded
     */
    private void scrollRaceButttons(){
        // After a 200 ms delay, scrolls to the bottom and collapses the app bar, and one second
        // later scrolls back up and expands it, so the user briefly sees the buttons below the
        // header.
        Handler handler = new Handler();
        handler.postDelayed(() -> {
            nestedScrollView.fullScroll(View.FOCUS_DOWN);
            app_bar.setExpanded(false);
            Handler handler1 = new Handler();
            handler1.postDelayed(() -> {
                nestedScrollView.fullScroll(View.FOCUS_UP);
                app_bar.setExpanded(true);
            }, 1000);
        }, 200);
    }

    // Shakes the waiting-rankings button when it is clicked
    private void animateWaitingRankings() {
        // Makes the waiting-rankings button shake sideways over 400 ms when tapped, using
        // keyframes that shrink from 10 px to 6 px and end at 0.
        if (buttonRankingsWaiting != null) {
            buttonRankingsWaiting.setOnClickListener(v -> ObjectAnimator.ofFloat(v, "translationX", 0, 10, -10, 10, -10, 10, -8, 6, -6, 0).setDuration(400).start());
        }
    }

    @Nullable
    private CVEventsStatus getOverallEventsStatus() {
        // Blocks the calling thread until the callback counts the latch down, turning the
        // asynchronous status call into a direct return value.
        final CountDownLatch cd = new CountDownLatch(1);
        final AtomicReference<CVEventsStatus> result = new AtomicReference<>(null);
        this.cvRaceService.getOverallEventsStatus(this.currentSMRace, new UnifiedDefaultCallback<CVEventsStatus>() {
            @Override
            public void onResult(boolean success, @Nullable CVEventsStatus response, String errorMessage, int errorCode) {
                // The response is stored whether or not the call succeeded, so a failed call
                // returns null.
                result.set(response);
                cd.countDown();
            }
        });
        try {
            cd.await();
        } catch (InterruptedException ignored) {}
        return result.get();
    }

    private boolean hasSomeEventWithRankings () {
        boolean ret = false;
        if (this.currentSMRace != null && this.currentSMRace.getEvents() != null) {
            for (CVEvent event : this.currentSMRace.getEvents()) {
                // An event status of 5 is the only one treated here as having rankings.
                if (event.getStatus() != null && 5 == event.getStatus()) {
                    ret = true;
                    break;
                }
            }
        }
        return ret;
    }

    /**
     * Only virtual races can offer training. For them, it blocks on the training status, and any
     * value other than FINISHED, including null from a failed call, allows training.
     */
    private boolean canDoTraining() {
        boolean ret = false;
        if (isVirtual()) {
            final CountDownLatch cd = new CountDownLatch(1);
            final AtomicReference<CVRaceStatus> result = new AtomicReference<>(null);
            this.cvRaceService.getOverallEventsTrainingStatus(this.currentSMRace, new UnifiedDefaultCallback<CVRaceStatus>() {
                @Override
                public void onResult(boolean success, @Nullable CVRaceStatus response, String errorMessage, int errorCode) {
                    result.set(response);
                    cd.countDown();
                }
            });
            try {
                cd.await();
            } catch (InterruptedException ignored) {}
            ret = result.get() != CVRaceStatus.FINISHED;
        }
        return ret;
    }

    private void doneLoadingVirtual() {
        // This is a blocking call; the switch below uses its result directly.
        CVEventsStatus status = getOverallEventsStatus();
        switch (status) {
            case ALL_EVENTS_NOT_STARTED:
            // Not started, partly started and fully started all offer the join button with the
            // same label.
            case AT_LEAST_ON_EVENT_STARTED: // Same as ALL_EVENTS_STARTED
            case ALL_EVENTS_STARTED:
                if(buttonVirtual != null) {
                    buttonVirtual.setVisibility(View.VISIBLE);
                    buttonVirtual.setText(com.allefen.view_selector.R.string.vs_join_in);
                    // The bottom bar is only touched here when buttonVirtual exists; the end of
                    // the method shows it in every case anyway.
                    bottomBar.setVisibility(View.VISIBLE);
                }
                break;

            case ALL_EVENTS_FINISHED:
                // When every event has finished, it offers rankings if any event has status 5, and
                // otherwise only the waiting button.
                boolean someFinished = hasSomeEventWithRankings();
                if (someFinished) {
                    if (this.buttonRankings != null) {
                        this.buttonRankings.setVisibility(View.VISIBLE);
                    }
                }
                else {
                    if (buttonRankingsWaiting != null) {
                        buttonRankingsWaiting.setVisibility(View.VISIBLE);
                    }
                }
                break;

            case AT_LEAST_ON_EVENT_WITH_RANKINGS:
                if (buttonRankingsWaiting != null) {
                    buttonRankingsWaiting.setVisibility(View.VISIBLE);
                }
                break;

            default:
                break;
        }

        if(optionTraining!=null) {
            optionTraining.setVisibility(canDoTraining()?View.VISIBLE:View.GONE);
        }
        // A virtual race always shows the bottom bar, whichever status was returned.
        if (bottomBar != null) {
            bottomBar.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Show buttons dynamically based on API response and default configuration.
     */
    private void populateButtons(int color) {
        // The four fixed options get the same background color as the buttons built dynamically in
        // itemsLayout.
        optionLive.setBackgroundColor(color);
        optionInfo.setBackgroundColor(color);
        optionTraining.setBackgroundColor(color);
        optionExternalLink.setBackgroundColor(color);
        
        // Requests the button configuration for this race's home screen; a failed or empty reply
        // still reports a step so the task keeps counting.
        appService.getRaceRaceHome(raceSlug, getString(com.allefen.view_selector.R.string.display_language), new UnifiedDefaultCallback<CVRaceHome>() {
            @Override
            public void onResult(boolean success, @Nullable CVRaceHome response, String errorMessage, int errorCode) {
                if (success && response != null && response != null) {
                    populateButtonsAux(response, color);
                } else {
                    loadDone.completedStep();
                }
            }
        });
    }

    protected void populateButtonsAux(CVRaceHome response, int color) {
        // The reply can arrive after the screen has closed, and in that case its views are not
        // touched.
        if (isFinishing() || isDestroyed()) {
            return;
        }

        // Remove everything into itemsLayout
        itemsLayout.removeAllViews();

        // Default buttons
        List<String> defaultOptions = Arrays.asList("info", "training", "live", "custom");
        // Names of the API buttons added are collected here as they are added.
        List<String> addedFromAPINames = new ArrayList< >();

        // List empty
        if (response == null || response.isEmpty()) {
            // Add empty options
            for (String option : defaultOptions) {
                if(shouldShowDefaultButton(option)) {
                    addDefaultButtonToLayout(option, color);
                }
            }
        } else {
            // There are options: complete with empty.
            for (String option : defaultOptions) {
                // A default is skipped whenever the response has any item of the same type, even
                // if that item is later filtered out. For example, for a response with types live
                // and promo, info, training and custom may be added here, and live is left to the
                // API item.
                boolean found = false;
                for (CVButtonDescription item : response) {
                    if (item.getType() != null && item.getType().equals(option)) {
                        found = true;
                        break;
                    }
                }
                if (!found && shouldShowDefaultButton(option)) {
                    addDefaultButtonToLayout(option, color);
                }
            }

            // Add all not empty options.
            for (CVButtonDescription item : response) {
                // API items follow the defaults in response order. Unknown types such as promo are
                // dropped, while a null type counts as an empty string and is shown.
                if(shouldShowButtonFromAPI(item)) {
                    addButtonToLayout(item, color);
                    addedFromAPINames.add(item.getType()!=null?item.getType():"");
                }
            }
        }

        // Finished populating buttons
        loadDone.completedStep();
    }

    private boolean shouldShowDefaultButton(String type) {
        switch(type) {
            case "training":
                // The conditions here mirror the visibility rules in doneLoading; info is always
                // offered.
                return (canDoTraining());
            case "live":
                return (currentCopRace != null && !TRUE.equals(currentCopRace.getFinished()));
            case "info":
                return true;
            case "custom":
                return (currentSMRace != null) ? !StringUtils.isEmpty(currentSMRace.getExternalInscriptions()) : false;
        }
        return false;
    }

    private boolean shouldShowButtonFromAPI(CVButtonDescription item) {
        // Unlike the default check, the API check accepts info, custom and untyped items without
        // further conditions, so custom is shown even when there are no external inscriptions.
        switch(item.getType()!=null?item.getType():"") {
            case "training":
                return (canDoTraining());
            case "live":
                return (currentCopRace != null && !TRUE.equals(currentCopRace.getFinished()));
            case "info":
            case "custom":
            case "":
                return true;
        }
        return false;
    }

    private void addButtonToLayout(CVButtonDescription item, int color) {
        RaceHomeOption rho = new RaceHomeOption(this);
        // Passes true as the silentError flag to populateButton.
        populateButton(rho, item, true, color);
        itemsLayout.addView(rho);
    }

    private void addDefaultButtonToLayout(String option, int color) {
        // Builds a description with local title and subtitle strings, so a default button looks
        // like an API one and goes through the same populateButton path. The custom option gets no
        // subtitle.
        CVButtonDescription item = new CVButtonDescription();
        item.setType(option);
        switch(option) {
            case "info":
                item.setTitle(getString(com.allefen.view_selector.R.string.vs_home_info_title));
                item.setSubtitle(getString(com.allefen.view_selector.R.string.vs_home_info_subtitle));
                break;
            case "training":
                item.setTitle(getString(com.allefen.view_selector.R.string.vv_train_for_the_race));
                item.setSubtitle(getString(com.allefen.view_selector.R.string.vv_train_for_the_race_subtitle));
                break;
            case "live":
                item.setTitle(getString(com.allefen.view_selector.R.string.vs_home_live_title));
                item.setSubtitle(getString(com.allefen.view_selector.R.string.vs_home_live_subtitle));
                break;
            case "custom":
                item.setTitle(getString(com.allefen.view_selector.R.string.vs_sign_up_here));
                break;
        }

        addButtonToLayout(item, color);
    }

    private void addButton(CVButtonDescription item, int color) {
        RaceHomeOption rho = new RaceHomeOption(this);
        // Same as addButtonToLayout except that the silentError flag is false.
        populateButton(rho, item, false, color);
        itemsLayout.addView(rho);
    }

    private void populateButton(RaceHomeOption rho, CVButtonDescription item, boolean silentError, int color) {
        if (item != null) {

            // Set title (default or from response)
            if (!StringUtils.isEmpty(item.getTitle())) {
                rho.setTitle(item.getTitle());
            } else {
                setDefaultTitle(rho, item);
            }

            //Set the subtitle (default or from the response)
            if (!StringUtils.isEmpty(item.getSubtitle())) {
                rho.setSubtitle(item.getSubtitle());
            } else {
                setDefaultSubtitle(rho, item);
            }

            // Set image
            if (!StringUtils.isEmpty(item.getImage())) {
                // A sponsor image is set only when present, while the sponsor title is always
                // passed on, even if it is empty.
                rho.setSponsor(item.getImage());
            }

            // Set the sponsor title
            rho.setSponsorTitle(item.getImagetitle());

            // Set background color
            rho.setBackgroundColor(color);

            // Set listener
            rho.setOnClickListener(v -> {
                // A URL takes precedence over the type, so an API item with a link opens it
                // instead of running the built-in action for its type.
                if (!StringUtils.isEmpty(item.getUrl())) {
                    try {
                        LinkUtils.openUrl(this, item.getUrl());
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                } else if (item.getType() != null) {
                    // Types with no built-in action fall through to the default case of
                    // handleButtonClick, so the click does nothing.
                    handleButtonClick(item.getType());
                } else {
                    Log.e("ROBERTO", "Button without type clicked. Title: " + item.getTitle());
                }
            });
        }
    }

    /**
     * Maps a button type to its click action; custom means the external inscriptions link.
     */
    private void handleButtonClick(String type) {
        switch (type) {
            case "live":
                optionLiveClicked();
                break;
            case "info":
                optionInfoClicked();
                break;
            case "training":
                optionTrainingClicked();
                break;
            case "custom":
                optionExternalLinkClicked();
                break;
            default:
                break;
        }
    }

    private void setDefaultTitle(RaceHomeOption rho, CVButtonDescription item) {
        switch(item.getType()!=null?item.getType():"") {
            case "live":
                rho.setTitle(getString(com.allefen.view_selector.R.string.vs_home_live_title));
                break;
            case "info":
                rho.setTitle(getString(com.allefen.view_selector.R.string.vs_home_info_title));
                break;
            case "training":
                rho.setTitle(getString(com.allefen.view_selector.R.string.vv_train_for_the_race));
                break;
            case "custom":
                // A custom button without an external inscriptions link gets an empty title.
                if(currentSMRace!=null && !StringUtils.isEmpty(currentSMRace.getExternalInscriptions())) {
                    rho.setTitle(getString(com.allefen.view_selector.R.string.vs_sign_up_here));
                }
                else {
                    rho.setTitle("");
                }
                break;
            default:
                rho.setTitle("");
                break;
        }
    }

    private void setDefaultSubtitle(RaceHomeOption rho, CVButtonDescription item) {
        switch(item.getType()!=null?item.getType():"") {
            case "live":
                rho.setSubtitle(getString(com.allefen.view_selector.R.string.vs_home_live_subtitle));
                break;
            case "info":
                rho.setSubtitle(getString(com.allefen.view_selector.R.string.vs_home_info_subtitle));
                break;
            case "training":
                rho.setSubtitle(getString(com.allefen.view_selector.R.string.vv_train_for_the_race_subtitle));
                break;
            case "custom":
                rho.setSubtitle("");
                break;
            default:
                rho.setSubtitle("");
                break;
        }
    }

    /**********************************************************
     *
     *
     * Handle views
     *
     *
     **********************************************************/

    protected void showError(boolean goBack) {
        // Does nothing once the activity is finishing or destroyed, so late failing callbacks
        // cannot show a toast or navigate.
        if (!isDestroyed() && !isFinishing()) {
            Toast.makeText(this, com.allefen.view_selector.R.string.vs_error_occurred, Toast.LENGTH_SHORT).show();
            if (goBack) {
                // Closes through the animated back path, which also hands control back to the
                // previous screen.
                onBackPressed();
            }
        }
    }

    protected void populateSMRace(@Nullable CVRace race) {
        // Stores the race before updating any view; the button and visibility logic read this
        // field later.
        currentSMRace = race;
        if (this.raceName != null){
            this.raceName.setText(race != null && !StringUtils.isEmpty(race.getName()) ? race.getName() : "");
            // The asset flag keeps the header title slot in the layout but makes it blank.
            if(this.appAssets!=null && TRUE.equals(this.appAssets.getHide_race_info_title())) {
                this.raceName.setVisibility(View.INVISIBLE);
            }
        }
        if(this.textViewRaceNameTool != null) {
            this.textViewRaceNameTool.setText(race != null && !StringUtils.isEmpty(race.getName()) ? race.getName() : "");
        }
        // This is the first of the three load steps counted in init.
        loadDone.completedStep();
    }

    private int fixUI() {
        // The default is opaque white, used if the color resource cannot be read.
        int color = 0xFFFFFFFF;
        try {
            // OR-ing in 0xFF000000 forces full opacity, so a semi-transparent resource color
            // cannot show content through the bars.
            color = ContextCompat.getColor(this, com.allefen.view_selector.R.color.form_background_color) | 0xFF000000;
        }
        catch (Exception ignored) {}
        //Update views
        bottomBar.setBackgroundColor(color);
        toolbar.setBackgroundColor(color);
        // A luminance below 0.5 means a dark background. For example, black (luminance 0) gets
        // white icons and text, while white (luminance 1) gets black ones.
        boolean isDarkTheme = ColorUtils.calculateLuminance(color) < 0.5;
        if (isDarkTheme) {
            setGeneralColor(0xFFFFFFFF);
        } else {
            setGeneralColor(0xFF000000);
        }
        //Update status bar color
        if (Build.VERSION.SDK_INT >= 21) {
            Window window = getWindow();
            window.setStatusBarColor(color);
            window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            if (Build.VERSION.SDK_INT >= 23) {
                int flags = window.getDecorView().getSystemUiVisibility();
                if (isDarkTheme) {
                    flags &= ~View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR;
                } else {
                    flags |= View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR;
                }
                window.getDecorView().setSystemUiVisibility(flags);
            }
        }
        initBanner(isDarkTheme);
        return color;
    }


    /**
     * Applies the foreground color from fixUI to the close icon and to both race-name labels.
     */
    private void setGeneralColor(int color) {
        ColorStateList colorStateList = ColorStateList.valueOf(color);

        close.setImageTintList(colorStateList);
        raceName.setTextColor(color);
        textViewRaceNameTool.setTextColor(color);
    }

    @Override
    public void setAssetsService(AssetsService assetsService) {
        // Injection setter; init calls loadSMRace right after its inject calls, so the services
        // must be set by then.
        this.assetsService = assetsService;
    }

    @Override
    public void setCVRaceService(CVRaceService cvRaceService) {
        this.cvRaceService = cvRaceService;
    }

    @Override
    public void setCopernicoRaceService(RaceService raceService) {
        this.ccRaceService = raceService;
    }

    protected void showLoading(boolean loading) {
        // The spinner and the content swap visibility, and the content change is animated.
        if (progressBar != null) {
            progressBar.setVisibility(loading ? View.VISIBLE : View.GONE);
        }
        if (content != null) {
            AutoTransition transition = new AutoTransition();
            // The children of itemsLayout are excluded from the transition so the dynamically
            // added buttons appear without animation.
            transition.excludeChildren(com.allefen.view_selector.R.id.itemsLayout, true);
            // The transition runs on the content's parent, which must be a ViewGroup for the cast
            // to hold.
            TransitionManager.beginDelayedTransition((ViewGroup) content.getParent(), transition);
            content.setVisibility(loading ? View.GONE : View.VISIBLE);
        }
        if (veil != null) {
            // When loading ends, the veil fades to full opacity over 750 ms; when loading starts,
            // it is reset to transparent so it can fade in again.
            if (!loading) {
                veil.animate()
                        .setDuration(750)
                        .alpha(1)
                        .start();
            } else {
                veil.setAlpha(0);
            }
        }
    }

    @Override
    public void onBackPressed() {
        // The content fades in 250 ms and the veil in 500 ms, and the activity closes only after
        // the veil has faded.
        if (content != null){
            content.animate()
                    .setDuration(250)
                    .alpha(0)
                    .start();
        }
        if (veil != null) {
            veil.animate()
                    .setDuration(500)
                    .alpha(0)
                    .setListener(new Animator.AnimatorListener() {
                        @Override
                        public void onAnimationStart(Animator animation) {

                        }

                        @Override
                        public void onAnimationEnd(Animator animation) {
                            try {
                                // Calls the superclass method directly, so this override does not
                                // restart the fade, and passes zero animations so the system
                                // transition does not play after the fade.
                                ActivityRaceHome.super.onBackPressed();
                                overridePendingTransition(0, 0);
                            }
                            catch (Exception ignored){}
                        }

                        @Override
                        public void onAnimationCancel(Animator animation) {

                        }

                        @Override
                        public void onAnimationRepeat(Animator animation) {

                        }
                    })
                    .start();
        } else {
            // Without a veil, there is nothing to wait for, so the screen closes at once without a
            // system transition.
            super.onBackPressed();
            overridePendingTransition(0, 0);
        }
    }

    /**********************************************************
     *
     *
     * User interaction
     *
     *
     **********************************************************/

    protected void closeClicked() {
        onBackPressed();
    }

    protected void optionLiveClicked(){
        Intent intent = new Intent();
        // The live race id is returned under EXTRA_SLUG with rankings set to false; currentCopRace
        // is not null here because the live option is only shown when it is loaded.
        intent.putExtra(EXTRA_SLUG, currentCopRace.getId());
        intent.putExtra(EXTRA_RANKINGS, false);
        intent.putExtra(EXTRA_APP_ASSETS, appAssets);
        setResult(RESULT_OK,intent);
        // Posting to the UI thread makes the close happen on the main thread even when this is
        // reached from a callback.
        runOnUiThread(() -> onBackPressed());
    }

    protected void optionTrainingClicked() {
        openVirtual(true);
    }

    private List<CVEvent> filterEvents(List<CVEvent> events) {
        List<CVEvent> ret = new ArrayList<>();
        // Events with any of these statuses are left out
        int[] banList = {10};

        for (int i = 0; i < events.size(); i++) {
            boolean isOk = true;
            // The loop bound of 1 checks only the first entry of banList. For example, statuses 5,
            // 10 and null keep the events with 5 and null.
            for (int j = 0; j < 1 ; j++) {
                if (events.get(i).getStatus() != null && banList[j]== events.get(i).getStatus()) {
                    isOk = false;
                    break;
                }
            }
            if (isOk) {
                ret.add(events.get(i));
            }
        }
        return ret;
    }

    protected void optionInfoClicked(){
        if (currentSMRace != null && currentSMRace.getEvents() != null) {
            List<CVEvent> events = filterEvents(currentSMRace.getEvents());
            // One event opens directly, several open a bottom sheet picker by name, and an empty
            // list does nothing.
            if (events.size() > 0) {
                if (events.size() == 1){
                    goToEvent(events.get(0));
                } else {
                    BottomList bottomList = new BottomList();
                    BottomSheetDialog sheet = new BottomSheetDialog(this, com.allefen.view_selector.R.style.BottomSheetDialog);
                    ArrayList<String> data = new ArrayList<>();

                    for (CVEvent event : events) {
                        data.add(event.getName());
                    }

                    bottomList.showBottomListview(sheet,
                            this,
                            data,
                            (contentView, pos) -> {
                                // The sheet is cancelled before navigating, and the chosen
                                // position indexes the same filtered list used to build the names.
                                sheet.cancel();
                                goToEvent(events.get(pos));
                            },
                            -1);
                }
            }
        }
    }

    protected void optionExternalLinkClicked() {
        if (currentSMRace != null) {
            externalInscriptionClicked(currentSMRace.getExternalInscriptions());
        }
    }

    protected void externalInscriptionClicked(String url) {
        LinkUtils.openUrl(this, url);
    }

    private void setContentVisibility(int visibility){
        if (raceName != null){
            // The title stays invisible whenever the asset flag asks to hide it, even when the
            // rest of the content is shown.
            if(appAssets!=null && TRUE.equals(appAssets.getHide_race_info_title())) {
                raceName.setVisibility(View.INVISIBLE);
            }
            else {
                raceName.setVisibility(visibility);
            }
        }
        if (close != null){
            close.setVisibility(visibility);
        }
        if (content != null){
            content.setVisibility(visibility);
        }
    }

    private void hideContent(){
        setContentVisibility(View.GONE);
    }
    private void showContent(){
        setContentVisibility(View.VISIBLE);
    }

    private void goToEvent(CVEvent event) {
        // This screen's content is hidden while the event screen is open, and onRequestEvent shows
        // it again when no result closes this screen.
        hideContent();
        ActivityEventHome_.intent(this)
                .raceSlug(raceSlug)
                .raceId(raceId)
                .eventId(event.getId())
                .appAssets(this.appAssets)
                .startForResult(REQUEST_EVENT);
    }

    protected void onRequestEvent(int result, Intent data) {
        if (result == RESULT_OK) {
            // The event screen can ask for rankings, in which case this screen forwards the event
            // id with rankings set to true to its own caller and closes.
            if (data.getBooleanExtra("activityeventhome:showrankings", false)) {
                Intent intent = new Intent();
                intent.putExtra(EXTRA_SLUG, raceSlug);
                intent.putExtra(EXTRA_EVENTID, data.getStringExtra("activityeventhome:eventid"));
                intent.putExtra(EXTRA_RANKINGS, true);
                intent.putExtra(EXTRA_APP_ASSETS, appAssets);
                setResult(RESULT_OK, intent);
                onBackPressed();
                return;
            }
        } else if (oneEventMode) {
            onBackPressed();
            return;
        }
        showContent();
    }

    protected void buttonVirtualClicked() {
        openVirtual(false);
    }

    /**
     * Returns the race to the caller as a virtual race; the training flag tells a training session
     * apart from joining the race.
     */
    private void openVirtual(boolean training) {
        Intent intent = new Intent();
        intent.putExtra(EXTRA_SLUG, raceSlug);
        intent.putExtra(EXTRA_RACE_ID, raceId);
        intent.putExtra(EXTRA_RANKINGS, false);
        intent.putExtra(EXTRA_VIRTUAL, true);
        intent.putExtra(EXTRA_VIRTUAL_TRAINING, training);
        intent.putExtra(EXTRA_APP_ASSETS, appAssets);
        setResult(RESULT_OK, intent);
        onBackPressed();
    }

    private boolean isRaceEnded(){
        // Blocks until the status callback runs, and reports true only for a successful FINISHED
        // status, so failures or an interrupted wait count as not ended.
        final CountDownLatch cd = new CountDownLatch(1);
        final AtomicBoolean result = new AtomicBoolean(false);
        this.cvRaceService.getRaceStatus(this.currentSMRace, new UnifiedDefaultCallback<CVRaceStatus>() {
            @Override
            public void onResult(boolean success, @Nullable CVRaceStatus response, String errorMessage, int errorCode) {
                if(success && response == CVRaceStatus.FINISHED){
                    result.set(true);
                }
                cd.countDown();
            }
        });
        try {
            cd.await();
        } catch (InterruptedException ignored) {

        }
        return result.get();
    }

    private boolean isInRankingMode () {
        // Ranking mode needs at least one event and a showRankings flag that is exactly TRUE; a
        // null flag counts as false.
        if (currentSMRace != null && currentSMRace.getEvents() != null && currentSMRace.getEvents().size() > 0) {
            return TRUE.equals(currentSMRace.getShowRankings());
        }
        return false;
    }

    private boolean isVirtual () {
        if (currentSMRace != null && currentSMRace.getEvents() != null) {
            for (CVEvent event : currentSMRace.getEvents()) {
                // One event marked virtual is enough to treat the whole race as virtual.
                if (TRUE.equals(event.getVirtual())){
                    return true;
                }
            }
        }
        return false;
    }

    protected void buttonRankingsClicked() {
        // Uses the same filtering and single-versus-picker choice as optionInfoClicked, but goes
        // to rankings instead of the event screen.
        if (currentSMRace != null && currentSMRace.getEvents() != null) {
            List<CVEvent> events = filterEvents(currentSMRace.getEvents());
            if (events.size() > 0) {
                if (events.size() == 1){
                    goToEventRankings(events.get(0));
                } else {
                    BottomList bottomList = new BottomList();
                    BottomSheetDialog sheet = new BottomSheetDialog(this, com.allefen.view_selector.R.style.BottomSheetDialog);
                    ArrayList<String> data = new ArrayList<>();
                    for (CVEvent event: events){
                        data.add(event.getName());
                    }
                    bottomList.showBottomListview(sheet, this, data, (contentView, pos) -> {
                        sheet.cancel();
                        goToEventRankings(events.get(pos));
                    }, -1) ;
                }
            }
        }
    }

    private void goToEventRankings(CVEvent event) {
        // Hands the chosen event back to the caller with the rankings flag set, and this screen
        // closes.
        Intent intent = new Intent();
        intent.putExtra(EXTRA_SLUG, raceSlug);
        intent.putExtra(EXTRA_EVENTID, event.getId());
        intent.putExtra(EXTRA_RANKINGS, true);
        intent.putExtra(EXTRA_APP_ASSETS, appAssets);
        setResult(RESULT_OK, intent);
        onBackPressed();
    }

    @Override
    public void setAppService(AppService service) {
        this.appService = service;
    }
}
