/*
 * Implements the race operations mostly by forwarding each call and its callback unchanged to a
 * RaceRepository. Two methods do their own work: orderRanking sorts a list in place by descending
 * time, and getIntervals first loads the whole race by hashtag, then picks one event's intervals
 * inside its own callback before answering the caller. Nothing besides the repository is stored,
 * so calls share no other state in this class.
 */
package com.allefen.core_copernico.service.race;

import com.allefen.core_commons.base.dao.api.DefaultCallback;
import com.allefen.core_commons.base.model.RaceInfo;
import com.allefen.core_copernico.datastore.dao.api.model.LeadersGroupResponse;
import com.allefen.core_copernico.datastore.dao.api.model.LeadersSplitResponse;
import com.allefen.core_copernico.datastore.dao.api.model.RankingResponse;
import com.allefen.core_copernico.model.Category;
import com.allefen.core_copernico.model.Event;
import com.allefen.core_copernico.model.Interval;
import com.allefen.core_copernico.model.Point;
import com.allefen.core_copernico.model.Race;
import com.allefen.core_copernico.model.RacesResponse;
import com.allefen.core_copernico.model.RankingSplit;
import com.allefen.core_copernico.model.TrophyResponse;
import com.allefen.core_copernico.repository.race.RaceRepository;

import java.util.ArrayList;
import java.util.HashMap;

public class RaceServiceImpl implements RaceService {

    /**
     * Single data source for every call; set once in the constructor and not reassigned in this
     * class.
     */
    private RaceRepository repository;

    /**
     * Constructor
     *
     * @param repository Repository for data access
     */
    public RaceServiceImpl(RaceRepository repository) {
        this.repository = repository;
    }

    @Override
    public void getHashtagOfRace(String slugRace, DefaultCallback<String> callback) {
        repository.getHashtagOfRace(slugRace, callback);
    }

    @Override
    public void getStartDate(String slugRace, int step, DefaultCallback<String> callback) {
        repository.getStartDate(slugRace, step, callback);
    }

    @Override
    public void getElevations(String race, int step, DefaultCallback<ArrayList<Double>> callback) {
        repository.getElevations(race, step, callback);
    }

    @Override
    public void getSplitTimes(String slugRace,
                              String slugEvent,
                              String split,
                              DefaultCallback<RankingResponse> callback) {
        // The step parameter is named split here and forwarded as the third argument of the
        // repository's getSplittimes.
        repository.getSplittimes(slugRace, slugEvent, split, callback);
    }

    @Override
    public void getPoints(String race, int step, DefaultCallback<ArrayList<Point>> callback) {
        repository.getPoints(race, step, callback);
    }

    @Override
    public ArrayList<RankingSplit> orderRanking(ArrayList<RankingSplit> list) {
        // For each position i, the inner loop walks from the end back to i+1 and swaps whenever
        // the element at i has a smaller time, so the largest remaining time ends at i. Example
        // with times 5, 9, 7: at i=0, j=2 swaps to 7, 9, 5 and j=1 swaps to 9, 7, 5; at i=1
        // nothing moves, so the result is 9, 7, 5.
        for (int i_l = 0; i_l < list.size(); i_l++) {
            for (int j_l = list.size() -1; j_l > i_l; j_l--) {
                if (list.get(i_l).getTime() < list.get(j_l).getTime()) {
                    RankingSplit aux_l = list.get(i_l);
                    list.set(i_l, list.get(j_l));
                    list.set(j_l, aux_l);
                }
            }
        }
        // Returns the same list object it sorted in place; an empty list comes back unchanged, and
        // equal times may change their relative order (times 1, 1, 2 end as 2 followed by the two
        // 1s in swapped order).
        return list;
    }

    @Override
    public void getLeaders(String slugRace, 
                           String slugEvent, 
                           DefaultCallback<LeadersGroupResponse> callback) {
        repository.getLeaders(slugRace, slugEvent, callback);
    }

    @Override
    public void getCategories(String slugRace, int step, DefaultCallback<ArrayList<Category>> callback) {
        repository.getCategories(slugRace, step, callback);
    }

    @Override
    public void getStatus(String slugRace,
                          String slugEvent,
                          DefaultCallback<HashMap<String, Integer>> callback) {
        repository.getStatus(slugRace, slugEvent, callback);
    }

    @Override
    public void getRacesList(DefaultCallback<RacesResponse> callback) {
        repository.getRacesList(callback);
    }

    @Override
    public void getRaceInfo(String race, DefaultCallback<RaceInfo> defaultCallback) {
        repository.getRaceInfo(race, defaultCallback);
    }

    @Override
    public void get(String hashtag, DefaultCallback<Race> callback) {
        repository.get(hashtag, callback);
    }

    @Override
    public void invalidateAnyCache() {
        repository.invalidateAnyCache();
    }

    @Override
    public void invalidateLeadersCache() {
        repository.invalidateLeadersCache();
    }

    @Override
    public void getLeadersOfSplit(String slugRace, 
                                  String slugEvent, 
                                  String slugSplit, 
                                  String genre, 
                                  DefaultCallback<LeadersSplitResponse> callback) {
        repository.getLeadersOfSplit(slugRace, slugEvent, slugSplit, genre, callback);
    }

    @Override
    public void getIntervals(String hashtag, 
                             final String slugEvent, 
                             final DefaultCallback<ArrayList<Interval>> callback) {
        // The interval lookup needs the event list, so the full race is fetched first and the
        // answer is given from inside this callback.
        repository.get(hashtag, new DefaultCallback<Race>() {
            @Override
            public void onSuccess(Race response) {
                boolean filled_l = false;
                // Matches the event by exact, case-sensitive name; every match calls onSuccess, so
                // two events with the same name would answer the caller twice.
                for (Event event_l : response.getDataRace().getEvents()) {
                    if (event_l.getName().equals(slugEvent)) {
                        callback.onSuccess(event_l.getIntervals());
                        filled_l = true;
                    }
                }
                // When no name matched, for example for a null or unknown slugEvent, the first
                // event's intervals are returned as a fallback.
                if (!filled_l) {
                    if (response.getDataRace().getEvents().size() > 0) {
                        callback.onSuccess(response.getDataRace().getEvents().get(0).getIntervals());
                    } else {
                        // A race with no events at all is reported as a failure with a null
                        // message and code 0.
                        callback.onFailure(null, 0);
                    }
                }
            }

            @Override
            public void onFailure(String errorMessage, int errorCode) {
                // Repository failures are passed through with their message and code unchanged.
                callback.onFailure(errorMessage, errorCode);
            }
        });
    }

    @Override
    public void postPush(String hashtag,
                         String slugRace,
                         String token,
                         String androidId,
                         String appName,
                         DefaultCallback<String> callback) {
        repository.postPush(
                hashtag,
                slugRace,
                token,
                androidId,
                appName,
                callback
        );
    }

    @Override
    public void getTrophies(String slugRace,
                            String slugEvent,
                            DefaultCallback<TrophyResponse> callback) {
        repository.getTrophies(slugRace, slugEvent, callback);
    }

    @Override
    public void invalidateTrophiesCache() {
        repository.invalidateTrophiesCache();
    }
}
