/*
 * Declares the race-data operations: race listings and info, route geometry, categories, leader
 * boards, split times, trophies, hashtags, and push registration and status. Most queries take the
 * race string first and return nothing directly. Their results arrive through a DefaultCallback
 * typed to the payload. Three methods take no callback and are named for cache invalidation.
 */
package com.allefen.core_copernico.repository.race;

import com.allefen.core_commons.base.dao.api.DefaultCallback;
import com.allefen.core_commons.base.model.RaceInfo;
import com.allefen.core_copernico.datastore.dao.api.model.LeadersGroupResponse;
import com.allefen.core_copernico.datastore.dao.api.model.LeadersSplitResponse;
import com.allefen.core_copernico.datastore.dao.api.model.RankingResponse;
import com.allefen.core_copernico.model.Category;
import com.allefen.core_copernico.model.Point;
import com.allefen.core_copernico.model.Race;
import com.allefen.core_copernico.model.RacesResponse;
import com.allefen.core_copernico.model.TrophyResponse;

import java.util.ArrayList;
import java.util.HashMap;

public interface RaceRepository {

    void getRacesList(DefaultCallback<RacesResponse> defaultCallback);
    void getRaceInfo(String race, DefaultCallback<RaceInfo> defaultCallback);
    /**
     * Unlike most of its neighbours, this identifies the race by an id alone.
     */
    void get(String id, DefaultCallback<Race> callback);
    void getTrophies(String race, String id, DefaultCallback<TrophyResponse> defaultCallback);
    void delete(String race, DefaultCallback<Race> defaultCallback);
    /**
     * Takes no arguments and gives no callback, so callers get no signal when it completes.
     */
    void invalidateAnyCache();
    void invalidateLeadersCache();
    void invalidateTrophiesCache();
    /**
     * Registers a device under a race, and the reply comes back as a plain String.
     */
    void postPush(String race, String androidMobile, String androidId, String app_name, String language, DefaultCallback<String> callback);
    void getStatus(String race, String androidMobile, DefaultCallback<HashMap<String, Integer>> defaultCallback);
    /**
     * The same version int accompanies the category, point, elevation and start-date requests.
     */
    void getCategories(String race, int version, DefaultCallback<ArrayList<Category>> callback);
    void getLeaders(String race, String id, DefaultCallback<LeadersGroupResponse> callback);
    void getPoints(String race, int version, DefaultCallback<ArrayList<Point>> defaultCallback);
    void getElevations(String race, int version, DefaultCallback<ArrayList<Double>> defaultCallback);
    void getStartDate(String race, int version, DefaultCallback<String> defaultCallback);
    /**
     * Narrows leaders to one split and one category, where getLeaders takes only race and id.
     */
    void getLeadersOfSplit(String race, String id, String split, String id_category, DefaultCallback<LeadersSplitResponse> callback);
    void getSplittimes(String race, String id, String id_category, DefaultCallback<RankingResponse> defaultCallback);
    void getHashtagOfRace(String race, DefaultCallback<String> callback);

}
