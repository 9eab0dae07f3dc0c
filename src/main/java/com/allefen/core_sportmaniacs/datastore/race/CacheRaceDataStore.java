/*
 * Holds race data in four in-memory Guava caches, one per kind of response, all built by the
 * inherited buildCache with the same lifespan and different second arguments. Each get goes
 * through one generic helper that turns getIfPresent into onSuccess on a hit or onFailure(null, 0)
 * on a miss. Each post or Bounced method fills its cache, accepting only present, isOk responses,
 * except event info, which needs only to be non-null. invalidateAnyCache empties all four at once.
 */
package com.allefen.core_sportmaniacs.datastore.race;

import com.google.common.cache.Cache;
import com.allefen.core_commons.base.dao.api.DefaultCallback;
import com.allefen.core_commons.base.datastore.CacheGenericDataStore;
import com.allefen.core_commons.base.model.RaceInfo;
import com.allefen.core_sportmaniacs.model.race.RaceGroupResponse;
import com.allefen.core_sportmaniacs.model.race.RacePrefetchResponse;
import com.allefen.core_sportmaniacs.model.race.RaceResponse;

public class CacheRaceDataStore extends CacheGenericDataStore implements IRaceDataStore {

    private final Cache<String, RaceGroupResponse> cacheRaceGroups;
    private final Cache<String, RaceResponse> cacheRaces;
    private final Cache<String, RacePrefetchResponse> cacheRacesList;
    private final Cache<String, RaceInfo> cacheEventInfo;

    public CacheRaceDataStore(long lifespan) {
        cacheRaceGroups = buildCache(lifespan, 5);
        cacheRaces = buildCache(lifespan, 10);
        cacheRacesList = buildCache(lifespan, 1);
        cacheEventInfo = buildCache(lifespan, 10);
    }

    /**
     * Generic, so one helper serves all four value types; a null from getIfPresent counts as a
     * miss.
     */
    private <T> void answer(T value, DefaultCallback<T> callback) {
        if (value != null) {
            callback.onSuccess(value);
        } else {
            callback.onFailure(null, 0);
        }
    }

    @Override
    public void getRacesListByGroup(String locale, String language, DefaultCallback<RaceGroupResponse> callback) {
        // Only locale goes into the key and language is ignored, so the list cached for a locale
        // is returned whatever language is asked for.
        answer(cacheRaceGroups.getIfPresent(buildId(locale)), callback);
    }

    @Override
    public void postRacesListByGroup(String locale, RaceGroupResponse response) {
        if (response != null && response.isOk())
            cacheRaceGroups.put(buildId(locale), response);
    }

    @Override
    public void getRace(String raceId, String lang, DefaultCallback<RaceResponse> callback) {
        // The key is the race id alone, with lang ignored, and getRaceBounced takes no language
        // either, so there is one entry per race.
        answer(cacheRaces.getIfPresent(buildId(raceId)), callback);
    }

    @Override
    public void getRaceBounced(String raceId, RaceResponse response) {
        if (response != null && response.isOk())
            cacheRaces.put(buildId(raceId), response);
    }

    @Override
    public void getRacesList(DefaultCallback<RacePrefetchResponse> callback) {
        // The whole list lives under the fixed key default, so at most one list is held.
        answer(cacheRacesList.getIfPresent("default"), callback);
    }

    @Override
    public void getRacesListBounced(RacePrefetchResponse response) {
        if (response != null && response.isOk())
            cacheRacesList.put("default", response);
    }

    @Override
    public void invalidateAnyCache() {
        // All four caches must be cleared here; a new cache field left out of this list would
        // survive invalidation.
        cacheRaceGroups.invalidateAll();
        cacheRaces.invalidateAll();
        cacheRacesList.invalidateAll();
        cacheEventInfo.invalidateAll();
    }

    @Override
    public void getEventInfo(String eventId, String lang, DefaultCallback<RaceInfo> callback) {
        answer(cacheEventInfo.getIfPresent(buildId(eventId)), callback);
    }

    @Override
    public void getEventInfoBounced(String eventId, RaceInfo info) {
        // RaceInfo gets no isOk check, so any non-null info is cached.
        if (info != null)
            cacheEventInfo.put(buildId(eventId), info);
    }
}
