/*
 * Loads version-two rankings from the remote API under "/api/v2". The three per-event kinds go
 * through getRanking, which decodes RankingResponseNew, and getByEvent uses a sport-scoped route.
 * getByUri follows a link that is either absolute or relative and decodes the lighter
 * RankingDataNew. getLastModification reads the event's "modified" endpoint. Every result goes to
 * the caller's callback through makeCallReceiveObject, and the Bounced methods and invalidateAll
 * are empty, so this store keeps nothing.
 */
package com.allefen.core_sportmaniacs.datastore.rankingnew;

import android.content.SharedPreferences;
import android.net.Uri;

import com.google.gson.Gson;
import com.allefen.core_commons.base.dao.api.DefaultCallback;
import com.allefen.core_commons.base.dao.api.impl.GenericApiDaoImplAsync;
import com.allefen.core_sportmaniacs.model.ranking.RankingModificationResponse;
import com.allefen.core_sportmaniacs.model.rankingnew.RankingDataNew;
import com.allefen.core_sportmaniacs.model.rankingnew.RankingResponseNew;
import com.allefen.core_sportmaniacs.util.Constants;

import okhttp3.OkHttpClient;
import okhttp3.Request;

public class CloudRankingNewDataStore extends GenericApiDaoImplAsync<RankingResponseNew> implements IRankingNewDataStore {

    public CloudRankingNewDataStore(OkHttpClient okHttpClient, Gson gson, SharedPreferences sharedPreferences) {
        super(RankingResponseNew.class, okHttpClient, gson, sharedPreferences, Constants.BASEURL.BASE_SPORTMANIACS + "/api/");
    }

    /**
     * Same shape as the first ranking store but under "/api/v2"; what stays unencoded so
     * "ranking/full" keeps its slash, and event 7, lang en, what "ranking" give
     * ".../api/v2/events/7/ranking?lang=en".
     */
    private void getRanking(String eventId, String lang, String what, DefaultCallback<RankingResponseNew> callback) {
        Request request = new Request.Builder().get()
                .url(Constants.BASEURL.BASE_SPORTMANIACS + "/api/v2/events/" + Uri.encode(eventId) + "/" + what + "?lang=" + Uri.encode(lang))
                .build();
        makeCallReceiveObject(request, callback, RankingResponseNew.class);
    }

    @Override
    public void get(String eventId, String lang, DefaultCallback<RankingResponseNew> callback) {
        getRanking(eventId, lang, "ranking", callback);
    }

    @Override
    public void getBounced(String eventId, String lang, RankingResponseNew response) {
        // no se hace caché
    }

    @Override
    public void getSummary(String eventId, String lang, DefaultCallback<RankingResponseNew> callback) {
        getRanking(eventId, lang, "summary", callback);
    }

    @Override
    public void getSummaryBounced(String eventId, String lang, RankingResponseNew response) {
        // no se hace caché
    }

    @Override
    public void getFull(String eventId, String lang, DefaultCallback<RankingResponseNew> callback) {
        // The full ranking lives at "ranking/full", while the cache and disk stores key it simply
        // as "full".
        getRanking(eventId, lang, "ranking/full", callback);
    }

    @Override
    public void getFullBounced(String eventId, String lang, RankingResponseNew response) {
        // no se hace caché
    }

    @Override
    public void getLastModification(String eventId, String lang, DefaultCallback<RankingModificationResponse> callback) {
        Request request = new Request.Builder().get()
                .url(Constants.BASEURL.BASE_SPORTMANIACS + "/api/v2/events/" + Uri.encode(eventId) + "/modified?lang=" + Uri.encode(lang))
                .build();
        makeCallReceiveObject(request, callback, RankingModificationResponse.class);
    }

    @Override
    public void invalidateAll() {
        // no se hace caché
    }

    @Override
    public void getByEvent(String sportId, String eventId, String lang, DefaultCallback<RankingResponseNew> callback) {
        // Both ids are encoded as separate segments, so sport 3, event 9, lang en give
        // ".../api/v2/sports/3/events/9/ranking?lang=en".
        Request request = new Request.Builder().get()
                .url(Constants.BASEURL.BASE_SPORTMANIACS + "/api/v2/sports/" + Uri.encode(sportId) + "/events/" + Uri.encode(eventId) + "/ranking?lang=" + Uri.encode(lang))
                .build();
        makeCallReceiveObject(request, callback, RankingResponseNew.class);
    }

    @Override
    public void getByEventBounced(String sportId, String eventId, String lang, RankingResponseNew response) {
        // no se hace caché
    }

    @Override
    public void getByUri(String uri, DefaultCallback<RankingDataNew> callback) {
        // A ranking uri is absolute or relative to the api
        Request request = new Request.Builder().get()
                .url(uri.startsWith("http") ? uri : Constants.BASEURL.BASE_SPORTMANIACS + (uri.startsWith("/") ? "" : "/") + uri)
                .build();
        // Decodes RankingDataNew, not the RankingResponseNew type given to the superclass, so the
        // callback receives the bare data.
        makeCallReceiveObject(request, callback, RankingDataNew.class);
    }
}
