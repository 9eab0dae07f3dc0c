/*
 * Serves RankingResponseNew and RankingDataNew data from three IRankingNewDataStore instances:
 * disk, in-memory cache and cloud. Lookups can be by race, by sport and event, or by URI. Each
 * fetch hands its callback to enqueueCall from ConcurrentRepository and, if allowed to run, drives
 * a GenericDataStoreFetcher whose hooks call the matching method on each store. Results are
 * written back to disk and cache only when non-null and isOk; getByUri writes nothing back.
 * Staleness is judged from the disk modification time, with the cloud's time consulted only when
 * the disk time is missing or over two minutes old.
 */
package com.allefen.core_sportmaniacs.repository.rankingnew;

import com.allefen.core_commons.base.dao.api.DefaultCallback;
import com.allefen.core_commons.base.datastore.utils.GenericDataStoreFetcher;
import com.allefen.core_commons.base.repository.ConcurrentRepository;
import com.allefen.core_sportmaniacs.datastore.rankingnew.IRankingNewDataStore;
import com.allefen.core_sportmaniacs.model.ranking.RankingModificationResponse;
import com.allefen.core_sportmaniacs.model.rankingnew.RankingDataNew;
import com.allefen.core_sportmaniacs.model.rankingnew.RankingNew;
import com.allefen.core_sportmaniacs.model.rankingnew.RankingResponseNew;

import java.util.ArrayList;

public class RankingRepositoryImplNew extends ConcurrentRepository implements RankingRepositoryNew {
    private IRankingNewDataStore dsDisk;
    private IRankingNewDataStore dsCache;
    private IRankingNewDataStore dsCloud;


    /**
     * All three parameters share one type, so only the argument order decides which store serves
     * disk, cache or cloud; swapping them compiles but misroutes every read and write.
     */
    public RankingRepositoryImplNew(IRankingNewDataStore disk, IRankingNewDataStore cache, IRankingNewDataStore cloud) {
        this.dsCloud = cloud;
        this.dsDisk = disk;
        this.dsCache = cache;
    }


    /**
     * Decision table: no local timestamp gives true, no cloud time gives false, and otherwise the
     * local time must be strictly older. For example, local 1000 and cloud 1000 gives false. A
     * failed cloud query returns true only when nothing is stored locally.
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
        // Always answers through onSuccess, never onFailure; true means the disk copy should be
        // refreshed.
        dsDisk.getLastModification(eventId, lang, new DefaultCallback<RankingModificationResponse>() {
            @Override
            public void onSuccess(RankingModificationResponse response) {
                // get cached disk timestamp and check for -2 minutes. If is newer (there is a change in the cloud...)
                // There is no check on the release date, so if the disk timestamp is newer and the cloud one not, return false saying not obsolete
                final Long timestamp = response == null ? null : (Long) response.getData();
                // The disk time is compared with System.currentTimeMillis, so it is read as epoch
                // milliseconds. Under 120000 ms (two minutes) old counts as fresh without asking
                // the cloud: written 60 s ago gives false, written 5 min ago goes on to the cloud
                // check.
                if (response != null && timestamp != null && (System.currentTimeMillis()  - timestamp) < 120000) {
                    callback.onSuccess(false);
                } else  {
                    // A null response or null time reaches here as a null timestamp, and the cloud
                    // check then answers true.
                    RankingRepositoryImplNew.this.isCloudTimestampNewer(eventId, lang, timestamp, callback);
                }
            }

            @Override
            public void onFailure(String msg, int status) {
                // When the disk store cannot report a modification time, the disk copy is reported
                // obsolete.
                callback.onSuccess(true);
            }
        });
    }



    // ------------------------------------------------------------------------------
    // DEFAULT ENGINE
    // ------------------------------------------------------------------------------

    @Override
    public void get(final String eventId, final String lang, final DefaultCallback<RankingResponseNew> callback) {
        // The name and arguments go to enqueueCall with the caller's callback. A null return ends
        // this invocation here; otherwise the returned callback is the one the fetch reports to.
        final DefaultCallback<RankingResponseNew> enqueuedCallback = enqueueCall(callback, "get", eventId, lang);
        if (enqueuedCallback == null)
            return; // call is enqueued, will return when the caller of this method will call the method that started the operation

        // call already queued -> call was not enqueued
        new GenericDataStoreFetcher<RankingResponseNew>() {
            @Override
            public void fetchDiskDataStore(DefaultCallback<RankingResponseNew> callback) {
                dsDisk.get(eventId, lang, callback);
            }

            @Override
            public void storeDiskDataStore(RankingResponseNew dataToStore) {
                // Only non-null, isOk responses are written back, so failed results never reach
                // disk through this path.
                if (dataToStore != null && dataToStore.isOk())
                    dsDisk.getBounced(eventId, lang, dataToStore);
            }

            @Override
            public void fetchCloudDataStore(DefaultCallback<RankingResponseNew> callback) {
                dsCloud.get(eventId, lang, callback);
            }

            @Override
            public void fetchRamDataStore(DefaultCallback<RankingResponseNew> callback) {
                dsCache.get(eventId, lang, callback);
            }

            @Override
            public void storeRamDataStore(RankingResponseNew dataToStore) {
                if (dataToStore != null && dataToStore.isOk())
                    dsCache.getBounced(eventId, lang, dataToStore);
            }
        }.fetch(enqueuedCallback);
    }

    @Override
    public void getByEvent(final String sportId, final String eventId, final String lang, final DefaultCallback<RankingResponseNew> callback) {
        // sportId is part of the arguments given to enqueueCall, so calls for the same event and
        // language under different sports are passed with different arguments.
        final DefaultCallback<RankingResponseNew> enqueuedCallback = enqueueCall(callback, "getByEvent", sportId, eventId, lang);
        if (enqueuedCallback == null)
            return; // call is enqueued, will return when the caller of this method will call the method that started the operation

        // call already queued -> call was not enqueued
        new GenericDataStoreFetcher<RankingResponseNew>() {
            @Override
            public void fetchDiskDataStore(DefaultCallback<RankingResponseNew> callback) {
                dsDisk.getByEvent(sportId, eventId, lang, callback);
            }

            @Override
            public void storeDiskDataStore(RankingResponseNew dataToStore) {
                // Writes use getByEventBounced with the same three keys as the read, so what is
                // stored matches what getByEvent later asks for.
                if (dataToStore != null && dataToStore.isOk())
                    dsDisk.getByEventBounced(sportId, eventId, lang, dataToStore);
            }

            @Override
            public void fetchCloudDataStore(DefaultCallback<RankingResponseNew> callback) {
                dsCloud.getByEvent(sportId, eventId, lang, callback);
            }

            @Override
            public void fetchRamDataStore(DefaultCallback<RankingResponseNew> callback) {
                dsCache.getByEvent(sportId, eventId, lang, callback);
            }

            @Override
            public void storeRamDataStore(RankingResponseNew dataToStore) {
                if (dataToStore != null && dataToStore.isOk())
                    dsCache.getByEventBounced(sportId, eventId, lang, dataToStore);
            }
        }.fetch(enqueuedCallback);
    }

    @Override
    public void getByUri(final String uri, final DefaultCallback<RankingDataNew> callback) {
        // Keyed only by the URI; there is no language or event argument.
        final DefaultCallback<RankingDataNew> enqueuedCallback = enqueueCall(callback, "getByUri", uri);
        if (enqueuedCallback == null)
            return; // call is enqueued, will return when the caller of this method will call the method that started the operation

        // call already queued -> call was not enqueued
        new GenericDataStoreFetcher<RankingDataNew>() {
            @Override
            public void fetchDiskDataStore(DefaultCallback<RankingDataNew> callback) {
                dsDisk.getByUri(uri, callback);
            }

            // Empty on purpose in effect: a RankingDataNew fetched from the cloud is never written
            // to disk by this repository.
            @Override
            public void storeDiskDataStore(RankingDataNew dataToStore) {

            }

            @Override
            public void fetchCloudDataStore(DefaultCallback<RankingDataNew> callback) {
                dsCloud.getByUri(uri, callback);
            }

            @Override
            public void fetchRamDataStore(DefaultCallback<RankingDataNew> callback) {
                dsCache.getByUri(uri, callback);
            }

            // Likewise empty, so the cache store gains nothing from getByUri results here.
            @Override
            public void storeRamDataStore(RankingDataNew dataToStore) {

            }
        }.fetch(enqueuedCallback);
    }



    @Override
    public void getAthletes(final String race, final String lang, final DefaultCallback<ArrayList<RankingNew>> callback) {
        // Reuses get, so athlete lists share get's queueing and store lookup; only the rankings
        // inside the response reach the caller.
        this.get(race, lang, new DefaultCallback<RankingResponseNew>() {
            @Override
            public void onSuccess(RankingResponseNew rr) {
                if (rr == null || !rr.isOk()) {
                    // A null or not-ok response is turned into a failure with a null message and
                    // status 0, forwarded by this wrapper's onFailure.
                    this.onFailure(null, 0);
                } else {
                    callback.onSuccess(rr.getData().getRankings());
                }
            }

            @Override
            public void onFailure(String msg, int status) {
                callback.onFailure(msg, status);
            }
        });
    }

    @Override
    public void getSummary(final String eventId, final String lang, final DefaultCallback<RankingResponseNew> callback) {
        // Its own name string sets summary calls apart from get and getFull calls with the same
        // event and language when they reach enqueueCall.
        final DefaultCallback<RankingResponseNew> enqueuedCallback = enqueueCall(callback, "getSummary", eventId, lang);
        if (enqueuedCallback == null)
            return; // call is enqueued, will return when the caller of this method will call the method that started the operation

        // call already queued -> call was not enqueued
        new GenericDataStoreFetcher<RankingResponseNew>() {
            @Override
            public void fetchDiskDataStore(DefaultCallback<RankingResponseNew> callback) {
                dsDisk.getSummary(eventId, lang, callback);
            }

            @Override
            public void storeDiskDataStore(RankingResponseNew dataToStore) {
                // Only non-null, isOk summaries are passed to getSummaryBounced.
                if (dataToStore != null && dataToStore.isOk())
                    dsDisk.getSummaryBounced(eventId, lang, dataToStore);
            }

            @Override
            public void fetchCloudDataStore(DefaultCallback<RankingResponseNew> callback) {
                dsCloud.getSummary(eventId, lang, callback);
            }

            @Override
            public void fetchRamDataStore(DefaultCallback<RankingResponseNew> callback) {
                dsCache.getSummary(eventId, lang, callback);
            }

            @Override
            public void storeRamDataStore(RankingResponseNew dataToStore) {
                if (dataToStore != null && dataToStore.isOk())
                    dsCache.getSummaryBounced(eventId, lang, dataToStore);
            }
        }.fetch(enqueuedCallback);
    }

    @Override
    public void getFull(final String eventId, final String lang, final DefaultCallback<RankingResponseNew> callback) {
        // Same flow as get, with reads and writes going to the getFull and getFullBounced store
        // methods.
        final DefaultCallback<RankingResponseNew> enqueuedCallback = enqueueCall(callback, "getFull", eventId, lang);
        if (enqueuedCallback == null)
            return; // call is enqueued, will return when the caller of this method will call the method that started the operation

        // call already queued -> call was not enqueued
        new GenericDataStoreFetcher<RankingResponseNew>() {
            @Override
            public void fetchDiskDataStore(DefaultCallback<RankingResponseNew> callback) {
                dsDisk.getFull(eventId, lang, callback);
            }

            @Override
            public void storeDiskDataStore(RankingResponseNew dataToStore) {
                if (dataToStore != null && dataToStore.isOk())
                    dsDisk.getFullBounced(eventId, lang, dataToStore);
            }

            @Override
            public void fetchCloudDataStore(DefaultCallback<RankingResponseNew> callback) {
                dsCloud.getFull(eventId, lang, callback);
            }

            @Override
            public void fetchRamDataStore(DefaultCallback<RankingResponseNew> callback) {
                dsCache.getFull(eventId, lang, callback);
            }

            @Override
            public void storeRamDataStore(RankingResponseNew dataToStore) {
                if (dataToStore != null && dataToStore.isOk())
                    dsCache.getFullBounced(eventId, lang, dataToStore);
            }
        }.fetch(enqueuedCallback);
    }

    @Override
    public void invalidateAll() {
        // Clears the cache first, then disk; the cloud store is left untouched.
        dsCache.invalidateAll();
        dsDisk.invalidateAll();
    }

}
