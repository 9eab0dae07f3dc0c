/*
 * Keeps ranking responses in an in-memory Guava cache keyed by kind, event id and language. Each
 * getter looks up its key and answers at once through the callback: success on a hit, onFailure on
 * a miss. Each Bounced method stores a response under the same key, so a getter only hits after
 * the matching Bounced call. getLastModification always fails, because no timestamps are kept
 * here.
 */
package com.allefen.core_sportmaniacs.datastore.ranking;

import com.google.common.cache.Cache;
import com.allefen.core_commons.base.dao.api.DefaultCallback;
import com.allefen.core_commons.base.datastore.CacheGenericDataStore;
import com.allefen.core_sportmaniacs.model.ranking.RankingModificationResponse;
import com.allefen.core_sportmaniacs.model.ranking.RankingResponse;

public class CacheRankingDataStore extends CacheGenericDataStore implements IRankingDataStore {

    /**
     * One cache holds all three kinds; the "ranking", "summary" or "full" prefix in each id keeps
     * the entries for the same event and language apart.
     */
    private final Cache<String, RankingResponse> cacheRankings;

    public CacheRankingDataStore(int lifespan) {
        cacheRankings = buildCache(lifespan, 10);
    }

    /**
     * Shared lookup. A null from getIfPresent means the key is absent, and it is reported through
     * onFailure rather than as a success carrying null.
     */
    private void answer(String id, DefaultCallback<RankingResponse> callback) {
        RankingResponse response = cacheRankings.getIfPresent(id);
        if (response != null)
            callback.onSuccess(response);
        else
            callback.onFailure(null, 0);
    }

    @Override
    public void get(String eventId, String lang, DefaultCallback<RankingResponse> callback) {
        answer(buildId("ranking", eventId, lang), callback);
    }

    @Override
    public void getBounced(String eventId, String lang, RankingResponse response) {
        cacheRankings.put(buildId("ranking", eventId, lang), response);
    }

    @Override
    public void getSummary(String eventId, String lang, DefaultCallback<RankingResponse> callback) {
        answer(buildId("summary", eventId, lang), callback);
    }

    @Override
    public void getSummaryBounced(String eventId, String lang, RankingResponse response) {
        cacheRankings.put(buildId("summary", eventId, lang), response);
    }

    @Override
    public void getFull(String eventId, String lang, DefaultCallback<RankingResponse> callback) {
        answer(buildId("full", eventId, lang), callback);
    }

    @Override
    public void getFullBounced(String eventId, String lang, RankingResponse response) {
        cacheRankings.put(buildId("full", eventId, lang), response);
    }

    @Override
    public void getLastModification(String eventId, String lang, DefaultCallback<RankingModificationResponse> callback) {
        // Always fails: this store keeps no modification time for any entry.
        callback.onFailure(null, 0);
    }

    @Override
    public void invalidateAll() {
        cacheRankings.invalidateAll();
    }
}
