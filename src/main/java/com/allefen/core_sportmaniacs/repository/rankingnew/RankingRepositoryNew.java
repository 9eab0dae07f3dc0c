/*
 * Declares lookups over the RankingResponseNew model: by race, by sport together with event, and
 * by URI. It also covers athlete lists, summaries and full rankings per event and language, all
 * answered through a DefaultCallback. A call clears stored copies, and another checks whether the
 * disk copy is stale.
 */
package com.allefen.core_sportmaniacs.repository.rankingnew;

import com.allefen.core_commons.base.dao.api.DefaultCallback;
import com.allefen.core_sportmaniacs.model.rankingnew.RankingDataNew;
import com.allefen.core_sportmaniacs.model.rankingnew.RankingNew;
import com.allefen.core_sportmaniacs.model.rankingnew.RankingResponseNew;

import java.util.ArrayList;

public interface RankingRepositoryNew {
    void get(String raceId, String lang, DefaultCallback<RankingResponseNew> callback);
    void getByEvent(String sportId, String eventId, String lang, DefaultCallback<RankingResponseNew> callback);
    void getByUri(String uri, DefaultCallback<RankingDataNew> callback);
    void getAthletes(String race, String lang, DefaultCallback<ArrayList<RankingNew>> callback);
    void getSummary(String event, String lang, DefaultCallback<RankingResponseNew> callback);
    void getFull(String event, String lang, DefaultCallback<RankingResponseNew> callback);
    void invalidateAll();
    void isDiskObsolete(String eventId, String lang, DefaultCallback<Boolean> callback);
}
