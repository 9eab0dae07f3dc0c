/*
 * Keeps race data in memory, with one Guava cache per kind of response, and answers the same calls
 * as the network store through callbacks. A read looks up its key and calls onSuccess on a hit, or
 * onFailure(null, 0) on a miss or an expired entry. The matching post and Bounced methods put
 * values under the key that their read builds from the same arguments. Entries expire a fixed time
 * after being written, and each cache drops entries past its size limit, so a miss is normal. The
 * invalidate methods clear whole caches; only delete removes a single entry.
 */
package com.allefen.core_copernico.datastore.race;

import com.google.common.cache.Cache;
import com.google.common.cache.CacheBuilder;
import com.allefen.core_commons.base.dao.api.DefaultCallback;
import com.allefen.core_commons.base.model.RaceInfo;
import com.allefen.core_copernico.datastore.dao.api.model.LeadersGroupResponse;
import com.allefen.core_copernico.datastore.dao.api.model.LeadersSplitResponse;
import com.allefen.core_copernico.datastore.dao.api.model.RankingResponse;
import com.allefen.core_copernico.model.Race;
import com.allefen.core_copernico.model.RacesResponse;
import com.allefen.core_copernico.model.TrophyResponse;

import java.util.HashMap;
import java.util.concurrent.TimeUnit;

public class CacheRaceDataStore implements IRaceDataStore {

    private Cache<String, Race> cacheRaces;
    private Cache<String, RaceInfo> cacheRaceInfo;
    private Cache<String, LeadersSplitResponse> cacheLeadersSplitResponse;
    private Cache<String, RacesResponse> cacheRacesResponse;
    private Cache<String, RankingResponse> cacheRankingResponse;
    private Cache<String, LeadersGroupResponse> cacheLeadersGroupResponse;
    private Cache<String, TrophyResponse> cacheTrophyResponse;

    /**
     * lifespan is in milliseconds and applies to every cache except the races cache, which keeps
     * entries for 20 minutes regardless; a zero lifespan makes those caches drop entries at once,
     * and a negative one makes Guava throw.
     */
    public CacheRaceDataStore(long lifespan) {

        cacheRaces = (Cache<String, Race>) buildCache(TimeUnit.MINUTES.toMillis(20), 2);
        cacheRaceInfo = (Cache<String, RaceInfo>) buildCache(lifespan, 2);
        cacheLeadersSplitResponse = (Cache<String, LeadersSplitResponse>) buildCache(lifespan, 50);
        cacheRacesResponse = (Cache<String, RacesResponse>) buildCache(lifespan, 1);
        cacheRankingResponse = (Cache<String, RankingResponse>) buildCache(lifespan, 10);
        cacheLeadersGroupResponse = (Cache<String, LeadersGroupResponse>) buildCache(lifespan, 20);
        cacheTrophyResponse = (Cache<String, TrophyResponse>) buildCache(lifespan, 1);
    }

    /**
     * Concurrency level 4 lets Guava split the cache among parallel writers; maximumSize caps the
     * entry count, so cacheRaceInfo holds at most two races and storing a third evicts an earlier
     * one.
     */
    private Cache<String, ?> buildCache(long lifeSpan, int size) {

        return CacheBuilder.newBuilder().concurrencyLevel(4).
                maximumSize(size).
                expireAfterWrite(lifeSpan, TimeUnit.MILLISECONDS).
                        build();
    }

    @Override
    public void getSplitTimes(String race, String event, String split, DefaultCallback<RankingResponse> defaultCallback) {

        // The key is the plain concatenation of the arguments, e.g. race "r1", event "10k" and
        // split "5" give "r110k5", so it matches only what postSplitTimes built from the same
        // values.
        RankingResponse rankingResponse = cacheRankingResponse.getIfPresent(race + event + split);
        if (rankingResponse != null) {

            defaultCallback.onSuccess(rankingResponse);
        } else {

            defaultCallback.onFailure(null, 0);
        }
    }

    @Override
    public void postSplitTimes(String race, String event, String split, RankingResponse value, DefaultCallback callback) {

        // Guava rejects a null value, so a null ranking throws here before the callback is
        // reached.
        cacheRankingResponse.put(race + event + split, value);
        if (callback != null) {

            callback.onSuccess(value);
        }
    }

    @Override
    public void getLeaders(String race, String event, DefaultCallback<LeadersGroupResponse> callback) {

        LeadersGroupResponse leadersSplitResponse = cacheLeadersGroupResponse.getIfPresent(race + event);
        // Only this read checks for a null callback; the other reads call theirs directly.
        if (callback != null) {

            if (leadersSplitResponse != null) {

                callback.onSuccess(leadersSplitResponse);
            } else {

                callback.onFailure(null, 0);
            }
        }
    }

    @Override
    public void getLeadersBounced(String race, String event, LeadersGroupResponse value) {

        // Despite the name, this stores the value under the race+event key that getLeaders reads.
        cacheLeadersGroupResponse.put(race + event, value);
    }

    @Override
    public void getLeadersOfSplit(String race, String event, String split, String category, DefaultCallback<LeadersSplitResponse> callback) {

        LeadersSplitResponse leadersSplitResponse = cacheLeadersSplitResponse.getIfPresent(race + event + split + category);
        if (leadersSplitResponse != null) {

            callback.onSuccess(leadersSplitResponse);
        } else {

            callback.onFailure(null, 0);
        }
    }

    @Override
    public void postPush(String race, String token, String androidId, String app_name, String language, DefaultCallback<String> callback) {

        // Pushes are never cached, so this always reports failure.
        callback.onFailure(null, 0);
    }

    @Override
    public void getStatus(String race, String event, DefaultCallback<HashMap<String, Integer>> defaultCallback) {

        // Status is never cached; every call fails.
        defaultCallback.onFailure(null, 0);
    }

    @Override
    public void getRacesList(DefaultCallback<RacesResponse> defaultCallback) {

        // The races list uses one fixed key, which is why its cache size is 1; postRacesList
        // writes the same key.
        RacesResponse racesResponse = cacheRacesResponse.getIfPresent("default");
        if (racesResponse != null) {

            defaultCallback.onSuccess(racesResponse);
        } else {

            defaultCallback.onFailure(null, 0);
        }
    }

    @Override
    public void getRaceInfo(String race, DefaultCallback<RaceInfo> defaultCallback) {

        // race is the key as given; Guava throws on a null key, and unlike get() nothing catches
        // that here.
        RaceInfo raceInfo = cacheRaceInfo.getIfPresent(race);
        if (raceInfo != null) {

            defaultCallback.onSuccess(raceInfo);
        } else {

            defaultCallback.onFailure(null, 0);
        }
    }

    @Override
    public void postRaceInfo(String race, RaceInfo raceInfo, DefaultCallback defaultCallback) {

        cacheRaceInfo.put(race, raceInfo);
        if (defaultCallback != null) {

            defaultCallback.onSuccess(raceInfo);
        }
    }

    /**
     * Turns any exception from the lookup, including the one Guava throws for a null id, into a
     * miss, so get and delete report onFailure instead of throwing.
     */
    private Race cacheRacesGetIfPresent(String id) {

        Race race;
        try {
            race = cacheRaces.getIfPresent(id);
        } catch (Exception e) {
            race=null;
        }
        return race;
    }

    @Override
    public void get(String id, DefaultCallback<Race> callback) {

        Race race = cacheRacesGetIfPresent(id);
        if (race != null) {

            callback.onSuccess(race);
        } else {

            callback.onFailure(null, 0);
        }
    }

    @Override
    public void post(Race race, DefaultCallback<Race> callback) {

        // A race without valid data is not stored and is reported as a failure; the key is the id
        // of the race's data, and get and delete must be given that id.
        if (race != null && race.hasValidData()) {

            cacheRaces.put(race.getDataRace().getId(), race);
            if (callback != null) {

                callback.onSuccess(race);
            }
        } else if (callback != null) {

            callback.onFailure(null, 0);
        }
    }

    @Override
    public void delete(String id, DefaultCallback<Race> callback) {

        Race race = cacheRacesGetIfPresent(id);

        if (race != null) {

            // Removes the entry and hands the removed race to the callback; a missing or expired
            // id fails instead.
            cacheRaces.invalidate(id);
            callback.onSuccess(race);
        } else {

            callback.onFailure(null, 0);
        }
    }

    @Override
    public void postLeadersOfSplit(String race, String event, String split, String category, LeadersSplitResponse value) {

        // Key order is race, event, split, category, matching getLeadersOfSplit; the category is
        // stored raw, unlike in the network store, which rewrites it.
        cacheLeadersSplitResponse.put(race + event + split + category, value);
    }

    @Override
    public void postRacesList(RacesResponse value) {

        cacheRacesResponse.put("default", value);
    }

    @Override
    public void invalidateAnyCache() {

        cacheRaces.invalidateAll();
        cacheLeadersSplitResponse.invalidateAll();
        cacheLeadersGroupResponse.invalidateAll();
        cacheRaceInfo.invalidateAll();
        cacheRacesResponse.invalidateAll();
        cacheRankingResponse.invalidateAll();
        cacheTrophyResponse.invalidateAll();
    }

    @Override
    public void invalidateLeaders() {

        // Clears only the two leader caches; rankings and trophies stay.
        cacheLeadersSplitResponse.invalidateAll();
        cacheLeadersGroupResponse.invalidateAll();
    }

    @Override
    public void getTrophies(String race, String event, DefaultCallback<TrophyResponse> defaultCallback) {

        // Trophy keys put "_" between race and event, e.g. "r1" and "10k" give "r1_10k";
        // getTrophiesBounced builds the same form.
        TrophyResponse trophyResponse = cacheTrophyResponse.getIfPresent(race + "_" + event);
        if (trophyResponse != null) {

            defaultCallback.onSuccess(trophyResponse);
        } else {

            defaultCallback.onFailure(null, 0);
        }
    }

    @Override
    public void getTrophiesBounced(String race, String event, TrophyResponse value) {

        cacheTrophyResponse.put(race + "_" + event, value);
    }

    @Override
    public void invalidateTrophiesCache() {

        cacheTrophyResponse.invalidateAll();
    }
}
