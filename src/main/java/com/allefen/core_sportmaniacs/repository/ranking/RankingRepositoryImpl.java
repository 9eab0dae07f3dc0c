/*
 * Serves ranking data for an event and language from three IRankingDataStore instances: disk,
 * in-memory cache and cloud. Each fetch first passes its callback through enqueueCall from
 * ConcurrentRepository. If it may proceed, it runs a GenericDataStoreFetcher whose hooks route
 * reads to the matching method of each store and write back only non-null responses whose isOk is
 * true. getAthletes is layered on get. The staleness check reads the disk modification time first
 * and asks the cloud only when that time is missing or more than two minutes old.
 */
package com.allefen.core_sportmaniacs.repository.ranking;

import com.allefen.core_commons.base.dao.api.DefaultCallback;
import com.allefen.core_commons.base.datastore.utils.GenericDataStoreFetcher;
import com.allefen.core_commons.base.repository.ConcurrentRepository;
import com.allefen.core_sportmaniacs.datastore.ranking.IRankingDataStore;
import com.allefen.core_sportmaniacs.model.ranking.Ranking;
import com.allefen.core_sportmaniacs.model.ranking.RankingModificationResponse;
import com.allefen.core_sportmaniacs.model.ranking.RankingResponse;

import java.util.ArrayList;

public class RankingRepositoryImpl extends ConcurrentRepository implements RankingRepository {
    private IRankingDataStore dsDisk;
    private IRankingDataStore dsCache;
    private IRankingDataStore dsCloud;


    /**
     * All three stores share one interface, so only the argument order decides which instance acts
     * as disk, cache or cloud. Swapped arguments still compile but send reads and writes to the
     * wrong store.
     */
    public RankingRepositoryImpl(IRankingDataStore disk, IRankingDataStore cache, IRankingDataStore cloud) {
        this.dsCloud = cloud;
        this.dsDisk = disk;
        this.dsCache = cache;
    }


    /**
     * A null local timestamp means nothing is stored, so the answer is true whatever the cloud
     * says. A null cloud time gives false. Otherwise the two times are compared: local 1000
     * against cloud 5000 gives true. If the cloud query fails, the answer is true only when
     * nothing is stored locally, so a failed query never marks existing disk data obsolete.
     */
    private void isCloudTimestampNewer(final String eventId, final String lang, final Long localTimestamp, final DefaultCallback<Boolean> callback) {
        dsCloud.getLastModification(eventId, lang, new DefaultCallback<RankingModificationResponse>() {
            @Override
            public void onSuccess(RankingModificationResponse response) {
                if(localTimestamp == null)
                    callback.onSuccess(true);
                else if(response.getData() == null)
                    callback.onSuccess(false);
                else
                    callback.onSuccess(localTimestamp < response.getData());
            }

            @Override
            public void onFailure(String msg, int status) {
                callback.onSuccess(localTimestamp == null); // we have nothing stored in its and we cant get date, return true
            }
        });
    }


    @Override
    public void isDiskObsolete(final String eventId, final String lang, final DefaultCallback<Boolean> callback) {
        // Every path ends in onSuccess and none reports failure; true means the disk copy should
        // be refreshed.
        dsDisk.getLastModification(eventId, lang, new DefaultCallback<RankingModificationResponse>() {
            @Override
            public void onSuccess(RankingModificationResponse response) {
                // get cached disk timestamp and check for -2 minutes. If is newer (there is a change in the cloud...)
                // There is no check on the release date, so if the disk timestamp is newer and the cloud one not, return false saying not obsolete
                final Long timestamp = response == null ? null : (Long) response.getData();
                // A disk timestamp less than 120000 ms (two minutes) behind
                // System.currentTimeMillis counts as fresh, with no network call. Stored 90 s ago
                // gives false; stored 3 min ago falls through to the cloud comparison. The stored
                // value is therefore read as epoch milliseconds.
                if (response != null && timestamp != null && (System.currentTimeMillis()  - timestamp) < 120000) {
                    callback.onSuccess(false);
                } else  {
                    // A missing response or timestamp arrives here as null, which
                    // isCloudTimestampNewer turns into true.
                    RankingRepositoryImpl.this.isCloudTimestampNewer(eventId, lang, timestamp, callback);
                }
            }

            @Override
            public void onFailure(String msg, int status) {
                // If the disk store cannot report a time, the disk copy is treated as obsolete.
                callback.onSuccess(true);
            }
        });
    }



    // ------------------------------------------------------------------------------
    // DEFAULT ENGINE
    // ------------------------------------------------------------------------------

    @Override
    public void get(final String eventId, final String lang, final DefaultCallback<RankingResponse> callback) {
        // The method name and its arguments go to enqueueCall along with the caller's callback.
        // Only a non-null return lets this invocation run the fetch, and results are then
        // delivered through that returned callback, not the original.
        final DefaultCallback<RankingResponse> enqueuedCallback = enqueueCall(callback, "get", eventId, lang);
        if (enqueuedCallback == null)
            return; // call is enqueued, will return when the caller of this method will call the method that started the operation

        // call already queued -> call was not enqueued
        new GenericDataStoreFetcher<RankingResponse>() {
            @Override
            public void fetchDiskDataStore(DefaultCallback<RankingResponse> callback) {
                dsDisk.get(eventId, lang, callback);
            }

            @Override
            public void storeDiskDataStore(RankingResponse dataToStore) {
                // Only non-null responses with isOk true are written back, so an error response is
                // never stored through this path.
                if (dataToStore != null && dataToStore.isOk())
                    dsDisk.getBounced(eventId, lang, dataToStore);
            }

            @Override
            public void fetchCloudDataStore(DefaultCallback<RankingResponse> callback) {
                dsCloud.get(eventId, lang, callback);
            }

            @Override
            public void fetchRamDataStore(DefaultCallback<RankingResponse> callback) {
                dsCache.get(eventId, lang, callback);
            }

            @Override
            public void storeRamDataStore(RankingResponse dataToStore) {
                if (dataToStore != null && dataToStore.isOk())
                    dsCache.getBounced(eventId, lang, dataToStore);
            }
        }.fetch(enqueuedCallback);
    }



    @Override
    public void getAthletes(final String eventId, final String lang, final DefaultCallback<ArrayList<Ranking>> callback) {
        // Reuses get, so the same queueing and store lookup apply; only the ranking list inside
        // the response reaches the caller.
        this.get(eventId, lang, new DefaultCallback<RankingResponse>() {
            @Override
            public void onSuccess(RankingResponse rr) {
                if (rr != null && rr.isOk()) {
                    callback.onSuccess(rr.getData().getRankings());
                } else {
                    // A null or not-ok response becomes a failure with a null message and status
                    // 0. It passes through this wrapper's own onFailure on its way to the caller.
                    this.onFailure(null, 0);
                }
            }

            @Override
            public void onFailure(String msg, int status) {
                callback.onFailure(msg, status);
            }
        });
    }

    @Override
    public void getSummary(final String eventId, final String lang, final DefaultCallback<RankingResponse> callback) {
        // Its own name string sets getSummary calls apart from get and getFull calls with the same
        // event and language when they reach enqueueCall.
        final DefaultCallback<RankingResponse> enqueuedCallback = enqueueCall(callback, "getSummary", eventId, lang);
        if (enqueuedCallback == null)
            return; // call is enqueued, will return when the caller of this method will call the method that started the operation

        // call already queued -> call was not enqueued
        new GenericDataStoreFetcher<RankingResponse>() {
            @Override
            public void fetchDiskDataStore(DefaultCallback<RankingResponse> callback) {
                dsDisk.getSummary(eventId, lang, callback);
            }

            @Override
            public void storeDiskDataStore(RankingResponse dataToStore) {
                // Writes go through getSummaryBounced, matching the summary reads in the other
                // hooks.
                if (dataToStore != null && dataToStore.isOk())
                    dsDisk.getSummaryBounced(eventId, lang, dataToStore);
            }

            @Override
            public void fetchCloudDataStore(DefaultCallback<RankingResponse> callback) {
                dsCloud.getSummary(eventId, lang, callback);
            }

            @Override
            public void fetchRamDataStore(DefaultCallback<RankingResponse> callback) {
                dsCache.getSummary(eventId, lang, callback);
            }

            @Override
            public void storeRamDataStore(RankingResponse dataToStore) {
                if (dataToStore != null && dataToStore.isOk())
                    dsCache.getSummaryBounced(eventId, lang, dataToStore);
            }
        }.fetch(enqueuedCallback);
    }

    @Override
    public void getFull(final String eventId, final String lang, final DefaultCallback<RankingResponse> callback) {
        // Same flow as get, but every read and write goes to the getFull and getFullBounced store
        // methods.
        final DefaultCallback<RankingResponse> enqueuedCallback = enqueueCall(callback, "getFull", eventId, lang);
        if (enqueuedCallback == null)
            return; // call is enqueued, will return when the caller of this method will call the method that started the operation

        // call already queued -> call was not enqueued
        new GenericDataStoreFetcher<RankingResponse>() {
            @Override
            public void fetchDiskDataStore(DefaultCallback<RankingResponse> callback) {
                dsDisk.getFull(eventId, lang, callback);
            }

            @Override
            public void storeDiskDataStore(RankingResponse dataToStore) {
                if (dataToStore != null && dataToStore.isOk())
                    dsDisk.getFullBounced(eventId, lang, dataToStore);
            }

            @Override
            public void fetchCloudDataStore(DefaultCallback<RankingResponse> callback) {
                dsCloud.getFull(eventId, lang, callback);
            }

            @Override
            public void fetchRamDataStore(DefaultCallback<RankingResponse> callback) {
                dsCache.getFull(eventId, lang, callback);
            }

            @Override
            public void storeRamDataStore(RankingResponse dataToStore) {
                if (dataToStore != null && dataToStore.isOk())
                    dsCache.getFullBounced(eventId, lang, dataToStore);
            }
        }.fetch(enqueuedCallback);
    }

    @Override
    public void invalidateAll() {
        // Clears the cache first, then disk; the cloud store is not touched.
        dsCache.invalidateAll();
        dsDisk.invalidateAll();
    }

}
