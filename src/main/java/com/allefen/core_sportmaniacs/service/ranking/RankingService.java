/*
 * Declares asynchronous ranking queries for one event and race: the ranking response in normal and
 * full form, athlete rankings, athletes filtered by a category id with an optional summary-based
 * source, summaries, one summary by id, and per-key counts taken from a summary.
 */
package com.allefen.core_sportmaniacs.service.ranking;

import com.allefen.core_commons.base.dao.api.DefaultCallback;
import com.allefen.core_sportmaniacs.model.ranking.Ranking;
import com.allefen.core_sportmaniacs.model.ranking.RankingResponse;
import com.allefen.core_sportmaniacs.model.ranking.Summary;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public interface RankingService {

    void get(String eventId, String raceId, DefaultCallback<RankingResponse> callback);

    void getFull(String eventId, String raceId, DefaultCallback<RankingResponse> callback);

    void getAthletes(String eventId, String raceId, DefaultCallback<ArrayList<Ranking>> callback);

    void getAthletesByFilter(String eventId, String raceId, String categoryId, boolean multiSource, DefaultCallback<List<Ranking>> callback);

    void getSummary(String eventId, String raceId, DefaultCallback<RankingResponse> callback);

    void getSummaryById(String eventId, String raceId, String id, DefaultCallback<Summary> callback);

    /**
     * Here raceNumber takes the place of the raceId used by the other methods.
     */
    void getSummaryCounts(String eventId, String raceNumber, String id, DefaultCallback<Map<String, Integer>> callback);
}
