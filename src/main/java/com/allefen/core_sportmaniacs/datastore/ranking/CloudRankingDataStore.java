/*
 * Loads an event's rankings from the remote API. The three ranking getters share getRanking and
 * differ only in the path after the event id, and each decodes a RankingResponse.
 * getLastModification calls the event's "modified" endpoint and decodes a
 * RankingModificationResponse instead. Results reach the caller's callback through the inherited
 * makeCallReceiveObject, while the Bounced methods and invalidateAll are empty, so nothing is
 * stored between calls.
 */
package com.allefen.core_sportmaniacs.datastore.ranking;

import android.content.SharedPreferences;
import android.net.Uri;

import com.google.gson.Gson;
import com.allefen.core_commons.base.dao.api.DefaultCallback;
import com.allefen.core_commons.base.dao.api.impl.GenericApiDaoImplAsync;
import com.allefen.core_sportmaniacs.model.ranking.RankingModificationResponse;
import com.allefen.core_sportmaniacs.model.ranking.RankingResponse;
import com.allefen.core_sportmaniacs.util.Constants;

import okhttp3.OkHttpClient;
import okhttp3.Request;

public class CloudRankingDataStore extends GenericApiDaoImplAsync<RankingResponse> implements IRankingDataStore {

    public CloudRankingDataStore(OkHttpClient okHttpClient, Gson gson, SharedPreferences sharedPreferences) {
        super(RankingResponse.class, okHttpClient, gson, sharedPreferences, Constants.BASEURL.BASE_SPORTMANIACS + "/api/");
    }

    /**
     * what is appended without encoding, so the slash in "ranking/full" stays a path separator,
     * while eventId and lang go through Uri.encode; event 7, lang es and what "summary" give
     * ".../api/events/7/summary?lang=es".
     */
    private void getRanking(String eventId, String lang, String what, DefaultCallback<RankingResponse> callback) {
        Request request = new Request.Builder().get()
                .url(Constants.BASEURL.BASE_SPORTMANIACS + "/api/events/" + Uri.encode(eventId) + "/" + what + "?lang=" + Uri.encode(lang))
                .build();
        makeCallReceiveObject(request, callback, RankingResponse.class);
    }

    @Override
    public void get(String eventId, String lang, DefaultCallback<RankingResponse> callback) {
        getRanking(eventId, lang, "ranking", callback);
    }

    @Override
    public void getBounced(String eventId, String lang, RankingResponse response) {
        // no se hace caché
    }

    @Override
    public void getSummary(String eventId, String lang, DefaultCallback<RankingResponse> callback) {
        getRanking(eventId, lang, "summary", callback);
    }

    @Override
    public void getSummaryBounced(String eventId, String lang, RankingResponse response) {
        // no se hace caché
    }

    @Override
    public void getFull(String eventId, String lang, DefaultCallback<RankingResponse> callback) {
        // The full ranking sits under the ranking path, at "/ranking/full", not under a sibling
        // "full" segment like the key the cache and disk stores use.
        getRanking(eventId, lang, "ranking/full", callback);
    }

    @Override
    public void getFullBounced(String eventId, String lang, RankingResponse response) {
        // no se hace caché
    }

    @Override
    public void getLastModification(String eventId, String lang, DefaultCallback<RankingModificationResponse> callback) {
        Request request = new Request.Builder().get()
                .url(Constants.BASEURL.BASE_SPORTMANIACS + "/api/events/" + Uri.encode(eventId) + "/modified?lang=" + Uri.encode(lang))
                .build();
        makeCallReceiveObject(request, callback, RankingModificationResponse.class);
    }

    @Override
    public void invalidateAll() {
        // no se hace caché
    }
}
