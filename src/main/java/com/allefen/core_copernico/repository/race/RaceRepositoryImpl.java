/*
 * Serves race data by combining two IRaceDataStore instances, one used as the cloud source and one
 * as the cache. Most lookups build an anonymous fetcher with three hooks: one reads the cache, one
 * writes a value into the cache, and one reads the cloud. The fetcher's fetch method decides the
 * order of those steps. Per-event details such as start time, elevations, map points and
 * categories all come from the whole Race returned by get, after checking that it has data and an
 * id. Status, push registration and deletion go straight to the cloud store, while the invalidate
 * methods touch only the cache.
 */
package com.allefen.core_copernico.repository.race;

import com.allefen.core_commons.base.dao.api.DefaultCallback;
import com.allefen.core_commons.base.datastore.utils.CacheCloudDataStoreFetcher;
import com.allefen.core_commons.base.datastore.utils.CloudCacheDataStoreFetcher;
import com.allefen.core_commons.base.model.RaceInfo;
import com.allefen.core_copernico.datastore.dao.api.model.LeadersGroupResponse;
import com.allefen.core_copernico.datastore.dao.api.model.LeadersSplitResponse;
import com.allefen.core_copernico.datastore.dao.api.model.RankingResponse;
import com.allefen.core_copernico.datastore.race.IRaceDataStore;
import com.allefen.core_copernico.model.Category;
import com.allefen.core_copernico.model.Point;
import com.allefen.core_copernico.model.Race;
import com.allefen.core_copernico.model.RacesResponse;
import com.allefen.core_copernico.model.TrophyResponse;

import java.util.ArrayList;
import java.util.HashMap;

public class RaceRepositoryImpl implements RaceRepository {

    /**
     * Remote source: every fetcher's cloud hook reads through it, and getStatus, postPush and
     * delete call it directly.
     */
    private IRaceDataStore dsCloud;
    /**
     * Target of every fetcher's ram hooks, of the second delete call and of all three invalidate
     * methods.
     */
    private IRaceDataStore dsCache;

    /**
     * Roles follow argument order: the first store is treated as the cloud and the second as the
     * cache. Both share one interface, and nothing here checks which is which.
     */
    public RaceRepositoryImpl(IRaceDataStore dsCloud, IRaceDataStore dsCache){
        this.dsCloud = dsCloud;
        this.dsCache = dsCache;
    }

    /**
     * Loads the whole race through get, then keeps only the hashtag. A race with no Twitter data
     * fails the same way as an invalid one, with a null error and code 0, so callers cannot tell
     * the two cases apart from the failure.
     */
    @Override
    public void getHashtagOfRace(String race, final DefaultCallback<String> callback) {
        get(race, new DefaultCallback<Race>() {
            @Override
            public void onSuccess(Race entity) {
                if(isValidRace(entity) && entity.getDataRace().getTwitter() != null) {
                    callback.onSuccess(entity.getDataRace().getTwitter().getHashtag());
                } else {
                    callback.onFailure(null, 0);
                }
            }

            @Override
            public void onFailure(String error, int code) {
                // Load errors from get pass through unchanged, keeping the store's error text and
                // code.
                callback.onFailure(error, code);
            }
        });
    }

    /**
     * The event argument picks one entry from the race's events through get(event). The race is
     * validated but the event value is not, so it must refer to an existing event.
     */
    @Override
    public void getStartDate(String race, final int event, final DefaultCallback<String> defaultCallback) {

        get(race, new DefaultCallback<Race>() {
            @Override
            public void onSuccess(Race entity) {
                if(isValidRace(entity)) {
                    defaultCallback.onSuccess(entity.getDataRace().getEvents().get(event).getStartTime());
                } else {
                    defaultCallback.onFailure(null, 0);
                }
            }

            @Override
            public void onFailure(String error, int code) {
                defaultCallback.onFailure(error, code);
            }
        });

    }

    /**
     * Same flow as getStartDate, but returns the elevation values held on the chosen event's map.
     */
    @Override
    public void getElevations(String race, final int event, final DefaultCallback<ArrayList<Double>> defaultCallback) {

        get(race, new DefaultCallback<Race>() {
            @Override
            public void onSuccess(Race entity) {
                if(isValidRace(entity)) {
                    defaultCallback.onSuccess(entity.getDataRace().getEvents().get(event).getMap().getElevations());
                } else {
                    defaultCallback.onFailure(null, 0);
                }
            }

            @Override
            public void onFailure(String error, int code) {
                defaultCallback.onFailure(error, code);
            }
        });
    }

    /**
     * The race, event, split and category values are passed unchanged to the cache read, the cache
     * write and the cloud read. All three hooks therefore work with the same key combination.
     */
    @Override
    public void getLeadersOfSplit(final String race, final String event, final String split, final String category, DefaultCallback<LeadersSplitResponse> callback) {

        new CacheCloudDataStoreFetcher<LeadersSplitResponse>(){

            @Override
            public void fetchRamDataStore(DefaultCallback<LeadersSplitResponse> result) {
                dsCache.getLeadersOfSplit(race, event, split, category, result);
            }

            @Override
            public void storeRamDataStore(LeadersSplitResponse value) {
                dsCache.postLeadersOfSplit(race, event, split, category, value);
            }

            @Override
            public void fetchCloudDataStore(DefaultCallback<LeadersSplitResponse> result) {
                dsCloud.getLeadersOfSplit(race, event, split, category, result);
            }

        }.fetch(callback);
    }

    /**
     * Unlike the other cached lookups here, this one extends CloudCacheDataStoreFetcher rather
     * than CacheCloudDataStoreFetcher. The order in which its cache and cloud hooks run follows
     * that class.
     */
    @Override
    public void getSplittimes(final String race, final String event, final String split, final DefaultCallback<RankingResponse> defaultCallback) {

        new CloudCacheDataStoreFetcher<RankingResponse>(){

            @Override
            public void fetchRamDataStore(DefaultCallback<RankingResponse> result) {
                dsCache.getSplitTimes(race, event, split, result);
            }

            @Override
            public void storeRamDataStore(RankingResponse value) {
                // The final argument is null here, as in postRaceInfo and post below, so no result
                // of the cache write comes back through this repository.
                dsCache.postSplitTimes(race, event, split, value, null);
            }

            @Override
            public void fetchCloudDataStore(DefaultCallback<RankingResponse> result) {
                dsCloud.getSplitTimes(race, event, split, result);
            }
        }.fetch(defaultCallback);
    }

    /**
     * A race counts as usable only when the object, its data block and that block's id are all
     * non-null. For example, a Race whose data has a null id is rejected, and every caller then
     * reports onFailure(null, 0).
     */
    private boolean isValidRace(Race race) {
        return race != null && race.getDataRace() != null && race.getDataRace().getId() != null;
    }

    /**
     * Same pattern as getElevations, returning the point list from the chosen event's map instead.
     */
    @Override
    public void getPoints(String race, final int event, final DefaultCallback<ArrayList<Point>> defaultCallback) {
        get(race, new DefaultCallback<Race>() {
            @Override
            public void onSuccess(Race entity) {
                if(isValidRace(entity)) {
                    defaultCallback.onSuccess(entity.getDataRace().getEvents().get(event).getMap().getPoints());
                } else {
                    defaultCallback.onFailure(null, 0);
                }
            }

            @Override
            public void onFailure(String error, int code) {
                defaultCallback.onFailure(error, code);
            }
        });
    }

    /**
     * Leader groups are keyed by race and id. The store hook writes the fetched value through
     * getLeadersBounced with that same race and id.
     */
    @Override
    public void getLeaders(final String race, final String id, final DefaultCallback<LeadersGroupResponse> callback) {

        new CacheCloudDataStoreFetcher<LeadersGroupResponse>(){

            @Override
            public void fetchRamDataStore(DefaultCallback<LeadersGroupResponse> result) {
                dsCache.getLeaders(race, id, result);
            }

            @Override
            public void storeRamDataStore(LeadersGroupResponse value) {
                dsCache.getLeadersBounced(race, id, value);
            }

            @Override
            public void fetchCloudDataStore(DefaultCallback<LeadersGroupResponse> result) {
                dsCloud.getLeaders(race, id, result);
            }
        }.fetch(callback);
    }

    /**
     * Returns the categories of the chosen event once the race passes isValidRace.
     */
    @Override
    public void getCategories(String race, final int event, final DefaultCallback<ArrayList<Category>> callback) {
        get(race, new DefaultCallback<Race>() {
            @Override
            public void onSuccess(Race entity) {
                if(isValidRace(entity)) {
                    callback.onSuccess(entity.getDataRace().getEvents().get(event).getCategories());
                } else {
                    callback.onFailure(null, 0);
                }
            }

            @Override
            public void onFailure(String error, int code) {
                callback.onFailure(error, code);
            }
        });
    }

    /**
     * Goes straight to the cloud store; no cache read or write is involved.
     */
    @Override
    public void getStatus(String race, String androidMobile, DefaultCallback<HashMap<String, Integer>> defaultCallback) {
        dsCloud.getStatus(race, androidMobile, defaultCallback);
    }

    /**
     * Push registration is forwarded only to the cloud store, and nothing is written to the cache.
     */
    @Override
    public void postPush(String race, String androidToken, String androidId, String app_name, String language, DefaultCallback<String> callback) {
        dsCloud.postPush(race, androidToken, androidId, app_name, language, callback);
    }

    /**
     * Takes no key: the cache hooks read and write the races list with no arguments other than the
     * value.
     */
    @Override
    public void getRacesList(DefaultCallback<RacesResponse> defaultCallback) {
        new CacheCloudDataStoreFetcher<RacesResponse>(){

            @Override
            public void fetchRamDataStore(DefaultCallback<RacesResponse> result) {
                dsCache.getRacesList(result);
            }

            @Override
            public void storeRamDataStore(RacesResponse value) {
                dsCache.postRacesList(value);
            }

            @Override
            public void fetchCloudDataStore(DefaultCallback<RacesResponse> result) {
                dsCloud.getRacesList(result);
            }
        }.fetch(defaultCallback);
    }

    /**
     * Fetches RaceInfo per race. The value is stored with a null final argument, like the split
     * times.
     */
    @Override
    public void getRaceInfo(final String race, DefaultCallback<RaceInfo> defaultCallback) {
        new CacheCloudDataStoreFetcher<RaceInfo>(){

            @Override
            public void fetchRamDataStore(DefaultCallback<RaceInfo> result) {
                dsCache.getRaceInfo(race, result);
            }

            @Override
            public void storeRamDataStore(RaceInfo value) {
                dsCache.postRaceInfo(race, value, null);
            }

            @Override
            public void fetchCloudDataStore(DefaultCallback<RaceInfo> result) {
                dsCloud.getRaceInfo(race, result);
            }
        }.fetch(defaultCallback);
    }

    /**
     * Central loader for a whole Race by id. getHashtagOfRace, getStartDate, getElevations,
     * getPoints and getCategories all go through it, so its fetch order applies to them too. The
     * store hook passes only the value, not the requested id.
     */
    @Override
    public void get(final String id, DefaultCallback<Race> callback) {
        new CacheCloudDataStoreFetcher<Race>(){

            @Override
            public void fetchRamDataStore(DefaultCallback<Race> result) {
                dsCache.get(id, result);
            }

            @Override
            public void storeRamDataStore(Race value) {
                dsCache.post(value, null);
            }

            @Override
            public void fetchCloudDataStore(DefaultCallback<Race> result) {
                dsCloud.get(id, result);
            }
        }.fetch(callback);
    }

    /**
     * Mirrors getLeaders for trophies: keyed by race and id, with getTrophiesBounced as the store
     * hook.
     */
    @Override
    public void getTrophies(final String race, final String id, DefaultCallback<TrophyResponse> defaultCallback) {
        new CacheCloudDataStoreFetcher<TrophyResponse>(){

            @Override
            public void fetchRamDataStore(DefaultCallback<TrophyResponse> result) {
                dsCache.getTrophies(race, id, result);
            }

            @Override
            public void storeRamDataStore(TrophyResponse value) {
                dsCache.getTrophiesBounced(race, id, value);
            }

            @Override
            public void fetchCloudDataStore(DefaultCallback<TrophyResponse> result) {
                dsCloud.getTrophies(race, id, result);
            }
        }.fetch(defaultCallback);
    }

    @Override
    public void delete(String race, DefaultCallback<Race> defaultCallback) {
        // The caller's callback is attached only to the cloud delete, so it reports that result
        // alone.
        dsCloud.delete(race, defaultCallback);
        // Issued right after the cloud call rather than inside its callback, so it does not wait
        // on the cloud result. Its empty callback discards both success and failure.
        dsCache.delete(race, new DefaultCallback<Race>() {
            @Override
            public void onSuccess(Race entity) {}

            @Override
            public void onFailure(String error, int code) {}
        });
    }

    /**
     * Clears data in the cache store only; the cloud store is not called.
     */
    @Override
    public void invalidateAnyCache() {
        dsCache.invalidateAnyCache();
    }

    /**
     * Delegates to the cache store's leaders invalidation; other cached values are not touched
     * here.
     */
    @Override
    public void invalidateLeadersCache() {
        dsCache.invalidateLeaders();
    }

    /**
     * Delegates to the cache store's trophies invalidation, the counterpart of
     * invalidateLeadersCache for getTrophies data.
     */
    @Override
    public void invalidateTrophiesCache() {
        dsCache.invalidateTrophiesCache();
    }
}
