/*
 * Keeps race responses in three in-memory Guava caches, one per lookup kind, keyed by the request
 * strings joined together. Lookups answer from memory only and report a miss as a failure. The
 * Bounced methods are the only way entries get in, and invalidate empties all three caches.
 */
package com.allefen.core_proxy.datastore.race;

import com.google.common.cache.Cache;
import com.allefen.core_commons.base.dao.api.DefaultCallback;
import com.allefen.core_commons.base.datastore.CacheGenericDataStore;
import com.allefen.core_proxy.model.race.CVAppRaceResponse;
import com.allefen.core_proxy.model.race.CVRaceResponse;
import com.allefen.core_proxy.model.race.CVRacesResponse;

public class RaceCacheDataStore extends CacheGenericDataStore implements IRaceDataStore {

    private final Cache<String, CVRaceResponse> raceCache;
    private final Cache<String, CVRacesResponse> racesCache;
    private final Cache<String, CVAppRaceResponse> appRacesCache;

    /**
     * The same retention value goes to all three caches; what the second argument controls is
     * decided by the inherited buildCache.
     */
    public RaceCacheDataStore(int retentionTimeInSeconds) {
        raceCache = buildCache(retentionTimeInSeconds, 2);
        racesCache = buildCache(retentionTimeInSeconds, 1);
        appRacesCache = buildCache(retentionTimeInSeconds, 2);
    }

    @Override
    public void getRacesListByGroup(String group, String language, DefaultCallback<CVRacesResponse> defaultCallback) {
        // Group "main" with language "en" is read from key "mainen", the same key
        // getRacesListByGroupBounced writes.
        CVRacesResponse response = racesCache.getIfPresent(group + language);
        if (response != null) {
            defaultCallback.onSuccess(response);
        } else {
            // A miss is signalled through onFailure with null and 0, not as a success with null,
            // so callers see an absent entry as a failed call.
            defaultCallback.onFailure(null, 0);
        }
    }

    @Override
    public void getRacesListByGroupBounced(String group, String language, CVRacesResponse response) {
        // Guava's put rejects a null response with NullPointerException, and an existing entry
        // under the same key is replaced.
        racesCache.put(group + language, response);
    }

    @Override
    public void getRace(String raceId, String language, DefaultCallback<CVRaceResponse> defaultCallback) {
        CVRaceResponse response = raceCache.getIfPresent(raceId + language);
        if (response != null) {
            defaultCallback.onSuccess(response);
        } else {
            defaultCallback.onFailure(null, 0);
        }
    }

    @Override
    public void getRaceBounced(String raceId, String language, CVRaceResponse response) {
        raceCache.put(raceId + language, response);
    }

    @Override
    public void getRace(String appId, String raceId, String language, DefaultCallback<CVAppRaceResponse> defaultCallback) {
        // The key joins all three strings, e.g. app "a1", race "r1" and language "en" give
        // "a1r1en".
        CVAppRaceResponse response = appRacesCache.getIfPresent(appId + raceId + language);
        if (response != null) {
            defaultCallback.onSuccess(response);
        } else {
            defaultCallback.onFailure(null, 0);
        }
    }

    @Override
    public void getRaceBounced(String appId, String raceId, String language, CVAppRaceResponse response) {
        appRacesCache.put(appId + raceId + language, response);
    }

    @Override
    public void invalidate() {
        raceCache.invalidateAll();
        racesCache.invalidateAll();
        appRacesCache.invalidateAll();
    }
}
