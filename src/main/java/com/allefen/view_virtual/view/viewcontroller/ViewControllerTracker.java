/*
 * Drives a virtual-race tracking screen by sitting between the tracking service and a view
 * listener. It reads the current payload from the service, may ask the races service for an event
 * index, picks either a map route or a plain distance, and starts tracking once the service
 * reports IDLE. It then turns each status update from the service into calls on the view listener.
 * Callers set the view listener, then call init, then onResume to register for updates and request
 * the status, and onPause to unregister. Every listener call assumes onViewEventListener is
 * non-null.
 */
package com.allefen.view_virtual.view.viewcontroller;

import android.location.Location;
import android.os.Handler;
import android.util.Log;

import com.allefen.core_commons.base.dao.api.UnifiedDefaultCallback;
import com.allefen.core_copernico.model.CalculatedEventResponse;
import com.allefen.core_copernico.model.Inscription;
import com.allefen.core_copernico.model.Point;
import com.allefen.core_copernico.service.virtualraces.VirtualRacesService;
import com.allefen.core_proxy.model.race.CVLatLng;
import com.allefen.core_proxy.model.race.CVMap;
import com.allefen.core_sportmaniacs.service.user.AppUserService;
import com.allefen.core_virtual.model.CVTrackingFullStatus;
import com.allefen.core_virtual.model.CVTrackingStatus;
import com.allefen.core_virtual.model.tracking.CVTrackList;
import com.allefen.core_virtual.model.tracking.CVTrackingPayload;
import com.allefen.core_virtual.service.tracking.CVTrackingService;
import com.allefen.core_virtual.service.tracking.CVTrackingServiceListener;
import com.allefen.view_commons.service.app.AppService;
import com.allefen.view_virtual.ViewVirtualApp;

import javax.inject.Inject;

public class ViewControllerTracker {

    /**
     * Callbacks the screen implements; the controller calls them for progress data, status
     * changes, completion and failures.
     */
    public interface OnViewEventListener {

        /**
         * elapsedTime receives the service's start UTC time as is, and pace receives its per-100 m
         * pace; nothing is computed here.
         */
        void onPopulateTrackingByMap(long elapsedTime, double distance, double pace);

        void onPopulateTrackingByDistance(long elapsedTime, double distance, double pace, double progress);

        void onPopulateRace(int startMode, boolean withCircuit);

        /**
         * lastPos and pointsCleared are filled only in map mode; distance mode and init pass null
         * and 0.
         */
        void onPopulateLocation(Location location, CVLatLng lastPos, long pointsCleared);

        void onStatusWarmingUp();

        void onStatusTrackingByMap();

        void onStatusTrackingByDistance();

        void onStatusWarningByMap(boolean blinking);

        void onStatusWarningByDistance(boolean blinking);

        void onStatusWarningOutOfMap();

        void onStatusReadyToGoToMap();

        void onStatusReadyToGoToDistance();

        void onStatusReadyToGoToStart();

        void onStatusMovingToStart();

        void onTrackingDone(CVTrackList trackList);

        void onTrackingError();

        /**
         * msg is an integer code: the three service errors pass 0, 1 and 2, and a missing payload
         * passes 0; every shown call passes exit as true.
         */
        void onFail(int msg, boolean exit);

        String getPackageName();

    }

    @Inject
    protected CVTrackingService trackingService;

    @Inject
    protected VirtualRacesService virtualRacesService;

    @Inject
    protected AppService appService;

    @Inject
    protected AppUserService appUserService;

    /**
     * trackingStatus is the latest status from the service; lastTrackingStatusProcessed is the
     * last one dispatched, so a repeated status fires no second status callback.
     */
    protected CVTrackingStatus trackingStatus, lastTrackingStatusProcessed;
    protected CVTrackingPayload trackingPayload;
    /**
     * Route chosen by provideRace; it stays null in distance mode.
     */
    protected CVMap track;
    protected Location location;

    protected ViewControllerTracker.OnViewEventListener onViewEventListener;

    /**
     * Created by the no-argument constructor, so it is bound to the Looper of the thread that
     * builds the controller; its pending messages are cleared in onPause.
     */
    private final Handler handler;
    /**
     * Registered in onResume and removed in onPause; each update stores the status, dispatches
     * status callbacks, then pushes location and progress shaped for map or distance mode.
     */
    private final CVTrackingServiceListener listener = new CVTrackingServiceListener() {

        @Override
        public void onStatusChanged(CVTrackingFullStatus trackingFullStatus) {

            // Must be stored first, because populateTrackingStatus and checkStart both read the
            // field.
            trackingStatus = trackingFullStatus.getStatus();
            populateTrackingStatus();

            // Map mode also passes the last route position, points cleared and no progress;
            // distance mode passes a progress value instead.
            if (haveMap()) {
                onViewEventListener.onPopulateLocation(trackingFullStatus.getLocation(), trackingFullStatus.getLastPos(), trackingFullStatus.getPointsCleared());
                onViewEventListener.onPopulateTrackingByMap(trackingFullStatus.getUtc_time_start(), trackingFullStatus.getDistanceTraveled(), trackingFullStatus.getPace100m());
            } else {
                onViewEventListener.onPopulateLocation(trackingFullStatus.getLocation(), null, 0);
                onViewEventListener.onPopulateTrackingByDistance(trackingFullStatus.getUtc_time_start(), trackingFullStatus.getDistanceTraveled(), trackingFullStatus.getPace100m(), trackingFullStatus.getDistanceProgress());
            }
        }

        @Override
        public void onError() {
            // Each service error reports its own code and asks the view to exit.
            onViewEventListener.onFail(0, true);
        }

        @Override
        public void onErrorPermission() {
            onViewEventListener.onFail(1, true);
        }

        @Override
        public void onErrorGPSDisabled() {
            onViewEventListener.onFail(2, true);
        }

        @Override
        public void onOk() {
        }
    };

    /**
     * Injection runs in the constructor, so the four services are set before any other method is
     * called.
     */
    public ViewControllerTracker() {
        super();
        ViewVirtualApp.getInstance().getAppComponent().inject(this);
        handler = new Handler();
    }

    /**
     * Requires the view listener to be set first, since loading may call onFail at once. On
     * recreation the known status is passed on again, but callbacks fire only if it differs from
     * the last status dispatched.
     */
    public void init(String json) {
        loadTrackingData();
        if (trackingStatus != null) {
            // Recreating activity
            Log.d(ViewControllerTracker.class.toString(), "Recreating activity");
            populateTrackingStatus();
        }
        if (location != null) {
            onViewEventListener.onPopulateLocation(location, null, 0);
        }
    }

    public void setOnViewEventListener(ViewControllerTracker.OnViewEventListener onViewEventListener) {
        this.onViewEventListener = onViewEventListener;
    }

    /**
     * A payload without an event counts as missing and ends the screen; otherwise setup continues
     * through athlete info and then the race.
     */
    private void loadTrackingData() {
        trackingPayload = trackingService.getTrackingPayload();
        if (trackingPayload == null || trackingPayload.getEvent() == null) {
            onViewEventListener.onFail(0, true);
        } else {
            provideAthleteInfo();
        }
    }

    /**
     * Starts only with a payload event and an IDLE status. Both populateRace and
     * populateTrackingStatus call it, so tracking starts whichever arrives last, the loaded
     * payload or the first IDLE status. Map mode also needs track, which provideRace sets.
     */
    private void checkStart() {
        if (trackingPayload == null || trackingPayload.getEvent() == null) return;
        if (trackingStatus == null || trackingStatus != CVTrackingStatus.IDLE) return;
        if (haveMap() && track != null) {
            trackingService.startTracking(track);
        } else {
            try {
                // Unboxes the Double distance and truncates it, e.g. 5000.7 becomes 5000 metres.
                long meters = (long) (double) trackingPayload.getEvent().getDistanceInMeters();
                trackingService.startTracking(meters);
            } catch (Exception e) {
            }
        }
    }

    /**
     * Skips the remote call when an index already exists or there is no payload or event.
     * Otherwise it sends the distance as a float, the event name, an Inscription built from the
     * payload and an empty Point.
     */
    private void provideAthleteInfo() {
        if (trackingPayload == null || trackingPayload.getEventIndex() != null || trackingPayload.getEvent() == null) {
            provideRace();
        } else {
            virtualRacesService.calculateEvent(
                    trackingPayload.getAppId(),
                    trackingPayload.getRaceSlug(),
                    trackingPayload.getEvent().getDistanceInMeters().floatValue(),
                    trackingPayload.getEvent().getName(),
                    new Inscription(trackingPayload.getInscription()),
                    new Point(),
                    new UnifiedDefaultCallback<CalculatedEventResponse>() {
                        @Override
                        public void onResult(boolean successful, CalculatedEventResponse result, String error, int statusCode) {
                            // A non-empty result becomes the event index; a failed or empty reply
                            // falls back to the event name, so the index is always set.
                            if (successful && result != null && result.getData() != null && result.getData().length() > 0) {
                                trackingPayload.setEventIndex(result.getData());
                            } else {
                                trackingPayload.setEventIndex(trackingPayload.getEvent().getName());
                            }
                            // Saved back to the service before provideRace, so later reads of the
                            // payload see the index.
                            trackingService.setTrackingPayload(trackingPayload);
                            provideRace();
                        }
                    });
        }
    }

    /**
     * Registers before asking for the status, so a status pushed to listeners after the request
     * reaches this controller; the app-wide tracker flag is cleared only in onDestroy, not
     * onPause.
     */
    public void onResume() {
        this.trackingService.registerListener(listener);
        trackingService.getTrackingStatus(null);
        ViewVirtualApp.getInstance().setTrackerView(true);
    }

    public void onPause() {
        this.trackingService.unregisterListener(listener);
        this.handler.removeCallbacksAndMessages(null);
    }

    public void onDestroy() {
        ViewVirtualApp.getInstance().setTrackerView(false);
    }

    public CVTrackingStatus getTrackingStatus() {
        return trackingStatus;
    }

    private void provideRace() {
        // The track is taken only once: after it is set, later calls keep the first route.
        if (this.haveMap() && this.track == null && trackingPayload.getEvent() != null && trackingPayload.getEvent().getMap() != null && trackingPayload.getEvent().getMap().getRoute().size() > 0) {
            this.track = trackingPayload.getEvent().getMap();
        }
        this.populateRace();
    }

    /**
     * Map mode needs virtual mode 2 and a map with a non-empty route; if any piece is missing, the
     * screen falls back to distance mode.
     */
    public boolean haveMap() {
        return trackingPayload != null && trackingPayload.getEvent() != null &&
                trackingPayload.getEvent().hasVirtualMode(2) &&
                trackingPayload.getEvent().getMap() != null &&
                trackingPayload.getEvent().getMap().getRoute() != null &&
                trackingPayload.getEvent().getMap().getRoute().size() > 0;
    }

    /**
     * checkStart runs first so a payload that arrives after IDLE still starts tracking.
     */
    protected void populateRace() {
        checkStart();
        if (trackingPayload != null && trackingPayload.getEvent() != null) {
            // startMode is 2 when the event has virtual mode 2, else 3; with mode 2 but an empty
            // route, withCircuit is still false.
            int startMode = getTrackingPayload().getEvent().hasVirtualMode(2) ? 2 : 3;
            onViewEventListener.onPopulateRace(startMode, haveMap());
        }
    }

    public CVTrackingPayload getTrackingPayload() {
        return trackingPayload;
    }

    public CVMap getTrack() {
        return track;
    }

    /**
     * Returns false, blocking back, while tracking or in either tracking warning; any other
     * status, null included, stops tracking with true and allows back.
     */
    public boolean onBackPressed() {
        if (trackingStatus == CVTrackingStatus.TRACKING
                || trackingStatus == CVTrackingStatus.TRACKING_WARNING_GPS
                || trackingStatus == CVTrackingStatus.TRACKING_WARNING_OUT_OF_MAP) {
            return false;
        } else {
            trackingService.stopTracking(true);
            return true;
        }
    }

    /**
     * With stop false, an event of 0 metres or a training payload ends tracking and returns false,
     * e.g. distance 0 calls endTracking; any other event stops it and returns true. Needs a
     * payload with an event.
     */
    public boolean stopTracking(boolean stop) {
        if (stop) {
            trackingService.stopTracking(true);
            return true;
        } else {
            if (trackingPayload.getEvent().getDistanceInMeters().floatValue() == 0 ||
                    trackingPayload.isTraining()) {
                trackingService.endTracking();
                return false;
            } else {
                trackingService.stopTracking(true);
                return true;
            }
        }
    }

    protected void populateTrackingStatus() {
        // Runs before the change check, so even a repeated IDLE status can trigger the start.
        checkStart();
        if (lastTrackingStatusProcessed != trackingStatus) {
            lastTrackingStatusProcessed = trackingStatus;
            // Statuses with no case, such as IDLE, are recorded but fire no callback.
            switch (trackingStatus) {
                case WARMING_UP_GPS:
                    onViewEventListener.onStatusWarmingUp();
                    break;
                case READY_TO_GO:
                    if (haveMap()) {
                        onViewEventListener.onStatusReadyToGoToMap();
                    } else {
                        onViewEventListener.onStatusReadyToGoToDistance();
                    }
                    break;
                case READY_TO_GO_TO_START:
                    onViewEventListener.onStatusReadyToGoToStart();
                    break;
                case MOVING_TO_START_POSITION:
                    onViewEventListener.onStatusMovingToStart();
                    break;
                case TRACKING:
                    if (haveMap()) {
                        onViewEventListener.onStatusTrackingByMap();
                    } else {
                        onViewEventListener.onStatusTrackingByDistance();
                    }
                    break;
                case TRACKING_WARNING_GPS:
                    if (haveMap()) {
                        onViewEventListener.onStatusWarningByMap(true);
                    } else {
                        onViewEventListener.onStatusWarningByDistance(true);
                    }
                    break;
                case TRACKING_WARNING_OUT_OF_MAP:
                    onViewEventListener.onStatusWarningOutOfMap();
                    break;
                // Both successful end states share trackingDone.
                case END_OF_TRACKING_OK_WARNING:
                case END_OF_TRACKING_OK:
                    trackingDone();
                    break;
                // A tracking error and a failed end both go to trackingError.
                case TRACKING_ERROR:
                case END_OF_TRACKING_KO:
                    trackingError();
                    break;
            }
        }
    }

    /**
     * Stops with false before telling the view, unlike back and stopTracking, which pass true.
     */
    private void trackingError() {
        this.trackingService.stopTracking(false);
        this.onViewEventListener.onTrackingError();
    }

    /**
     * Stops, then fetches the last tracked list; the view hears of completion only when the fetch
     * succeeds with a list, and a failure gives no callback.
     */
    protected void trackingDone() {
        this.trackingService.stopTracking(false);
        this.trackingService.getLastTrackedList(new UnifiedDefaultCallback<CVTrackList>() {
            @Override
            public void onResult(boolean successful, CVTrackList trackList, String error, int statusCode) {
                if (successful && trackList != null) {
                    onViewEventListener.onTrackingDone(trackList);
                }
            }
        });
    }

    public void go() {
        this.trackingService.go();
    }

}
