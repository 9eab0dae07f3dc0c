/*
 * Declares the race data operations shared by the in-memory and the network stores, with every
 * result delivered through a DefaultCallback instead of a return value. Reads take the identifying
 * strings. Each write takes the same strings plus the value, so an implementation can store the
 * value under the key its read looks up.
 */
package com.allefen.core_copernico.datastore.race;

import com.allefen.core_commons.base.dao.api.DefaultCallback;
import com.allefen.core_commons.base.model.RaceInfo;
import com.allefen.core_copernico.datastore.dao.api.model.LeadersGroupResponse;
import com.allefen.core_copernico.datastore.dao.api.model.LeadersSplitResponse;
import com.allefen.core_copernico.datastore.dao.api.model.RankingResponse;
import com.allefen.core_copernico.model.Race;
import com.allefen.core_copernico.model.RacesResponse;
import com.allefen.core_copernico.model.TrophyResponse;

import java.util.HashMap;

public interface IRaceDataStore {

    /* RANKING */

    void getSplitTimes(String race, String event, String split, DefaultCallback<RankingResponse> defaultCallback);

    /**
     * callback may be null; the cache store passes the stored value back to it.
     */
    void postSplitTimes(String race, String event, String split, RankingResponse value, DefaultCallback callback);

    /* LEADERS */

    void getLeaders(String race, String event, DefaultCallback<LeadersGroupResponse> callback);

    /**
     * A write, despite the name: it stores the leaders that getLeaders later reads for the same
     * race and event.
     */
    void getLeadersBounced(String race, String event, LeadersGroupResponse value);

    /**
     * category is "all", "male", "female" or a category name, and must not be null for the network
     * store.
     */
    void getLeadersOfSplit(String race, String event, String split, String category, DefaultCallback<LeadersSplitResponse> callback);

    void postLeadersOfSplit(String race, String event, String split, String category, LeadersSplitResponse value);

    /* PUSHES */

    void postPush(String race, String token, String androidId, String app_name, String language, DefaultCallback<String> callback);

    /* STATUS */

    void getStatus(String race, String event, DefaultCallback<HashMap<String, Integer>> defaultCallback);

    /* RACE */

    void getRacesList(DefaultCallback<RacesResponse> defaultCallback);

    void postRacesList(RacesResponse value);

    void get(String id, DefaultCallback<Race> callback);

    /**
     * A race is accepted only if it has valid data, and it is keyed by the id of that data.
     */
    void post(Race object, DefaultCallback<Race> callback);

    void delete(String id, DefaultCallback<Race> callback);

    /* RACE INFO */

    void getRaceInfo(String race, DefaultCallback<RaceInfo> defaultCallback);

    void postRaceInfo(String race, RaceInfo raceInfo, DefaultCallback defaultCallback);

    void getTrophies(String race, String event, DefaultCallback<TrophyResponse> defaultCallback);

    /**
     * A write, like getLeadersBounced, keyed by race and event.
     */
    void getTrophiesBounced(String race, String event, TrophyResponse value);

    /* GENERAL INVALIDATE */

    void invalidateAnyCache();

    /* INVALIDATE */

    void invalidateLeaders();

    void invalidateTrophiesCache();
}
