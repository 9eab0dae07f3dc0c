package com.allefen.core_virtual.service.tracking;

import com.allefen.core_commons.base.dao.api.DefaultCallback;
import com.allefen.core_copernico.model.Inscription;
import com.allefen.core_copernico.model.virtual.TrainingResult;
import com.allefen.core_proxy.model.race.CVMap;
import com.allefen.core_virtual.model.CVTrackingFullStatus;
import com.allefen.core_virtual.model.tracking.CVTrackList;
import com.allefen.core_virtual.model.tracking.CVTrackingPayload;

/**
 * GPS tracking of virtual races public interface
 */
public interface CVTrackingService {

    /**
     * @return the payload (race, event, inscription) of the current run
     */
    CVTrackingPayload getTrackingPayload();

    void setTrackingPayload(CVTrackingPayload trackingPayload);

    /**
     * Starts tracking a run along the given route
     */
    void startTracking(CVMap map);

    /**
     * Starts tracking a free run of the given distance (0 = no target)
     */
    void startTracking(long meters);

    /**
     * The user starts running
     */
    void go();

    /**
     * The user ends the run; it is then uploaded
     */
    void endTracking();

    /**
     * Stops the tracking service
     *
     * @param clearStatus back to IDLE, forgetting how the last run ended
     */
    void stopTracking(boolean clearStatus);

    void setSoundEnabled(boolean enabled);

    /**
     * Listeners get the status about every second while registered
     */
    void registerListener(CVTrackingServiceListener listener);

    void unregisterListener(CVTrackingServiceListener listener);

    /**
     * Asks for the status; it goes to the callback, if any, and to the listeners
     */
    void getTrackingStatus(DefaultCallback<CVTrackingFullStatus> callback);

    void getLastTrackedList(DefaultCallback<CVTrackList> callback);

    void getLastTrackedInfo(DefaultCallback<CVTrackList> callback);

    /**
     * GPS distance of a track, in meters
     */
    void calculateTrackListDistance(CVTrackList trackList, DefaultCallback<Double> callback);

    void getTrainings(String appId, String raceSlug, Inscription inscription, DefaultCallback<TrainingResult> callback);
}
