/*
 * Keeps version-two ranking responses in an in-memory Guava cache keyed by kind, ids and language.
 * Getters answer at once through the callback, with success on a hit and onFailure on a miss, and
 * each Bounced method fills the key its getter reads. getByEvent adds the sport id to its key.
 * getLastModification and getByUri always fail, because neither a timestamp nor a uri result is
 * ever stored here.
 */
package com.allefen.core_sportmaniacs.datastore.rankingnew;

import com.google.common.cache.Cache;
import com.allefen.core_commons.base.dao.api.DefaultCallback;
import com.allefen.core_commons.base.datastore.CacheGenericDataStore;
import com.allefen.core_sportmaniacs.model.ranking.RankingModificationResponse;
import com.allefen.core_sportmaniacs.model.rankingnew.RankingDataNew;
import com.allefen.core_sportmaniacs.model.rankingnew.RankingResponseNew;

public class CacheRankingNewDataStore extends CacheGenericDataStore implements IRankingNewDataStore {

    /**
     * A single cache holds every kind, including the sport-scoped "event" entries; the leading
     * kind string keeps keys for the same event apart.
     */
    private final Cache<String, RankingResponseNew> cacheRankings;

    public CacheRankingNewDataStore(int lifespan) {
        cacheRankings = buildCache(lifespan, 10);
    }

    /**
     * Shared lookup: an absent key, which makes getIfPresent return null, is turned into onFailure
     * so no callback ever receives a null success.
     */
    private void answer(String id, DefaultCallback<RankingResponseNew> callback) {
        RankingResponseNew response = cacheRankings.getIfPresent(id);
        if (response != null)
            callback.onSuccess(response);
        else
            callback.onFailure(null, 0);
    }

    @Override
    public void get(String eventId, String lang, DefaultCallback<RankingResponseNew> callback) {
        answer(buildId("ranking", eventId, lang), callback);
    }

    @Override
    public void getBounced(String eventId, String lang, RankingResponseNew response) {
        cacheRankings.put(buildId("ranking", eventId, lang), response);
    }

    @Override
    public void getSummary(String eventId, String lang, DefaultCallback<RankingResponseNew> callback) {
        answer(buildId("summary", eventId, lang), callback);
    }

    @Override
    public void getSummaryBounced(String eventId, String lang, RankingResponseNew response) {
        cacheRankings.put(buildId("summary", eventId, lang), response);
    }

    @Override
    public void getFull(String eventId, String lang, DefaultCallback<RankingResponseNew> callback) {
        answer(buildId("full", eventId, lang), callback);
    }

    @Override
    public void getFullBounced(String eventId, String lang, RankingResponseNew response) {
        cacheRankings.put(buildId("full", eventId, lang), response);
    }

    @Override
    public void getLastModification(String eventId, String lang, DefaultCallback<RankingModificationResponse> callback) {
        // Always fails: entries carry no modification time in this store.
        callback.onFailure(null, 0);
    }

    @Override
    public void invalidateAll() {
        cacheRankings.invalidateAll();
    }

    @Override
    public void getByEvent(String sportId, String eventId, String lang, DefaultCallback<RankingResponseNew> callback) {
        // The "event" kind plus the extra sport id keeps these entries apart from the plain
        // per-event kinds of the same event and language.
        answer(buildId("event", sportId, eventId, lang), callback);
    }

    @Override
    public void getByEventBounced(String sportId, String eventId, String lang, RankingResponseNew response) {
        cacheRankings.put(buildId("event", sportId, eventId, lang), response);
    }

    @Override
    public void getByUri(String uri, DefaultCallback<RankingDataNew> callback) {
        // Always fails: there is no Bounced counterpart for uri results, so nothing could be
        // cached under a uri.
        callback.onFailure(null, 0);
    }
}
