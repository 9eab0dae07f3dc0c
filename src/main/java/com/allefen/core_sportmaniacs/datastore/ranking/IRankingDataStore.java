/*
 * Contract shared by the cache, disk and cloud ranking stores. Each of the three ranking kinds has
 * a callback getter and a Bounced method that hands a fetched response to a store, and the
 * contract adds a last-modification query and a call that drops everything stored.
 */
package com.allefen.core_sportmaniacs.datastore.ranking;

import com.allefen.core_commons.base.dao.api.DefaultCallback;
import com.allefen.core_sportmaniacs.model.ranking.RankingModificationResponse;
import com.allefen.core_sportmaniacs.model.ranking.RankingResponse;

public interface IRankingDataStore {

    void get(String eventId, String lang, DefaultCallback<RankingResponse> callback);

    void getBounced(String eventId, String lang, RankingResponse response);

    void getSummary(String eventId, String lang, DefaultCallback<RankingResponse> callback);

    void getSummaryBounced(String eventId, String lang, RankingResponse response);

    void getFull(String eventId, String lang, DefaultCallback<RankingResponse> callback);

    void getFullBounced(String eventId, String lang, RankingResponse response);

    void getLastModification(String eventId, String lang, DefaultCallback<RankingModificationResponse> callback);

    void invalidateAll();
}
