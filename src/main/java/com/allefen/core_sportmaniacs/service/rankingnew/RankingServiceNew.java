/*
 * Declares the ranking lookups: the whole ranking, its data by URI, per-event and full results,
 * athlete lists (optionally filtered), summaries and summary counts. Every method returns void and
 * delivers its result through a DefaultCallback.
 */
package com.allefen.core_sportmaniacs.service.rankingnew;

import com.allefen.core_commons.base.dao.api.DefaultCallback;
import com.allefen.core_sportmaniacs.model.rankingnew.RankingDataNew;
import com.allefen.core_sportmaniacs.model.rankingnew.RankingNew;
import com.allefen.core_sportmaniacs.model.rankingnew.RankingResponseNew;
import com.allefen.core_sportmaniacs.model.rankingnew.SummaryNew;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public interface RankingServiceNew {

    void get(String clientId, String altUri, DefaultCallback<RankingResponseNew> callback);

    void getByUri(String uri, DefaultCallback<RankingDataNew> callback);

    void getByEvent(String clientId, String altUri, String eventId, DefaultCallback<RankingResponseNew> callback);

    void getFull(String clientId, String altUri, DefaultCallback<RankingResponseNew> callback);

    /**
     * filter is empty for all athletes, a "gender_"-prefixed value, or a category id.
     * throwThreadOver selects the summary-based source.
     */
    void getAthletesByFilter(String clientId, String altUri, String filter, boolean throwThreadOver,
            DefaultCallback<List<RankingNew>> callback);

    void getAthletes(String clientId, String altUri, DefaultCallback<ArrayList<RankingNew>> callback);

    void getSummary(String altId, String altUri, DefaultCallback<RankingResponseNew> callback);

    void getSummaryById(String altId, String altUri, String summaryId, DefaultCallback<SummaryNew> callback);

    /**
     * from names a summary; average kinds are served from their participation counterparts.
     */
    void getSummaryCounts(String altId, String altUri, String from, DefaultCallback<Map<String, Integer>> callback);
}
