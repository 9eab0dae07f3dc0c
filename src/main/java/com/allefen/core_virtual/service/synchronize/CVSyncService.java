package com.allefen.core_virtual.service.synchronize;

import com.allefen.core_commons.base.dao.api.DefaultCallback;
import com.allefen.core_copernico.model.Location;
import com.allefen.core_virtual.model.tracking.CVTrackingPayload;

/**
 * Tracking Service public interface
 */
public interface CVSyncService {

    /**
     * Allows to send a location for the given race.
     *
     * @param raceId   race id
     * @param raceSlug race slug
     * @param location location to send
     */
    void sendLocation(String raceId, String raceSlug,
                      Location location);

    /**
     * Allows to synchronize only the current active tracking payload
     *
     * @param currentTrackingPayload the current active tracking payload
     * @param callback result callback of the sync.
     */
    void syncCurrentPayload(CVTrackingPayload currentTrackingPayload,
                            DefaultCallback<CVTrackingPayload> callback);

    /**
     * Checks if there are pending tracks to sync.
     *
     * @param callback result callback
     */
    void hasPendingTracksToSync(DefaultCallback<Boolean> callback);

    /**
     * Allows to stop the tracking logic from working
     */
    void abortSyncCurrentPayload();

    /**
     * Sync the payloads that are pending
     *
     * @param executeInmediatelyWhenDisconnected Long
     * @param onSyncFinished listener for sync event
     */
    void syncPendingTracks(Long executeInmediatelyWhenDisconnected,
                           Runnable onSyncFinished);
}
