/*
 * Serves race data from two IRaceDataStore instances, one wired to the fetcher's RAM hooks and one
 * to its cloud hook. Each lookup builds a one-off CacheCloudDataStoreFetcher whose three overrides
 * bind that request's arguments to a cache read, a cloud read and a write back into the cache
 * store. The fetcher is then started with the caller's callback, so the outcome reaches the caller
 * through it and nothing is returned. invalidateCaches clears only the cache store.
 */
package com.allefen.core_proxy.repository.race;

import com.allefen.core_commons.base.dao.api.DefaultCallback;
import com.allefen.core_commons.base.datastore.utils.CacheCloudDataStoreFetcher;
import com.allefen.core_proxy.datastore.race.IRaceDataStore;
import com.allefen.core_proxy.model.race.CVAppRaceResponse;
import com.allefen.core_proxy.model.race.CVRaceResponse;
import com.allefen.core_proxy.model.race.CVRacesResponse;

public class RaceRepository implements IRaceRepository {

    /**
     * Used for the RAM read and RAM store hooks, and the only store that invalidateCaches clears.
     */
    private final IRaceDataStore cache;
    /**
     * Used only by the cloud read hook; this class never writes to it.
     */
    private final IRaceDataStore cloud;

    public RaceRepository(IRaceDataStore cache, IRaceDataStore cloud) {
        this.cache = cache;
        this.cloud = cloud;
    }

    @Override
    public void getRacesListByGroup(String raceGroup, String language, DefaultCallback<CVRacesResponse> callback) {

        // The anonymous fetcher captures raceGroup and language, so each call gets its own fetcher
        // bound to just that request.
        CacheCloudDataStoreFetcher<CVRacesResponse> cacheCloudDataStoreFetcher = new CacheCloudDataStoreFetcher<CVRacesResponse>() {
            @Override
            public void fetchCloudDataStore(DefaultCallback<CVRacesResponse> dataCallback) {
                cloud.getRacesListByGroup(raceGroup, language, dataCallback);
            }

            @Override
            public void fetchRamDataStore(DefaultCallback<CVRacesResponse> dataCallback) {
                cache.getRacesListByGroup(raceGroup, language, dataCallback);
            }

            @Override
            public void storeRamDataStore(CVRacesResponse response) {
                // Writes the response into the cache store under the same raceGroup and language
                // that the RAM read above uses.
                cache.getRacesListByGroupBounced(raceGroup, language, response);
            }
        };

        // Starts the fetch; the caller's callback receives the result, and this method returns
        // nothing itself.
        cacheCloudDataStoreFetcher.fetch(callback);
    }

    @Override
    public void getRace(String raceId, String language, DefaultCallback<CVRaceResponse> callback) {

        CacheCloudDataStoreFetcher<CVRaceResponse> cacheCloudDataStoreFetcher = new CacheCloudDataStoreFetcher<CVRaceResponse>() {
            @Override
            public void fetchCloudDataStore(DefaultCallback<CVRaceResponse> dataCallback) {
                cloud.getRace(raceId, language, dataCallback);
            }

            @Override
            public void fetchRamDataStore(DefaultCallback<CVRaceResponse> dataCallback) {
                cache.getRace(raceId, language, dataCallback);
            }

            @Override
            public void storeRamDataStore(CVRaceResponse response) {
                cache.getRaceBounced(raceId, language, response);
            }
        };

        cacheCloudDataStoreFetcher.fetch(callback);
    }

    @Override
    public void getRace(final String version, String groupRaceId, String language, DefaultCallback<CVAppRaceResponse> callback) {

        CacheCloudDataStoreFetcher<CVAppRaceResponse> cacheCloudDataStoreFetcher = new CacheCloudDataStoreFetcher<CVAppRaceResponse>() {
            @Override
            public void fetchCloudDataStore(DefaultCallback<CVAppRaceResponse> dataCallback) {
                cloud.getRace(version, groupRaceId, language, dataCallback);
            }

            @Override
            public void fetchRamDataStore(DefaultCallback<CVAppRaceResponse> dataCallback) {
                cache.getRace(version, groupRaceId, language, dataCallback);
            }

            @Override
            public void storeRamDataStore(CVAppRaceResponse response) {
                cache.getRaceBounced(version, groupRaceId, language, response);
            }
        };

        cacheCloudDataStoreFetcher.fetch(callback);
    }

    @Override
    public void invalidateCaches() {
        // The cloud store is left untouched.
        cache.invalidate();
    }

}
