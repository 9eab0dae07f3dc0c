/*
 * Loads race lists, grouped race lists, single races and event info through a
 * CacheCloudDataStoreFetcher over two datastores: a cache and the cloud. Each query builds an
 * anonymous fetcher with a RAM read hook, a RAM store hook and a cloud read hook. Its fetch call
 * decides when each hook runs and hands the result to the caller's callback. Unlike the photo
 * repository, there is no disk tier here. invalidateAnyCache is passed on to both stores.
 */
package com.allefen.core_sportmaniacs.repository.race;

import com.allefen.core_commons.base.dao.api.DefaultCallback;
import com.allefen.core_commons.base.datastore.utils.CacheCloudDataStoreFetcher;
import com.allefen.core_commons.base.model.RaceInfo;
import com.allefen.core_sportmaniacs.datastore.race.IRaceDataStore;
import com.allefen.core_sportmaniacs.model.race.RaceGroupResponse;
import com.allefen.core_sportmaniacs.model.race.RacePrefetchResponse;
import com.allefen.core_sportmaniacs.model.race.RaceResponse;

public class RaceRepositoryImpl implements RaceRepository {

    /** The Cloud datastore */
    private IRaceDataStore dsCloud;
    /** The Cache datastore */
    private IRaceDataStore dsCache;

    /**
     * Instantiates a new race repository.
     *
     * @param dsCloud the cloud data store
     * @param dsCache the cache data store
     */
    public RaceRepositoryImpl(IRaceDataStore dsCloud, IRaceDataStore dsCache) {
        // The constructor takes cloud first, then cache. Swapping the arguments would route reads
        // and stores to the wrong tier with no error.
        this.dsCloud = dsCloud;
        this.dsCache = dsCache;
    }

    /*
     * (non-Javadoc)
     * @see com.allefen.core_sportmaniacs.repository.race.RaceRepository#getRacesListByGroup(String, String, DefaultCallback)
     */
    @Override
    public void getRacesListByGroup(final String locale, final String language, DefaultCallback<RaceGroupResponse> callback) {
        new CacheCloudDataStoreFetcher<RaceGroupResponse>() {

            @Override
            public void fetchRamDataStore(DefaultCallback<RaceGroupResponse> vipDefaultCallback) {
                dsCache.getRacesListByGroup(locale, language, vipDefaultCallback);
            }

            @Override
            public void storeRamDataStore(RaceGroupResponse racesListByGroupResponse) {
                // The store hook passes only the locale with the response, while both reads also
                // pass the language. Any change to how these entries are keyed has to keep the
                // reads and the store consistent.
                dsCache.postRacesListByGroup(locale, racesListByGroupResponse);
            }

            @Override
            public void fetchCloudDataStore(DefaultCallback<RaceGroupResponse> vipDefaultCallback) {
                dsCloud.getRacesListByGroup(locale, language, vipDefaultCallback);
            }
        }.fetch(callback);

    }

    /*
     * (non-Javadoc)
     * @see com.allefen.core_sportmaniacs.repository.race.RaceRepository#getRace(String, String, DefaultCallback)
     */
    @Override
    public void getRace(final String raceId, final String lang, DefaultCallback<RaceResponse> callback) {
        new CacheCloudDataStoreFetcher<RaceResponse>() {

            @Override
            public void fetchCloudDataStore(DefaultCallback<RaceResponse> vipDefaultCallback) {
                dsCloud.getRace(raceId, lang, vipDefaultCallback);
            }

            @Override
            public void fetchRamDataStore(DefaultCallback<RaceResponse> vipDefaultCallback) {
                dsCache.getRace(raceId, lang, vipDefaultCallback);
            }

            @Override
            public void storeRamDataStore(RaceResponse raceResponse) {
                // Stored by raceId alone, while the reads pass both raceId and lang.
                dsCache.getRaceBounced(raceId, raceResponse);
            }
        }.fetch(callback);
    }

    /*
     * (non-Javadoc)
     * @see com.allefen.core_sportmaniacs.repository.race.RaceRepository#getRacesList(DefaultCallback)
     */
    @Override
    public void getRacesList(DefaultCallback<RacePrefetchResponse> callback) {
        new CacheCloudDataStoreFetcher<RacePrefetchResponse>() {

            // This parameter shadows the method's callback, so the cloud store receives the
            // fetcher's callback, not the caller's. The caller's callback is handed only to fetch.
            @Override
            public void fetchCloudDataStore(DefaultCallback<RacePrefetchResponse> callback) {
                dsCloud.getRacesList(callback);
            }

            @Override
            public void fetchRamDataStore(DefaultCallback<RacePrefetchResponse> callback) {
                dsCache.getRacesList(callback);
            }

            @Override
            public void storeRamDataStore(RacePrefetchResponse racesListResponse) {
                // Unlike the keyed queries, the response is stored with no identifier at all.
                dsCache.getRacesListBounced(racesListResponse);
            }
        }.fetch(callback);
    }

    /*
     * (non-Javadoc)
     * @see com.allefen.core_sportmaniacs.repository.race.RaceRepository#invalidateAnyCache()
     */
    @Override
    public void invalidateAnyCache() {
        // Invalidates the cache store, then the cloud store; there is no disk tier to clear.
        dsCache.invalidateAnyCache();
        dsCloud.invalidateAnyCache();
    }

    /*
     * (non-Javadoc)
     * @see com.allefen.core_sportmaniacs.repository.race.RaceRepository#getEventInfo(String, String, DefaultCallback)
     */
    @Override
    public void getEventInfo(final String eventId, final String lang, DefaultCallback<RaceInfo> callback) {
        // Reads are keyed by event identifier and language. The store hook below keeps only the
        // event identifier, as getRace does with its race identifier.
        new CacheCloudDataStoreFetcher<RaceInfo>() {

            @Override
            public void fetchCloudDataStore(DefaultCallback<RaceInfo> vipDefaultCallback) {
                dsCloud.getEventInfo(eventId, lang, vipDefaultCallback);
            }

            @Override
            public void fetchRamDataStore(DefaultCallback<RaceInfo> vipDefaultCallback) {
                dsCache.getEventInfo(eventId, lang, vipDefaultCallback);
            }

            @Override
            public void storeRamDataStore(RaceInfo info) {
                dsCache.getEventInfoBounced(eventId, info);
            }
        }.fetch(callback);
    }
}
