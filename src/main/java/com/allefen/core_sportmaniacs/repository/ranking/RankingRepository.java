/*
 * Declares the ranking lookups a caller can make by race or event and language, each answered
 * through a DefaultCallback rather than a return value, plus clearing stored copies and asking
 * whether the disk copy is stale.
 */
package com.allefen.core_sportmaniacs.repository.ranking;

import com.allefen.core_commons.base.dao.api.DefaultCallback;
import com.allefen.core_sportmaniacs.model.ranking.Ranking;
import com.allefen.core_sportmaniacs.model.ranking.RankingResponse;

import java.util.ArrayList;

public interface RankingRepository {
    void get(String race, String lang, DefaultCallback<RankingResponse> callback);
    void getAthletes(String race, String lang, DefaultCallback<ArrayList<Ranking>> callback);
    void getSummary(String event, String lang, DefaultCallback<RankingResponse> callback);
    void getFull(String event, String lang, DefaultCallback<RankingResponse> callback);
    void invalidateAll();
    void isDiskObsolete(String eventId, String lang, DefaultCallback<Boolean> callback);
}
