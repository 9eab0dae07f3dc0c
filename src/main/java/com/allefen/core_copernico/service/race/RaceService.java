/*
 * Declares the race operations offered to callers. Every method except orderRanking returns
 * nothing and delivers its result, or a failure, through a DefaultCallback; orderRanking instead
 * works synchronously on the list it receives. Queries are addressed by race and event slugs or by
 * a hashtag.
 */
package com.allefen.core_copernico.service.race;

import com.allefen.core_commons.base.dao.api.DefaultCallback;
import com.allefen.core_commons.base.model.RaceInfo;
import com.allefen.core_copernico.datastore.dao.api.model.LeadersGroupResponse;
import com.allefen.core_copernico.datastore.dao.api.model.LeadersSplitResponse;
import com.allefen.core_copernico.datastore.dao.api.model.RankingResponse;
import com.allefen.core_copernico.model.Category;
import com.allefen.core_copernico.model.Interval;
import com.allefen.core_copernico.model.Point;
import com.allefen.core_copernico.model.Race;
import com.allefen.core_copernico.model.RacesResponse;
import com.allefen.core_copernico.model.RankingSplit;
import com.allefen.core_copernico.model.TrophyResponse;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * Service for races
 */
public interface RaceService {

    void getHashtagOfRace(String slugRace, DefaultCallback<String> callback);

    /**
     * The step argument is an int here and in getElevations, getPoints and getCategories, while
     * getSplitTimes takes its step as a String.
     */
    void getStartDate(String slugRace, int step, DefaultCallback<String> callback);

    void getElevations(String race, int step, DefaultCallback<ArrayList<Double>> callback);

    void getSplitTimes(String slugRace, String slugEvent, String step, DefaultCallback<RankingResponse> callback);

    void getPoints(String race, int step, DefaultCallback<ArrayList<Point>> callback);

    /**
     * The only synchronous member; it returns a list rather than using a callback.
     */
    ArrayList<RankingSplit> orderRanking(ArrayList<RankingSplit> list);

    void getLeaders(String slugRace, String slugEvent, DefaultCallback<LeadersGroupResponse> callback);

    void getCategories(String slugRace, int step, DefaultCallback<ArrayList<Category>> callback);

    void getStatus(String slugRace, String slugEvent, DefaultCallback<HashMap<String, Integer>> callback);

    void getRacesList(DefaultCallback<RacesResponse> callback);

    void getRaceInfo(String race, DefaultCallback<RaceInfo> defaultCallback);

    void get(String hashtag,
             DefaultCallback<Race> callback);

    /**
     * Each of the three invalidate methods takes no arguments and returns nothing, so callers get
     * no result back to tell when it completes.
     */
    void invalidateAnyCache();

    void invalidateLeadersCache();

    void getLeadersOfSplit(String slugRace, String slugEvent, String slugSplit, String genre, DefaultCallback<LeadersSplitResponse> callback);

    /**
     * Looks intervals up by hashtag, not by race slug, unlike most other event queries.
     */
    void getIntervals(String hashtag, String slugEvent, DefaultCallback<ArrayList<Interval>> callback);

    /**
     * The five strings are passed in this order before the callback, which receives a String
     * result.
     */
    void postPush(String hashtag,
                  String slugRace,
                  String token,
                  String appName,
                  String language,
                  DefaultCallback<String> callback);

    void getTrophies(String slugRace,
                     String slugEvent,
                     DefaultCallback<TrophyResponse> callback);

    void invalidateTrophiesCache();

}
