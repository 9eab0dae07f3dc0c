/*
 * Shows the detail of one race event: it fetches the race through the proxy race service, picks
 * the event whose id was configured, fetches the Copernico race, and for some events asks the
 * virtual races service which event and route map to show, then fills the info widget, route map
 * and buttons. The host must call configure and then load. It can use afterViewCreated to defer
 * work until the views are bound, and it handles navigation through the back and next runnables.
 * Failures show a toast when a context exists and then go through the same back path as the close
 * button.
 */
package com.allefen.view_virtual.view.fragment;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.Fragment;

import com.google.android.gms.maps.model.LatLng;
import com.allefen.core_commons.base.dao.api.DefaultCallback;
import com.allefen.core_commons.base.dao.api.UnifiedDefaultCallback;
import com.allefen.core_copernico.model.CalculatedEventResponse;
import com.allefen.core_copernico.model.DataRace;
import com.allefen.core_copernico.model.Event;
import com.allefen.core_copernico.model.Inscription;
import com.allefen.core_copernico.model.MapDetail;
import com.allefen.core_copernico.model.Point;
import com.allefen.core_copernico.model.Race;
import com.allefen.core_copernico.service.race.RaceService;
import com.allefen.core_copernico.service.virtualraces.VirtualRacesService;
import com.allefen.core_proxy.model.race.CVAppRaceResponse;
import com.allefen.core_proxy.model.race.CVEvent;
import com.allefen.core_proxy.model.race.CVLatLng;
import com.allefen.core_proxy.model.race.CVMap;
import com.allefen.core_proxy.model.race.CVRace;
import com.allefen.core_proxy.service.race.CVRaceService;
import com.allefen.view_commons.service.app.AppService;
import com.allefen.view_commons.service.assets.AssetsService;
import com.allefen.view_commons.view.widget.banners.BannerView;
import com.allefen.view_virtual.R;
import com.allefen.view_virtual.ViewVirtualApp;
import com.allefen.view_virtual.service.VVAnalyticsService;
import com.allefen.view_virtual.utils.MapUtils;
import com.allefen.view_virtual.view.widget.ResultMap;
import com.allefen.view_virtual.view.widget.VVEventInfo;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EFragment;
import org.androidannotations.annotations.ViewById;

import java.util.HashMap;
import java.util.List;

import javax.inject.Inject;

@EFragment(R.layout.vv_fragment_event_detail)
public class FragmentEventDetail extends Fragment {

    /**
     * All injected services stay null until init runs the component injection, so a load call
     * before that returns without any request.
     */
    @Inject
    protected VirtualRacesService virtualRacesService;
    @Inject
    protected CVRaceService raceService;
    @Inject
    protected AppService appService;
    @Inject
    protected AssetsService assetsService;
    @Inject
    protected RaceService copRaceService;
    @Inject
    protected VVAnalyticsService analyticsService;

    @ViewById
    protected ResultMap resultTrackMap;
    @ViewById
    protected VVEventInfo eventInfo;
    @ViewById
    protected View close;
    @ViewById
    protected View topToolbar;
    @ViewById
    protected BannerView bannerView;
    @ViewById
    protected TextView buttonNext;
    @ViewById
    protected TextView buttonGoToDeparture;
    @ViewById
    protected View viewContent;
    @ViewById
    protected View progressBar;
    @ViewById
    protected View textViewNoMap;
    @ViewById
    protected View viewDepartureSeparator;

    /**
     * Runs on the close button and on every failure path; when it is null those paths only record
     * analytics.
     */
    private Runnable onBackRequested;
    private Runnable onNextListener;

    /*
     * State passed in configure
     */
    protected String appId;
    protected String eventId;
    protected String raceId;
    protected String raceSlug;
    protected String copernicoId;
    protected HashMap<String, String> inscriptionMap;
    /**
     * When true, eventInfo gets the opposite flags and populateEvent leaves the next button as the
     * layout sets it.
     */
    protected boolean forTraining = false;

    /**
     * Set from each successful race response and read by getCurrentEvent.
     */
    private CVRace currentRace = null;
    /**
     * Set from the first route point in populateEvent and read by the departure button; it stays
     * null while no route has been shown.
     */
    private CVLatLng startPosition = null;
    private boolean viewCreated = false;
    /*
     * Runnable deferred until the views have been created
     */
    private Runnable onAfterViewCreatedRunner;

    /**
     * AndroidAnnotations calls this once the views are bound, so views and services both become
     * usable here.
     */
    @AfterViews
    protected void init() {
        ViewVirtualApp.getInstance().getAppComponent().inject(this);

        eventInfo.setHandler(new Handler());

        viewCreated = true;
        // Only the last runner passed before the views existed is kept, and it runs once and is
        // then cleared so a later init does not repeat it.
        if (onAfterViewCreatedRunner != null) {
            onAfterViewCreatedRunner.run();
            onAfterViewCreatedRunner = null;
        }
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
    }

    @Click
    protected void closeClicked() {
        analyticsService.eventClose(getClass().getSimpleName());

        // Goes through onBackPressed, so a close records both the close event and the back event.
        onBackPressed();
    }

    private void onBackPressed() {
        analyticsService.eventEventDetailBack();

        if (onBackRequested != null) {
            onBackRequested.run();
        }
    }

    /**
     * Only stores values and starts nothing, but loadEvent and populateEvent read all of them, so
     * this must come before load.
     */
    public void configure(
            String appId,
            String eventId,
            String raceId,
            String raceSlug,
            String copernicoId,
            boolean forTraining,
            HashMap<String, String> inscriptionMap
    ) {
        this.appId = appId;
        this.eventId = eventId;
        this.raceId = raceId;
        this.raceSlug = raceSlug;
        this.copernicoId = copernicoId;
        this.forTraining = forTraining;
        this.inscriptionMap = inscriptionMap;
    }

    public void load() {
        loadEvent();
    }

    @Override
    public void onDestroy() {
        // The map view is null if the views were never bound, and release is then skipped.
        if (resultTrackMap != null) {
            resultTrackMap.release();
        }
        super.onDestroy();
    }

    @Click
    protected void buttonGoToDepartureClicked() {
        analyticsService.eventEventDetailToDeparture();

        // A null startPosition or a missing maps app makes this throw, and the catch then turns
        // the click into a no-op. For a first route point of 40.4, -3.7 the URI is
        // google.navigation:mode=w&q=40.4,-3.7.
        try {
            Uri location = Uri.parse("google.navigation:mode=w&q=" + startPosition.getLat() + "," + startPosition.getLng());
            Intent intentMap = new Intent(Intent.ACTION_VIEW, location);
            intentMap.setPackage("com.google.android.apps.maps");
            startActivity(intentMap);
        } catch (Exception e) {
            // Nothing to do here
        }
    }

    @Click
    protected void buttonNextClicked() {
        analyticsService.eventEventDetailNext();

        if (onNextListener != null) {
            onNextListener.run();
        }
    }

    public void setOnBackRequestedListener(Runnable onBack) {
        onBackRequested = onBack;
    }

    public void setOnNextListener(Runnable onNext) {
        onNextListener = onNext;
    }

    public void hideBackButton() {
        analyticsService.eventEventDetailHideBack();

        if (topToolbar != null) {
            topToolbar.setVisibility(View.GONE);
        }
    }

    /**
     * Runs the runner at once if init has already run, and otherwise stores it for init, replacing
     * any runner stored before.
     */
    public void afterViewCreated(Runnable runner) {
        if (viewCreated) {
            runner.run();
        } else {
            onAfterViewCreatedRunner = runner;
        }
    }

    private void loadMap(CVEvent event) {
        loadCopRace(event);
    }

    /**
     * Only events with virtual mode 2 go through the remote calculation. Other events are shown
     * with the map they already carry, and failIfRaceStarted is passed on unchanged in both cases.
     */
    private void calculateEvent(final CVEvent event, final DataRace race, boolean failIfRaceStarted) {
        if (event != null && event.hasVirtualMode(2)) {
            virtualRacesService.calculateEvent(appId, raceSlug, event.getDistanceInMeters().floatValue(), event.getName(), new Inscription(inscriptionMap), new Point(), new UnifiedDefaultCallback<CalculatedEventResponse>() {
                @Override
                public void onResult(boolean created, CalculatedEventResponse response, String rawResult, int resultCode) {
                    String data;
                    // A created response with non-empty data, such as "10K Night", names the event
                    // to look up in the Copernico race. Otherwise the CVEvent's own name is used.
                    if (created && response != null && response.getData() != null && response.getData().length() > 0) {
                        data = response.getData();
                    } else {
                        data = event.getName();
                    }

                    if (data == null || data.length() == 0) {
                        data = "_"; // Invalid name to compare, so ends with matchingEvent null
                    }

                    // The match ignores case, so "10k night" in the race matches the name "10K
                    // Night".
                    Event matchingEvent = FragmentEventDetail.this.getCurrentEvent(race, data);

                    CVMap map = null;
                    // A null matchingEvent makes getMapDetail throw, and a null result makes
                    // getPoints throw; both cases end in this catch with map still null.
                    try {
                        MapDetail mapDetail = FragmentEventDetail.this.getMapDetail(matchingEvent);
                        map = MapUtils.toCVMap(mapDetail.getPoints());
                    } catch (Exception e) {
                        Log.e(FragmentEventDetail.class.toString(), "No map, no matching event names", e);
                    }

                    // If there is no map from active event service, assign the current assigned to the CVEvent
                    if (map == null || map.getRoute().size() == 0) {
                        // The event's own map may also be null, and populateEvent then shows the
                        // no-map state.
                        map = event.getMap();
                    }

                    // This changes the CVEvent held inside currentRace, so later calls to
                    // getCurrentEvent return it with this map.
                    event.setMap(map);

                    FragmentEventDetail.this.populateEvent(event, failIfRaceStarted);
                }
            });
        } else {
            populateEvent(event, failIfRaceStarted);
        }
    }

    /**
     * Returns the first map flagged main, or null when maps exist but none is main. With no maps
     * it builds a main detail from the event's single map. A null event throws here, which
     * calculateEvent catches.
     */
    private MapDetail getMapDetail(Event event) throws NullPointerException {
        if (event != null && event.getMaps() != null && event.getMaps().size() > 0) {
            for (MapDetail mapDetail : event.getMaps()) {
                if (Boolean.TRUE.equals(mapDetail.getMain())) {
                    return mapDetail;
                }
            }
        }
        else {
            MapDetail mapDetail = new MapDetail();
            mapDetail.setPoints(event.getMap().getPoints());
            mapDetail.setMain(true);
            return mapDetail;
        }
        return null;
    }

    /**
     * eventName is the receiver, so it must not be null; the "_" fallback in calculateEvent
     * ensures this, while a null name in the list just fails to match.
     */
    private Event getCurrentEvent(DataRace race, String eventName) {
        if (race != null && race.getEvents() != null) {
            for (Event event : race.getEvents()) {
                if (eventName.equalsIgnoreCase(event.getName())) {
                    return event;
                }
            }
        }
        return null;
    }

    private void loadCopRace(final CVEvent event) {
        copRaceService.get(copernicoId, new UnifiedDefaultCallback<Race>() {
            @Override
            public void onResult(boolean success, Race race, String rawResponse, int errorCode) {
                if (success && race != null && race.hasValidData()) {
                    // With valid Copernico data, started events keep the next button visible.
                    calculateEvent(event, race.getDataRace(), false);
                } else {
                    // Without Copernico data, failIfRaceStarted is true outside training, so a
                    // started event hides the next button.
                    calculateEvent(event, null, !forTraining);
                }
            }
        });
    }

    /**
     * Shows the progress bar in place of the content; populateEvent swaps them back once an event
     * has been resolved.
     */
    private void loadEvent() {
        if (viewContent != null) {
            viewContent.setVisibility(View.GONE);
        }
        if (progressBar != null) {
            progressBar.setVisibility(View.VISIBLE);
        }

        // Without injected services or an attached context nothing is requested, and the progress
        // bar stays up.
        if (raceService != null && getContext() != null) {
            // The display language is read from resources, so the race text follows the app's
            // locale resources.
            final String language = getString(R.string.display_language);
            raceService.getRace(raceId, language, new DefaultCallback<CVAppRaceResponse>() {
                @Override
                public void onSuccess(CVAppRaceResponse response) {
                    if (response != null && response.isOk(true)) {
                        currentRace = response.getData().getRace();
                        CVEvent event = FragmentEventDetail.this.getCurrentEvent();

                        if (event != null) {
                            loadMap(event);
                        } else {
                            // A missing event is handled through onFailure, so it ends in
                            // failAndExit just like a request error.
                            onFailure(null, 0);
                        }
                    } else {
                        onFailure(null, 0);
                    }
                }

                @Override
                public void onFailure(String error, int status) {
                    failAndExit();
                }
            });
        }
    }

    /**
     * Matches on the configured eventId by exact, case-sensitive equality and returns null before
     * any race has loaded.
     */
    public CVEvent getCurrentEvent() {
        if (currentRace != null && currentRace.getEvents() != null && eventId != null) {
            for (CVEvent event : currentRace.getEvents()) {
                if (event.getId().equals(eventId)) {
                    return event;
                }
            }
        }

        return null;
    }

    /**
     * Skips the toast when the fragment has no context, but still requests the back action.
     */
    protected void failAndExit() {
        if (getContext() != null) {
            Toast.makeText(getContext(), R.string.error_occurred, Toast.LENGTH_SHORT).show();
        }
        onBackPressed();
    }

    protected void populateEvent(CVEvent event, boolean failIfRaceStarted) {
        // Callbacks can arrive after the fragment has been detached or removed, or before the
        // views are bound, and all of these return without touching any view.
        if (isDetached() || isRemoving() || viewContent == null) {
            return;
        }

        viewContent.setVisibility(View.VISIBLE);
        progressBar.setVisibility(View.GONE);

        if (event != null) {
            // The two flags are always opposites, derived from forTraining.
            eventInfo.bind(event, !forTraining, forTraining);

            analyticsService.currentRaceAndEvent(raceId, eventId);
            analyticsService.screenEventDetail();

            // A route with points shows the map and the departure button; a null or empty route
            // shows the no-map text instead.
            if (event.getMap() != null && event.getMap().getRoute() != null && event.getMap().getRoute().size() != 0) {
                textViewNoMap.setVisibility(View.GONE);
                resultTrackMap.setVisibility(View.VISIBLE);
                buttonGoToDeparture.setVisibility(View.VISIBLE);
                viewDepartureSeparator.setVisibility(View.VISIBLE);

                List<LatLng> latLngList = MapUtils.toLatLng(event.getMap());
                resultTrackMap.populateMap(getChildFragmentManager(), latLngList);

                if (event.getMap() != null && event.getMap().getRoute().size() > 0) {
                    // The size check above guarantees an element at index 0, and it becomes the
                    // departure target.
                    startPosition = (CVLatLng) event.getMap().getRoute().get(0);
                }
            } else {
                textViewNoMap.setVisibility(View.VISIBLE);
                resultTrackMap.setVisibility(View.GONE);
                buttonGoToDeparture.setVisibility(View.GONE);
                viewDepartureSeparator.setVisibility(View.GONE);
            }

            // The next button is visible only for a started, unfinished event whose Copernico
            // lookup succeeded; finished, future or unverified started events hide it.
            if (!forTraining) {
                if (event.isFinished()) {
                    // Race finished, no show inscription
                    buttonNext.setVisibility(View.GONE);
                } else {
                    if (event.isStarted()) {
                        if (failIfRaceStarted) {
                            // No inscriptions on process or current
                            buttonNext.setVisibility(View.GONE);
                        } else {
                            buttonNext.setVisibility(View.VISIBLE);
                        }
                    } else {
                        // No inscriptions on future
                        buttonNext.setVisibility(View.GONE);
                    }
                }
            }
        }
    }

}
