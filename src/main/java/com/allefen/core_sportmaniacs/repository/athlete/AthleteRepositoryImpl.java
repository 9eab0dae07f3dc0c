/*
 * Serves athlete data from three datastores: disk, RAM cache and cloud. The one-athlete and
 * race-athletes lookups each build an anonymous GenericDataStoreFetcher whose hooks read from each
 * store and write results back to disk and RAM through the stores' bounced methods. The order in
 * which stores are tried and written is set by GenericDataStoreFetcher.fetch, not here. Followed
 * athletes go straight to the disk store.
 */
package com.allefen.core_sportmaniacs.repository.athlete;

import com.allefen.core_commons.base.dao.api.DefaultCallback;
import com.allefen.core_commons.base.datastore.utils.GenericDataStoreFetcher;
import com.allefen.core_sportmaniacs.datastore.athlete.IAthleteDataStore;
import com.allefen.core_sportmaniacs.model.athlete.AthleteFollowed;
import com.allefen.core_sportmaniacs.model.athlete.AthleteFollowedResponse;
import com.allefen.core_sportmaniacs.model.athlete.AthleteResponse;
import com.allefen.core_sportmaniacs.model.athlete.AthleteShortResponse;

public class AthleteRepositoryImpl implements AthleteRepository {

    /** The disk datastore */
    private IAthleteDataStore dsDisk;
    /** The ram datastore */
    private IAthleteDataStore dsCache;
    /** The cloud datastore */
    private IAthleteDataStore dsCloud;

    /**
     * The stores are used by role: dsDisk also holds the followed athletes, dsCache is the RAM
     * layer, and dsCloud is only ever read, never written back.
     */
    public AthleteRepositoryImpl(IAthleteDataStore dsDisk, IAthleteDataStore dsCache, IAthleteDataStore dsCloud) {
        this.dsDisk = dsDisk;
        this.dsCache = dsCache;
        this.dsCloud = dsCloud;
    }

    @Override
    public void getAthlete(final String dorsal, final String event, final String lang, DefaultCallback<AthleteResponse> callback) {
        // Each call builds a fresh fetcher that captures dorsal, event and lang, so every hook
        // reads and writes under the same three-part key.
        new GenericDataStoreFetcher<AthleteResponse>() {

            @Override
            public void fetchDiskDataStore(DefaultCallback<AthleteResponse> cb) {
                dsDisk.getAthlete(dorsal, event, lang, cb);
            }

            @Override
            public void storeDiskDataStore(AthleteResponse data) {
                // Saves the fetched answer to disk under the same key through the bounced method.
                // No hook writes to the cloud.
                dsDisk.getAthleteBounced(dorsal, event, lang, data);
            }

            @Override
            public void fetchCloudDataStore(DefaultCallback<AthleteResponse> cb) {
                dsCloud.getAthlete(dorsal, event, lang, cb);
            }

            @Override
            public void fetchRamDataStore(DefaultCallback<AthleteResponse> cb) {
                dsCache.getAthlete(dorsal, event, lang, cb);
            }

            @Override
            public void storeRamDataStore(AthleteResponse data) {
                // Saves the answer into the RAM cache under the same key, so a later lookup can be
                // served from memory.
                dsCache.getAthleteBounced(dorsal, event, lang, data);
            }
        }.fetch(callback);
    }

    @Override
    public void getAthletes(final String raceSlug, DefaultCallback<AthleteShortResponse> callback) {
        // Same fetcher pattern as getAthlete, keyed by raceSlug alone.
        new GenericDataStoreFetcher<AthleteShortResponse>() {

            @Override
            public void fetchDiskDataStore(DefaultCallback<AthleteShortResponse> cb) {
                dsDisk.getAthletes(raceSlug, cb);
            }

            @Override
            public void storeDiskDataStore(AthleteShortResponse data) {
                // Saves the race's athlete list to disk under raceSlug.
                dsDisk.getAthletesBounced(raceSlug, data);
            }

            @Override
            public void fetchCloudDataStore(DefaultCallback<AthleteShortResponse> cb) {
                dsCloud.getAthletes(raceSlug, cb);
            }

            @Override
            public void fetchRamDataStore(DefaultCallback<AthleteShortResponse> cb) {
                dsCache.getAthletes(raceSlug, cb);
            }

            @Override
            public void storeRamDataStore(AthleteShortResponse data) {
                // Saves the race's athlete list to RAM under raceSlug.
                dsCache.getAthletesBounced(raceSlug, data);
            }
        }.fetch(callback);
    }

    /* The followed athletes live on the device only */

    @Override
    public void getAthletesFollowed(String raceSlug, DefaultCallback<AthleteFollowedResponse> callback) {
        // Passes the callback straight to the disk store; neither the RAM cache nor the cloud is
        // consulted, and there is no fallback if disk fails.
        dsDisk.getAthletesFollowed(raceSlug, callback);
    }

    @Override
    public void setAthleteFollowed(String raceSlug, AthleteFollowed athlete, DefaultCallback<Boolean> callback) {
        // Writes only to disk, so the RAM cache and cloud copies of athlete data are not affected
        // by a follow.
        dsDisk.setAthleteFollowed(raceSlug, athlete, callback);
    }

    @Override
    public void setAthleteUnfollowed(String raceSlug, AthleteFollowed athlete, DefaultCallback<Boolean> callback) {
        // Mirror of setAthleteFollowed: removes the athlete from the disk store only, and the
        // callback gets the store's Boolean answer.
        dsDisk.setAthleteUnfollowed(raceSlug, athlete, callback);
    }
}
