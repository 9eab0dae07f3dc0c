/*
 * Shows a registered athlete's profile and a table of their virtual-race results, which can be
 * switched between trainings and routes and filtered by event. On start the activity fills the
 * profile from the inscription extras and requests the race; only after the race arrives does it
 * request trainings and routes at the same time. Each answer is posted to its LiveData, and every
 * change reruns populatePicker, which collects the event ids of the active tab, picks a default
 * event and rebuilds the rows through populateTab and populateRegisters, marking one best
 * register. A failed race load shows a toast and goes back, while a failed trainings or routes
 * load leaves an empty list. Tapping a row hands the best and tapped registers to
 * ActivityTrainingDetail.
 */
package com.allefen.view_virtual.view;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.TableLayout;
import android.widget.TableRow;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.lifecycle.MutableLiveData;

import com.google.android.material.appbar.AppBarLayout;
import com.google.android.material.bottomsheet.BottomSheetDialog;
import com.allefen.core_commons.base.dao.api.DefaultCallback;
import com.allefen.core_commons.base.dao.api.UnifiedDefaultCallback;
import com.allefen.core_commons.base.utils.StringUtils;
import com.allefen.core_copernico.model.Inscription;
import com.allefen.core_copernico.model.virtual.Register;
import com.allefen.core_copernico.model.virtual.RouteResult;
import com.allefen.core_copernico.model.virtual.TrainingRegister;
import com.allefen.core_copernico.model.virtual.TrainingResult;
import com.allefen.core_copernico.service.virtualraces.VirtualRacesService;
import com.allefen.core_proxy.model.race.CVAppRaceResponse;
import com.allefen.core_proxy.model.race.CVBrand;
import com.allefen.core_proxy.model.race.CVEvent;
import com.allefen.core_proxy.model.race.CVRace;
import com.allefen.core_proxy.service.race.CVRaceService;
import com.allefen.core_virtual.model.inscription.CVInscription;
import com.allefen.view_commons.adapter.BottomList;
import com.allefen.view_commons.service.assets.AssetsService;
import com.allefen.view_commons.utils.ActivityExtraUtil;
import com.allefen.view_commons.view.widget.banners.BannerView;
import com.allefen.view_virtual.R;
import com.allefen.view_virtual.ViewVirtualApp;
import com.allefen.view_virtual.service.VVAnalyticsService;
import com.allefen.view_virtual.view.widget.VVTrainingItem;
import com.allefen.view_virtual.view.widget.VVTrainingItem_;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.Extra;
import org.androidannotations.annotations.ViewById;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.Locale;
import java.util.Objects;

import javax.inject.Inject;

@EActivity(R.layout.vv_activity_athlete_detail)
public class ActivityAthleteDetail extends AppCompatActivity {

    /**
     * Result key set to true when the athlete taps logout, so the calling screen can tell a logout
     * apart from a plain close.
     */
    public static final String EXTRA_LOGOUT = "activityathletedetail:logout";

    @ViewById
    protected AppBarLayout app_layout;
    @ViewById
    protected BannerView bannerView;
    @ViewById
    protected View layoutProfile;
    @ViewById
    protected View layoutSeparator, layoutSeparator2;
    @ViewById
    protected TextView textViewAthleteName, textViewBirthDate, textViewCountry, textViewDorsal, textViewGender, textViewCategory;
    @ViewById
    protected TableLayout tableLayout;
    @ViewById
    protected TextView buttonLogout;
    @ViewById
    protected TextView event_picker;
    @ViewById
    protected TextView switchRaces, switchTrainings;
    @ViewById
    protected TextView listEmptyRaces, listEmptyTrainings;
    @ViewById
    protected ProgressBar progressBar;

    @Inject
    protected VirtualRacesService virtualRacesService;
    @Inject
    protected CVRaceService raceService;
    @Inject
    protected AssetsService assetsService;
    @Inject
    protected VVAnalyticsService analyticsService;

    @Extra
    protected String appId;
    @Extra
    protected String raceId;
    @Extra
    protected String raceSlug;
    @Extra
    protected HashMap<String, String> inscriptionMap;

    /**
     * Set only when getRace succeeds; until then getEventDistance returns 0.
     */
    private CVRace currentRace;
    /**
     * A null value here means either still loading or failed; trainingsFailed tells the two apart.
     */
    private MutableLiveData<TrainingResult> currentTrainings = new MutableLiveData<>();
    private MutableLiveData<RouteResult> currentRoutes = new MutableLiveData<>();
    /**
     * Each flag is set before its null is posted, so when the observer runs, populatePicker
     * already sees the failure and stops showing the spinner.
     */
    private volatile boolean trainingsFailed, routesFailed;
    /**
     * Distinct event ids of the active tab in first-seen order; bottom-list positions index
     * straight into this list.
     */
    private final ArrayList<String> selectableEvents = new ArrayList<>();
    /**
     * Rows currently inside tableLayout, kept so they can be removed on the next rebuild; its size
     * also decides the odd/even shading of the next row.
     */
    private final ArrayList<TableRow> rows = new ArrayList<>();
    /**
     * Best register of the event on screen, passed to the detail screen with each tapped row.
     */
    private Register bestRegister;
    private SwitchStatus switchStatus = SwitchStatus.trainings;

    private enum SwitchStatus {
        trainings, routes
    }

    @AfterViews
    protected void init() {
        // Injection has to come first because every later call here uses the injected services.
        ViewVirtualApp.getInstance().getAppComponent().inject(this);
        analyticsService.currentRaceAndEvent(raceId, "");
        analyticsService.screenAtheleteDetail();
        // Observers are tied to this activity's lifecycle, so posted results are delivered on the
        // main thread while it is started.
        observeTrainingsAndRoutes();
        populateInscription();
        loadRace();
        initBanner();

        // Fluid effect on toolbar
        app_layout.addOnOffsetChangedListener((AppBarLayout.OnOffsetChangedListener) (appBarLayout, verticalOffset) -> {
            // Fades the profile as the toolbar collapses: with a scroll range of 200 and an offset
            // of -100, alpha is 1 - 0.5 = 0.5, then squared to 0.25; an offset of 0 gives 1 and
            // -200 gives 0. The zero guard avoids dividing by zero when nothing scrolls.
            int maxOffset = appBarLayout.getTotalScrollRange();
            if (maxOffset == 0)
                maxOffset = 1;
            float alpha = (float) verticalOffset / maxOffset;
            alpha = (float) Math.abs(alpha);
            alpha = 1.0f - alpha;
            alpha = (float) Math.pow(alpha, 2f);

            layoutProfile.setAlpha(alpha);
            layoutSeparator.setAlpha(alpha);
            event_picker.setAlpha(alpha);
            buttonLogout.setAlpha(alpha);
        });
    }

    // region init

    private String fixGender(String gender) {
        // Only "male" and "female" are translated; null and any other value are returned
        // unchanged.
        if (gender != null) {
            switch (gender) {
                case "male":
                    gender = getString(R.string.vv_male);
                    break;
                case "female":
                    gender = getString(R.string.vv_female);
                    break;
            }
        }

        return gender;
    }

    /**
     * Turns "1990-05-21" into "21/05/1990"; on null or an unparsable value the exception is logged
     * and the input is returned as is.
     */
    private String fixBirthDate(String birthDate) {
        try {
            SimpleDateFormat parser = new SimpleDateFormat("yyyy-MM-dd", Locale.getDefault());
            SimpleDateFormat formatter = new SimpleDateFormat("dd/MM/yyyy", Locale.getDefault());
            birthDate = formatter.format(Objects.requireNonNull(parser.parse(birthDate)));
        } catch (Exception e) {
            e.printStackTrace();
        }

        return birthDate;
    }

    private void observeTrainingsAndRoutes() {
        // The posted value is ignored because populatePicker reads both LiveData values itself.
        currentRoutes.observe(this, registers -> {
            populatePicker();
        });

        currentTrainings.observe(this, trainingRegisters -> {
            populatePicker();
        });
    }

    private void populateInscription() {
        CVInscription inscription = new CVInscription(inscriptionMap);
        textViewAthleteName.setText(inscription.fullName());
        textViewDorsal.setText(inscription.getDorsal());
        textViewCategory.setText(inscription.getCategory());
        textViewBirthDate.setText(fixBirthDate(inscription.getBirthday()));
        textViewGender.setText(fixGender(inscription.getGender()));
        textViewCountry.setText(inscription.getCountry());
    }

    protected void initBanner() {
        if (bannerView != null) {
            bannerView.setOnBannerEventListener(new BannerView.OnBannerEventListener() {
                @Override
                public void onInitFinished(boolean isBannerful, CVBrand brand) {
                    // The separator above the banner is hidden when the banner has no content.
                    if (!isBannerful)
                        layoutSeparator2.setVisibility(View.GONE);
                }

                @Override
                public boolean onBannerClick() {
                    return false;
                }
            });
            bannerView.setVisibility(View.VISIBLE);
            bannerView.setDark(true);
            bannerView.setFragmentManager(getSupportFragmentManager());
            bannerView.init(this, assetsService, raceSlug, "athlete_pre_tracking");
        }
    }

    private void loadRace() {
        // Loading state: only the spinner shows until a tab's data arrives.
        progressBar.setVisibility(View.VISIBLE);
        event_picker.setVisibility(View.GONE);
        tableLayout.setVisibility(View.GONE);
        listEmptyRaces.setVisibility(View.GONE);
        listEmptyTrainings.setVisibility(View.GONE);

        raceService.getRace(raceId, getString(R.string.display_language), new DefaultCallback<CVAppRaceResponse>() {
            @Override
            public void onSuccess(CVAppRaceResponse response) {
                // A response with no race data is handled like a failure and closes the screen.
                if (response != null && response.getData() != null && response.getData().getRace() != null) {
                    currentRace = response.getData().getRace();
                    // Both lists are requested only after currentRace is set, so event distances
                    // are available when rows are ranked.
                    loadTrainings();
                    loadRoutes();
                } else
                    onFailure(null, 0);
            }

            @Override
            public void onFailure(String message, int code) {
                failAndExit();
            }
        });
    }

    // endregion

    // region api

    private void loadTrainings() {
        virtualRacesService.getTrainings(appId, raceSlug, new Inscription(inscriptionMap), new UnifiedDefaultCallback<TrainingResult>() {
            @Override
            public void onResult(boolean isSuccessful, TrainingResult result, String message, int code) {
                // postValue lets the callback deliver the result from any thread.
                if (isSuccessful)
                    currentTrainings.postValue(result);
                else {
                    trainingsFailed = true;
                    currentTrainings.postValue(null);
                }
            }
        });
    }

    private void loadRoutes() {
        CVInscription inscription = new CVInscription(inscriptionMap);
        virtualRacesService.getRoutes(appId, raceSlug, inscription.getChip(), new UnifiedDefaultCallback<RouteResult>() {
            @Override
            public void onResult(boolean isSuccessful, RouteResult result, String message, int code) {
                if (isSuccessful)
                    currentRoutes.postValue(result);
                else {
                    routesFailed = true;
                    currentRoutes.postValue(null);
                }
            }
        });
    }

    protected void failAndExit() {
        // Skips the toast and back navigation if the screen is already closing, for example when
        // the callback arrives after the user left.
        if (!isDestroyed() && !isFinishing()) {
            Toast.makeText(this, R.string.error_occurred, Toast.LENGTH_SHORT).show();
            onBackPressed();
        }
    }

    // endregion

    private ArrayList<Register> getVisibleRegisters() {
        ArrayList<Register> result = new ArrayList<>();

        // Returns only the active tab's list, or an empty list while that tab has no value.
        if (switchStatus == SwitchStatus.routes && currentRoutes.getValue() != null)
            result.addAll(currentRoutes.getValue().getData());

        if (switchStatus == SwitchStatus.trainings && currentTrainings.getValue() != null)
            result.addAll(currentTrainings.getValue().getData());

        return result;
    }

    /**
     * Shows the spinner and returns while the active tab's data is still pending, that is null and
     * not failed; otherwise it rebuilds the event list and the table.
     */
    protected void populatePicker() {
        event_picker.setVisibility(View.VISIBLE);
        progressBar.setVisibility(View.GONE);

        if (switchStatus == SwitchStatus.routes && currentRoutes.getValue() == null && !routesFailed) {
            progressBar.setVisibility(View.VISIBLE);
            return;
        }

        if (switchStatus == SwitchStatus.trainings && currentTrainings.getValue() == null && !trainingsFailed) {
            progressBar.setVisibility(View.VISIBLE);
            return;
        }

        // The default is the first non-null event id seen; if none exists it stays null and
        // populateTab hides the picker.
        String defaultEvent = null;
        selectableEvents.clear();
        ArrayList<Register> registers = getVisibleRegisters();
        if (registers != null)
            for (Register r : registers) {
                if (r.getEventId() != null && !selectableEvents.contains(r.getEventId())) {
                    selectableEvents.add(r.getEventId());
                    if (defaultEvent == null)
                        defaultEvent = r.getEventId();
                }
            }

        populateTab(defaultEvent, registers);
    }

    /**
     * Shows the chosen event on the picker, keeps only the registers whose event id equals it, and
     * renders them.
     */
    private void populateTab(String currentEvent, ArrayList<Register> registers) {
        tableLayout.setVisibility(View.GONE);
        listEmptyRaces.setVisibility(View.GONE);
        listEmptyTrainings.setVisibility(View.GONE);

        if (StringUtils.isEmpty(currentEvent))
            event_picker.setVisibility(View.INVISIBLE);
        else {
            event_picker.setText(currentEvent);
            event_picker.setVisibility(View.VISIBLE);
        }

        ArrayList<Register> currentRegisters = new ArrayList<>();
        for (Register r : registers)
            if (StringUtils.isEqual(r.getEventId(), currentEvent))
                currentRegisters.add(r);

        populateRegisters(currentRegisters, currentEvent);
    }

    private void populateRegisters(ArrayList<Register> registers, String currentEvent) {
        listEmptyRaces.setVisibility(View.GONE);
        listEmptyTrainings.setVisibility(View.GONE);

        // An empty selection shows the empty message that belongs to the active tab.
        if (registers == null || registers.size() == 0) {
            tableLayout.setVisibility(View.GONE);

            if (switchStatus == SwitchStatus.routes)
                listEmptyRaces.setVisibility(View.VISIBLE);

            if (switchStatus == SwitchStatus.trainings)
                listEmptyTrainings.setVisibility(View.VISIBLE);
        } else {
            tableLayout.setVisibility(View.VISIBLE);

            // Previous rows are removed first so rebuilding never duplicates entries.
            for (TableRow r : rows)
                tableLayout.removeView(r);
            rows.clear();

            // The best register is found before sorting, and orderRegisters sorts this list in
            // place.
            bestRegister = getBestRegister(registers, currentEvent);
            orderRegisters(registers, currentEvent);

            for (Register r : registers) {
                try {
                    // An error on one row is logged and skipped so the remaining rows are still
                    // added.
                    addRegister(r, StringUtils.isEqual(r.getId(), bestRegister.getId()));
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
    }

    private void addRegister(Register register, boolean isBest) {
        VVTrainingItem row = VVTrainingItem_.build(this);
        row.setRegister(register, isBest);
        // The first row, at index 0, is even, and shading then alternates.
        row.setOddity(rows.size() % 2 == 1);
        // The register id is kept as the tag so the click handler can look the register up again.
        row.setTag(register.getId());
        row.setOnClickListener(v -> onItemClicked((String) v.getTag()));
        rows.add(row);
        tableLayout.addView(row);
    }

    /**
     * The picker text is the event id that populateTab last set.
     */
    private String getCurrentEventId() {
        return event_picker.getText().toString();
    }

    private void onItemClicked(String id) {
        analyticsService.eventAthleteDetailRegister(id);
        // In trainings mode the tapped register comes from the training list; in routes mode it
        // comes from the route list; it is passed as currentRegister.
        Register currentTrainingRegister = switchStatus == SwitchStatus.trainings ? getTrainingRegister(id) : null;
        Register currentRouteRegister = switchStatus == SwitchStatus.routes ? getRouteRegister(id) : currentTrainingRegister;
        String transactionName = ActivityTrainingDetail.class.toString();

        // Registers are stored under transactionName before the detail screen starts, and the same
        // name is passed to it so it can read them back.
        new ActivityExtraUtil.Writer(this, transactionName)
                .putExtra("bestRegister", bestRegister)
                .putExtra("currentRegister", currentRouteRegister)
                .write();
        ActivityTrainingDetail_.intent(this)
                .appId(appId)
                .raceId(raceId)
                .raceSlug(raceSlug)
                .isTraining(switchStatus == SwitchStatus.trainings)
                .transactionName(transactionName)
                .start();
    }

    /**
     * While the current best is short of the event distance, any longer register replaces it; once
     * the best reaches the distance, only registers at least that long with a lower mean pace
     * replace it. With a 5000 m event: A 4000 m is taken first, B 4500 m replaces A, C 5100 m
     * replaces B, then D 6000 m in 1500 replaces C only if its pace 1500/6000 = 0.25 is below
     * bestPace.
     */
    private Register getBestRegister(ArrayList<Register> registers, String currentEvent) {
        // If the event is not found the distance is 0, so every register counts as reaching it.
        double distance = getEventDistance(currentEvent);

        Register result = null;
        double bestPace = 0;
        for (Register register : registers) {
            if (!StringUtils.isEqual(register.getEventId(), currentEvent))
                continue;

            if (result == null) { // First candidate
                bestPace = register.getTotalPace();
                result = register;
            } else {
                if (result.getTotalDistance() < distance) { // Is better a more near
                    if (register.getTotalDistance() > result.getTotalDistance()) { // Is more near
                        bestPace = register.getTotalPace();
                        result = register;
                    }
                } else { // Lap is valid
                    double pace = register.getTotalTime() / register.getTotalDistance(); // Mean pace
                    if (register.getTotalDistance() >= distance && pace < bestPace) { // Is better now
                        bestPace = pace;
                        result = register;
                    }
                }
            }
        }

        return result;
    }

    /**
     * Returns the training with this id, or null when trainings are not loaded or no id matches.
     */
    private Register getTrainingRegister(String registerId) {
        if (currentTrainings.getValue() != null && currentTrainings.getValue().getData() != null)
            for (TrainingRegister t : currentTrainings.getValue().getData())
                if (StringUtils.isEqual(t.getId(), registerId))
                    return t;

        return null;
    }

    private Register getRouteRegister(String registerId) {
        if (currentRoutes.getValue() != null && currentRoutes.getValue().getData() != null)
            for (Register t : currentRoutes.getValue().getData())
                if (StringUtils.isEqual(t.getId(), registerId))
                    return t;

        return null;
    }

    /**
     * Events are matched by name against the event id shown on the picker; the distance is
     * returned in meters, or 0 when the race is not loaded or nothing matches.
     */
    private double getEventDistance(String currentEvent) {
        if (currentRace != null && currentRace.getEvents() != null) {
            for (CVEvent event : currentRace.getEvents()) {
                if (StringUtils.isEqual(event.getName(), currentEvent))
                    return event.getDistanceInMeters().floatValue();
            }
        }

        return 0;
    }

    private void orderRegisters(ArrayList<Register> registers, String currentEvent) {
        final double distance = getEventDistance(currentEvent);

        // If either register is short of the event distance, longer ones come first, so 6000 m
        // sorts before 4000 m; when both reach it, the lower total pace comes first.
        Collections.sort(registers, (o1, o2) -> {
            if (o1.getTotalDistance() < distance || o2.getTotalDistance() < distance)
                return Double.compare(o2.getTotalDistance(), o1.getTotalDistance());

            // Both are >= valid
            return Double.compare(o1.getTotalPace(), o2.getTotalPace());
        });
    }

    // region on click

    @Click
    protected void closeClicked() {
        onBackPressed();
    }

    @Override
    public void onBackPressed() {
        // Logged for every back navigation, including closeClicked and failAndExit.
        analyticsService.eventClose(getClass().getSimpleName());
        super.onBackPressed();
    }

    @Click
    protected void event_pickerClicked() {
        // Index of the current event so the bottom list can preselect it, or -1 when it is not in
        // the list.
        String currentEvent = getCurrentEventId();
        int index = -1;
        ArrayList<String> pos = new ArrayList<>();

        analyticsService.eventAthleteDetailEventPicker(currentEvent);
        for (int i = 0; i < selectableEvents.size(); i++) {
            pos.add(selectableEvents.get(i));
            if (selectableEvents.get(i).equals(currentEvent))
                index = i;
        }

        BottomList bottomList = new BottomList();
        BottomSheetDialog dialog = new BottomSheetDialog(this, R.style.BottomSheetDialog);
        // Choosing an item closes the sheet and rebuilds the table for that event from the active
        // tab's registers; position matches selectableEvents because pos was copied from it in the
        // same order.
        bottomList.showBottomListview(dialog, this, pos, (view, position) -> {
            dialog.cancel();
            populateTab(selectableEvents.get(position), getVisibleRegisters());
        }, index);
    }

    @Click
    protected void buttonLogoutClicked() {
        analyticsService.eventAthleteDetailLogout();
        // Returns RESULT_OK with the logout flag and closes this screen.
        Intent result = new Intent();
        result.putExtra(EXTRA_LOGOUT, true);
        setResult(Activity.RESULT_OK, result);
        finish();
    }

    // endregion

    @Click
    protected void switchTrainingsClicked() {
        analyticsService.eventAthleteDetailSwitchTrainings();
        // Highlights the trainings option and clears the highlight from races.
        switchTrainings.setBackgroundResource(R.drawable.vv_option_selected);
        switchTrainings.setTextColor(Color.WHITE);
        switchRaces.setBackgroundResource(0);
        switchRaces.setTextColor(Color.BLACK);

        // The status must be set before populatePicker, which reads it to choose the list, or show
        // the spinner if trainings are still loading.
        switchStatus = SwitchStatus.trainings;
        populatePicker();
    }

    @Click
    protected void switchRacesClicked() {
        analyticsService.eventAthleteDetailSwitchRaces();
        switchRaces.setBackgroundResource(R.drawable.vv_option_selected);
        switchRaces.setTextColor(Color.WHITE);
        switchTrainings.setBackgroundResource(0);
        switchTrainings.setTextColor(Color.BLACK);

        // Same order as for trainings: set routes mode, then rebuild or wait for pending route
        // data.
        switchStatus = SwitchStatus.routes;
        populatePicker();
    }

}
