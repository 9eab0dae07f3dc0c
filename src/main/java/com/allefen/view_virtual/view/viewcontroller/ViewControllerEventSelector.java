/*
 * Drives an event-selection screen for a virtual race by chaining asynchronous service calls and
 * reporting each result to a ViewListener. configure() must run before init(), and
 * setViewListener() before init(), since init reads the inscription and raceId and calls the
 * listener. init loads the race, optionally revalidates the inscription, loads the Copernico race,
 * then fills the event list, the workout count and the banner in that order. Choosing an event
 * starts a second chain: geo permissions, battery permissions, event calculation, map resolution
 * and finally a tracking payload handed to the tracking service. All steps share state through the
 * instance fields, which can be saved to and restored from a Bundle.
 */
package com.allefen.view_virtual.view.viewcontroller;

import android.content.Context;
import android.os.Bundle;
import android.util.Log;

import com.allefen.core_commons.base.dao.api.DefaultCallback;
import com.allefen.core_commons.base.dao.api.UnifiedDefaultCallback;
import com.allefen.core_commons.base.utils.StringUtils;
import com.allefen.core_copernico.model.CalculatedEventResponse;
import com.allefen.core_copernico.model.DataRace;
import com.allefen.core_copernico.model.Event;
import com.allefen.core_copernico.model.Inscription;
import com.allefen.core_copernico.model.MapDetail;
import com.allefen.core_copernico.model.Point;
import com.allefen.core_copernico.model.Race;
import com.allefen.core_copernico.model.virtual.TrainingResult;
import com.allefen.core_copernico.service.race.RaceService;
import com.allefen.core_copernico.service.virtualraces.VirtualRacesService;
import com.allefen.core_proxy.model.race.CVAppRace;
import com.allefen.core_proxy.model.race.CVAppRaceResponse;
import com.allefen.core_proxy.model.race.CVEvent;
import com.allefen.core_proxy.model.race.CVMap;
import com.allefen.core_proxy.model.race.CVRace;
import com.allefen.core_proxy.model.race.CVRaceStatus;
import com.allefen.core_proxy.service.race.CVRaceService;
import com.allefen.core_virtual.model.inscription.CVInscription;
import com.allefen.core_virtual.model.tracking.CVTrackingPayload;
import com.allefen.core_virtual.service.inscription.CVInscriptionService;
import com.allefen.core_virtual.service.tracking.CVTrackingService;
import com.allefen.view_commons.service.assets.AssetsService;
import com.allefen.view_virtual.R;
import com.allefen.view_virtual.ViewVirtualApp;
import com.allefen.view_virtual.utils.MapUtils;
import com.allefen.view_virtual.utils.ViewInstanceUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import javax.inject.Inject;

/**
 * Subclasses supply the training flag, item-click handling and extra saved state; everything else
 * is shared here.
 */
public abstract class ViewControllerEventSelector {

    @Inject
    protected RaceService copRaceService;

    @Inject
    protected CVRaceService raceService;

    @Inject
    protected CVInscriptionService inscriptionService;

    @Inject
    protected CVTrackingService trackingService;

    @Inject
    protected VirtualRacesService virtualRacesService;

    @Inject
    protected AssetsService assetsService;

    /**
     * Display language read once from resources and sent with the race request.
     */
    private final String lang;

    protected ViewListener viewListener;

    private CVInscription inscription;

    private String raceSlug;

    private CVRace currentRace;

    private CVAppRace currentAppRace;

    /**
     * Stays null when the Copernico fetch fails or returns invalid data; later lookups handle the
     * null by finding no event.
     */
    private DataRace copRace;

    protected String raceId;
    private boolean inscriptionInjected;
    private HashMap<String, String> inscriptionMap;
    private String appId;
    private String eventId;
    private String eventName;
    private String eventDistance;
    private String copernicoId;

    /**
     * Event the user chose to run; set by navigateToEvent and used by every later step of the
     * tracking chain.
     */
    private CVEvent goEvent;

    public ViewControllerEventSelector(Context context) {
        // Fills the @Inject service fields; it must run before any method that uses a service.
        ViewVirtualApp.getInstance().getAppComponent().inject(this);

        lang = context.getString(R.string.display_language);
    }

    public void setViewListener(ViewListener viewListener) {
        this.viewListener = viewListener;
    }

    public void init() {
        populateInscription();

        loadSMRace();
    }

    /**
     * A null inscription ends the screen through failAndExit; otherwise the name and dorsal are
     * shown.
     */
    private void populateInscription() {
        if (inscription == null) {
            viewListener.failAndExit();
        }
        else {
            viewListener.populateInscription(inscription.fullName(), inscription.getDorsal());
        }
    }

    private void loadSMRace() {
        // On success this stores the slug, the Copernico id (only when the live section and its
        // Copernico part are present) and the race, then continues with validateInscription. A
        // null, not-ok or race-less response is routed to onFailure, so both paths end in
        // failAndExit.
        raceService.getRace(raceId, lang, new DefaultCallback<CVAppRaceResponse>() {
            @Override
            public void onSuccess(CVAppRaceResponse appRaceResponse) {
                if (appRaceResponse != null && appRaceResponse.isOk(true) && appRaceResponse.getData().getRace() != null) {
                    CVRace race = appRaceResponse.getData().getRace();

                    raceSlug = race.getSlug();

                    if (appRaceResponse.getData().getLive() != null && appRaceResponse.getData().getLive().getCopernico() != null) {
                        copernicoId = appRaceResponse.getData().getLive().getCopernico().getId();
                    }

                    currentRace = race;
                    currentAppRace = appRaceResponse.getData();

                    viewListener.populateRace(StringUtils.isEmpty(race.getName()) ? "" : race.getName());

                    validateInscription();
                }
                else {
                    onFailure(null, 0);
                }
            }

            @Override
            public void onFailure(String error, int statusCode) {
                viewListener.failAndExit();
            }
        });
    }

    private void validateInscription() {
        // Validation is skipped when the inscription was injected or when the race has no virtual
        // form. In both cases the chain continues straight to loadCopRace.
        if (inscriptionInjected || currentAppRace == null || currentAppRace.getVirtualRace() == null || currentAppRace.getVirtualRace().getForm() == null) {
            loadCopRace();
        }
        else {
            inscriptionService.validateInscription(raceId, inscription, currentAppRace.getVirtualRace().getForm(), new DefaultCallback<CVInscription>() {
                // A null result exits the screen, while a service failure still continues to
                // loadCopRace with the existing inscription. Because result is assigned to
                // inscriptionMap, CVInscription is itself a HashMap of strings, so both fields
                // then hold the same object.
                @Override
                public void onSuccess(CVInscription result) {
                    if (result == null) {
                        viewListener.failAndExit();
                    }
                    else {
                        inscription = result;
                        inscriptionMap = result;

                        loadCopRace();
                    }
                }

                @Override
                public void onFailure(String error, int statusCode) {
                    loadCopRace();
                }
            });
        }
    }

    private void loadCopRace() {
        copRaceService.get(copernicoId, new UnifiedDefaultCallback<Race>() {
            @Override
            public void onResult(boolean ok, Race race, String copernicoErrorId, int copernicoErrorStatusCode) {
                if (ok && race != null && race.hasValidData()) {
                    copRace = race.getDataRace();
                }

                populateRace();

                checkWorkouts();

                viewListener.initBanner(assetsService, raceSlug);
            }
        });
    }

    /**
     * True only when at least one selector (id, name or distance) was configured and it matches an
     * event of the loaded race.
     */
    protected boolean hasEventFixed() {
        return ((!StringUtils.isEmpty(eventId) || !StringUtils.isEmpty(eventName) || !StringUtils.isEmpty(eventDistance)) && getCurrentEvent() != null);
    }

    /**
     * Tries the selectors in priority order: exact id, then name ignoring case, then distance
     * ignoring case. Example: with eventId "e9" matching nothing and eventName "10K", an event
     * named "10k" is returned.
     */
    public CVEvent getCurrentEvent() {
        if (currentRace != null && currentRace.getEvents() != null) {
            if (eventId != null) {
                for (CVEvent event : currentRace.getEvents()) {
                    if (event.getId().equals(eventId)) {
                        return event;
                    }
                }
            }

            if (eventName != null) {
                for (CVEvent event : currentRace.getEvents()) {
                    if (event.getName().equalsIgnoreCase(eventName)) {
                        return event;
                    }
                }
            }

            if (eventDistance != null) {
                for (CVEvent event : currentRace.getEvents()) {
                    if (event.getDistance().equalsIgnoreCase(eventDistance)) {
                        return event;
                    }
                }
            }

            return null;
        }

        return null;
    }

    /**
     * Matches Copernico events by name, ignoring case; eventName must not be null.
     */
    private Event getCurrentEvent(DataRace copRace, String eventName) {
        if (copRace != null && copRace.getEvents() != null) {
            for (Event copEvent : copRace.getEvents()) {
                if (eventName.equalsIgnoreCase(copEvent.getName())) {
                    return copEvent;
                }
            }
        }

        return null;
    }

    /**
     * Returns the map detail flagged as main. When the event has no map list, a detail is built
     * from the event's single map points and marked main. The caller catches any exception from
     * this lookup and falls back to goEvent's own map.
     */
    private MapDetail getMapDetail(Event event) throws NullPointerException {
        if (event == null || event.getMaps() == null || event.getMaps().size() <= 0) {
            MapDetail mapDetail = new MapDetail();
            mapDetail.setPoints(event.getMap().getPoints());
            mapDetail.setMain(true);

            return mapDetail;
        }

        for (MapDetail md : event.getMaps()) {
            if (Boolean.TRUE.equals(md.getMain())) {
                return md;
            }
        }

        return null;
    }

    /**
     * goEvent is cleared first, so an unknown id leaves no stale event and the permission flow is
     * not started.
     */
    public void navigateToEvent(String eventId) {
        goEvent = null;

        if (currentRace != null && currentRace.getEvents() != null && eventId != null) {
            for (CVEvent event : currentRace.getEvents()) {
                if (event.getId().equals(eventId)) {
                    goEvent = event;
                    break;
                }
            }
        }

        if (goEvent != null) {
            viewListener.openGeoPermissions();
        }
    }

    private CVTrackingPayload generateTrackingPayload(String eventStrName) {
        // isTraining is read once so the training flag and the live-tracking condition agree.
        boolean isTraining = isTraining();

        CVTrackingPayload payload = new CVTrackingPayload();

        payload.setEventIndex(eventStrName);
        payload.setEvent(goEvent);
        payload.setRaceSlug(raceSlug);
        payload.setEventId(goEvent.getId());
        payload.setRaceId(raceId);
        payload.setAppId(appId);
        payload.setInscription(inscription);
        payload.setIsTraining(isTraining);
        // Live tracking is enabled only outside training, for events in virtual mode 2 that carry
        // a non-empty route.
        payload.setLiveTracking(!isTraining && goEvent != null && goEvent.hasVirtualMode(2) && goEvent.getMap() != null && goEvent.getMap().getRoute() != null && goEvent.getMap().getRoute().size() > 0);

        return payload;
    }

    /**
     * A denied geo permission ends the flow here and tracking is not started.
     */
    public void onDoneGeoPermissions(boolean success) {
        if(success)
            viewListener.openBatteryPermissions();
    }

    public void onDoneBatteryPermissions() {
        startTracking();
    }

    private void startTracking() {
        // The server-calculated event name is preferred. If it is missing or empty, goEvent's name
        // is used, and "_" is used if that is empty too, so the Copernico lookup never gets a null
        // name.
        virtualRacesService.calculateEvent(appId, raceSlug, goEvent.getDistanceInMeters().floatValue(), goEvent.getName(), new Inscription(inscription), new Point(), new UnifiedDefaultCallback<CalculatedEventResponse>() {
            @Override
            public void onResult(boolean success, CalculatedEventResponse element, String err, int errCode) {
                String eventStrName;

                if (success && element != null && element.getData() != null && element.getData().length() > 0)
                    eventStrName = element.getData();
                else
                    eventStrName = goEvent.getName();

                if (eventStrName == null || eventStrName.length() == 0)
                    eventStrName = "_";

                // The name decides which Copernico event, and thus which route, is used. Example:
                // data "Marathon" matches a Copernico event named "marathon" and its main map
                // points are converted.
                Event event = getCurrentEvent(copRace, eventStrName);

                CVMap map = null;

                try {
                    map = MapUtils.toCVMap(getMapDetail(event).getPoints());
                }
                catch (Exception e) {
                    Log.d(ViewControllerEventSelector.class.toString(), "No map, no matching event names", e);
                }

                // With no Copernico match, or a converted route with zero points, the event keeps
                // the map it came with from the race.
                if (map == null || map.getRoute().size() == 0) {
                    map = goEvent.getMap();
                }

                // The resolved map is written back into goEvent before the payload is built,
                // because the live-tracking check reads goEvent's map route.
                goEvent.setMap(map);

                trackingService.setTrackingPayload(generateTrackingPayload(eventStrName));

                viewListener.openTracking();
            }
        });
    }

    /**
     * A configured, matching event bypasses the list. Otherwise only events flagged virtual are
     * considered, and a single virtual event is shown as fixed without any status request.
     */
    private void populateRace() {
        if (hasEventFixed()) {
            viewListener.populateFixedEvent(getCurrentEvent());
        }
        else {
            List<CVEvent> rawEvents = new ArrayList<>();

            if (currentRace != null && currentRace.getEvents() != null) {
                for (CVEvent event : currentRace.getEvents()) {
                    if (Boolean.TRUE.equals(event.getVirtual())) {
                        rawEvents.add(event);
                    }
                }
            }

            List<CVEvent> eventsAvailable = new ArrayList<>();
            List<CVEvent> eventsClosed = new ArrayList<>();

            viewListener.onLoadingEvents();

            if (rawEvents.size() == 1) {
                viewListener.populateFixedEvent(rawEvents.get(0));
            }
            else {
                populateEvents(rawEvents, 0, eventsAvailable, eventsClosed);
            }
        }
    }

    /**
     * Requests the status of each event in turn, starting the next request only from the previous
     * callback, so the statuses arrive in list order. NOT_STARTED and STARTED go to available and
     * FINISHED to closed. A failed request or any other status drops the event. Example: statuses
     * STARTED, FINISHED and one failure give one available and one closed event.
     */
    protected void populateEvents(List<CVEvent> events, int i, List<CVEvent> eventsAvailable, List<CVEvent> eventsClosed) {
        if (i < events.size()) {
            raceService.getRaceEventStatus(events.get(i), new UnifiedDefaultCallback<CVRaceStatus>() {
                @Override
                public void onResult(boolean success, CVRaceStatus status, String copernicoErrorId, int copernicoErrorStatusCode) {
                    if (success && status != null) {
                        switch (status) {
                            case NOT_STARTED:
                            case STARTED: {
                                eventsAvailable.add(events.get(i));
                                break;
                            }
                            case FINISHED: {
                                eventsClosed.add(events.get(i));
                                break;
                            }
                        }
                    }

                    populateEvents(events, i + 1, eventsAvailable, eventsClosed);
                }
            });
        }
        else {
            populateEventsAux(eventsAvailable, eventsClosed);
        }
    }

    /**
     * When exactly one event survives the status checks it is shown as fixed, preferring the
     * available list. Zero or several events go to populateEvents, so an empty result reaches the
     * listener as two empty lists.
     */
    protected void populateEventsAux(List<CVEvent> eventsAvailable, List<CVEvent> eventsClosed) {
        if ((eventsAvailable.size() + eventsClosed.size()) == 1) {
            if (eventsAvailable.size() == 1) {
                viewListener.populateFixedEvent(eventsAvailable.get(0));
            }
            else {
                viewListener.populateFixedEvent(eventsClosed.get(0));
            }
        }
        else {
            viewListener.populateEvents(eventsAvailable, eventsClosed);
        }
    }

    /**
     * Must be called before init, because the inscription is built here from the map and raceId is
     * read by the race request.
     */
    public void configure(String raceId, boolean inscriptionInjected, HashMap<String, String> inscriptionMap, String appId, String eventId, String eventName, String eventDistance) {
        this.raceId = raceId;

        this.inscriptionInjected = inscriptionInjected;
        this.inscriptionMap = inscriptionMap;
        this.appId = appId;

        this.eventId = eventId;
        this.eventName = eventName;
        this.eventDistance = eventDistance;

        inscription = new CVInscription(inscriptionMap);
    }

    public abstract void onItemClicked(CVEvent event);

    private void checkWorkouts() {
        // The workout count falls back to 0 on failure or when the result has no data list.
        trackingService.getTrainings(appId, raceSlug, new Inscription(inscriptionMap), new UnifiedDefaultCallback<TrainingResult>() {
            @Override
            public void onResult(boolean success, TrainingResult element, String err, int errCode) {
                if (success) {
                    viewListener.checkWorkouts(element.getData() != null ? element.getData().size() : 0);
                }
                else {
                    viewListener.checkWorkouts(0);
                }
            }
        });
    }

    public String getRaceSlug() {
        return raceSlug;
    }

    public String getCopernicoId() {
        return copernicoId;
    }

    public void invalidateLocalInscription() {
        inscriptionService.invalidateInscription(raceId);
    }

    public HashMap<String,String> getInscriptionMap(){
        return inscriptionMap;
    }

    /**
     * The workout count is refreshed after every tracking session before the profile is optionally
     * opened.
     */
    public void onDoneTracking(boolean showProfile) {
        checkWorkouts();

        if(showProfile)
            viewListener.openProfile();
    }

    public void dismissTrainingsModal(boolean dontShowAgain) {
    }

    /**
     * Decides whether a tracking session is a training run; a true result also disables live
     * tracking in the payload.
     */
    protected abstract boolean isTraining();



    /**
     * Callbacks through which the controller drives the screen; every asynchronous step reports
     * here.
     */
    public interface ViewListener {
        void checkWorkouts(int totalWorkouts);

        void onLoadingEvents();

        void populateInscription(String fullName, String dorsal);

        void populateEvents(List<CVEvent> eventsAvailable, List<CVEvent> eventsClosed);

        void populateFixedEvent(CVEvent event);

        void populateRace(String name);

        void openCountDown(CVEvent goEvent);

        void openGeoPermissions();

        void openBatteryPermissions();

        void openTracking();

        void failAndExit();

        void initBanner(AssetsService assetsService, String raceSlug);

        void showModalTrainings();

        void openProfile();

        void openEventDetail(CVEvent element);
    }

    /**
     * Subclass hook that adds its own entries to the same bundle before it is stored.
     */
    protected abstract void onSaveInstanceState(Bundle outState);

    /**
     * All keys share the "VC_ES:" prefix, and the bundle is stored under the class name through
     * ViewInstanceUtils instead of being written into commons.
     */
    public void onSaveInstanceState(Context context, Bundle commons) {
        Bundle outState = new Bundle();
        outState.putSerializable("VC_ES:inscription", inscription);
        outState.putString("VC_ES:raceSlug", raceSlug);
        outState.putSerializable("VC_ES:currentRace", currentRace);
        outState.putSerializable("VC_ES:copRace", copRace);

        outState.putString("VC_ES:raceId", raceId);
        outState.putBoolean("VC_ES:inscriptionInjected", inscriptionInjected);
        outState.putSerializable("VC_ES:inscriptionMap", inscriptionMap);
        outState.putString("VC_ES:appId", appId);
        outState.putString("VC_ES:eventId", eventId);
        outState.putString("VC_ES:eventName", eventName);
        outState.putString("VC_ES:eventDistance", eventDistance);

        outState.putSerializable("VC_ES:goEvent", goEvent);

        onSaveInstanceState(outState);

        ViewInstanceUtils.onSaveInstanceState(context, "ViewControllerEventSelector", outState);
    }

    public void onRestoreInstanceState(Context context, Bundle commons) {
        // Restores the stored state into commons first, so the reads below see the saved keys.
        ViewInstanceUtils.onRestoreInstanceState(context, "ViewControllerEventSelector", commons, true);

        try {
            // The inscription was saved as a serializable map and is rebuilt through the
            // CVInscription map constructor. If the read or cast throws, the current value is
            // kept.
            inscription = new CVInscription((Map<String, String>)commons.getSerializable("VC_ES:inscription"));
        }
        catch (Exception ex){
        }

        raceSlug = commons.getString("VC_ES:raceSlug");

        currentRace = (CVRace) commons.getSerializable("VC_ES:currentRace");

        copRace = (DataRace)commons.getSerializable("VC_ES:copRace");

        raceId = commons.getString("VC_ES:raceId");

        inscriptionInjected = commons.getBoolean("VC_ES:inscriptionInjected");
        try {
            // As with the inscription, a failed read leaves the current inscriptionMap in place.
            inscriptionMap = (HashMap<String,String>)commons.getSerializable("VC_ES:inscriptionMap");
        }
        catch (Exception ex){
        }
        appId = commons.getString("VC_ES:appId");

        eventId = commons.getString("VC_ES:eventId");
        eventName = commons.getString("VC_ES:eventName");
        eventDistance = commons.getString("VC_ES:eventDistance");


        // Restoring goEvent lets the permission and tracking steps resume for the event chosen
        // before the state was saved.
        goEvent = (CVEvent) commons.getSerializable("VC_ES:goEvent");
    }
}
