/*
 * Contract for the version-two ranking stores: callback getters for the per-event ranking, summary
 * and full kinds and for a sport-scoped event ranking, each paired with a Bounced method that
 * hands a fetched response to a store. It adds a uri lookup that returns bare ranking data with no
 * store counterpart, a last-modification query and a call that drops everything stored.
 */
package com.allefen.core_sportmaniacs.datastore.rankingnew;

import com.allefen.core_commons.base.dao.api.DefaultCallback;
import com.allefen.core_sportmaniacs.model.ranking.RankingModificationResponse;
import com.allefen.core_sportmaniacs.model.rankingnew.RankingDataNew;
import com.allefen.core_sportmaniacs.model.rankingnew.RankingResponseNew;

public interface IRankingNewDataStore {

    void get(String eventId, String lang, DefaultCallback<RankingResponseNew> callback);

    void getBounced(String eventId, String lang, RankingResponseNew response);

    void getByEvent(String sportId, String eventId, String lang, DefaultCallback<RankingResponseNew> callback);

    void getByEventBounced(String sportId, String eventId, String lang, RankingResponseNew response);

    void getByUri(String uri, DefaultCallback<RankingDataNew> callback);

    void getSummary(String eventId, String lang, DefaultCallback<RankingResponseNew> callback);

    void getSummaryBounced(String eventId, String lang, RankingResponseNew response);

    void getFull(String eventId, String lang, DefaultCallback<RankingResponseNew> callback);

    void getFullBounced(String eventId, String lang, RankingResponseNew response);

    void getLastModification(String eventId, String lang, DefaultCallback<RankingModificationResponse> callback);

    void invalidateAll();
}
