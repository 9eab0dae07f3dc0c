/*
 * Fetches race data from the remote API over OkHttp. Each getter builds a GET request from the
 * base URL constant, escapes its path and query parts with Uri.encode, and hands the request, the
 * caller's callback and the class to decode into to the inherited makeCallReceiveObject. The
 * store-back methods, postRacesListByGroup and the Bounced methods, do nothing here, so fetched
 * results are not kept by this class. invalidateAnyCache is the only method that touches shared
 * state: it empties the OkHttp client's HTTP cache.
 */
package com.allefen.core_sportmaniacs.datastore.race;

import android.content.SharedPreferences;
import android.net.Uri;

import com.google.gson.Gson;
import com.allefen.core_commons.base.dao.api.DefaultCallback;
import com.allefen.core_commons.base.dao.api.impl.GenericApiDaoImplAsync;
import com.allefen.core_commons.base.model.RaceInfo;
import com.allefen.core_sportmaniacs.model.race.RaceGroupResponse;
import com.allefen.core_sportmaniacs.model.race.RacePrefetchResponse;
import com.allefen.core_sportmaniacs.model.race.RaceResponse;
import com.allefen.core_sportmaniacs.util.Constants;

import java.io.IOException;

import okhttp3.OkHttpClient;
import okhttp3.Request;

public class CloudRaceDataStore extends GenericApiDaoImplAsync<RaceResponse> implements IRaceDataStore {

    public CloudRaceDataStore(OkHttpClient okHttpClient, Gson gson, SharedPreferences sharedPreferences) {
        // The superclass receives the response type and an API root ending in "/api/", but every
        // request below still assembles its full URL from the base constant itself.
        super(RaceResponse.class, okHttpClient, gson, sharedPreferences, Constants.BASEURL.BASE_SPORTMANIACS + "/api/");
    }

    @Override
    public void getRacesListByGroup(String locale, String language, DefaultCallback<RaceGroupResponse> callback) {
        // Uri.encode escapes reserved characters, so a locale such as "es/ES" becomes "es%2FES"
        // and stays one path segment instead of adding a level.
        Request request = new Request.Builder().get()
                .url(Constants.BASEURL.BASE_SPORTMANIACS + "/api/races/groups/" + Uri.encode(locale) + "?lang=" + Uri.encode(language))
                .build();
        // The body is decoded as RaceGroupResponse, not as the RaceResponse type parameter given
        // to the superclass.
        makeCallReceiveObject(request, callback, RaceGroupResponse.class);
    }

    @Override
    public void postRacesListByGroup(String locale, RaceGroupResponse response) {
        // no se hace caché
    }

    @Override
    public void getRace(String raceId, String lang, DefaultCallback<RaceResponse> callback) {
        Request request = new Request.Builder().get()
                .url(Constants.BASEURL.BASE_SPORTMANIACS + "/api/races/" + Uri.encode(raceId) + "?lang=" + Uri.encode(lang))
                .build();
        makeCallReceiveObject(request, callback, RaceResponse.class);
    }

    @Override
    public void getRaceBounced(String raceId, RaceResponse response) {
        // no se hace caché
    }

    @Override
    public void getRacesList(DefaultCallback<RacePrefetchResponse> callback) {
        // Unlike the other requests, this one sends no language parameter, so the same URL is used
        // whatever the caller's language.
        Request request = new Request.Builder().get()
                .url(Constants.BASEURL.BASE_SPORTMANIACS + "/api/races")
                .build();
        makeCallReceiveObject(request, callback, RacePrefetchResponse.class);
    }

    @Override
    public void getRacesListBounced(RacePrefetchResponse response) {
        // no se hace caché
    }

    @Override
    public void invalidateAnyCache() {
        // evictAll may throw IOException; it is caught and dropped, and the method returns
        // normally either way.
        try {
            // A client built without a cache returns null from cache(), and this check keeps that
            // case from throwing a NullPointerException.
            if (okHttpClient.cache() != null)
                okHttpClient.cache().evictAll();
        } catch (IOException e) {
            // ignore
        }
    }

    @Override
    public void getEventInfo(String eventId, String lang, DefaultCallback<RaceInfo> callback) {
        // The event id is one encoded path segment before a fixed "/info" suffix, so id 42 with
        // lang en gives ".../api/events/42/info?lang=en".
        Request request = new Request.Builder().get()
                .url(Constants.BASEURL.BASE_SPORTMANIACS + "/api/events/" + Uri.encode(eventId) + "/info?lang=" + Uri.encode(lang))
                .build();
        makeCallReceiveObject(request, callback, RaceInfo.class);
    }

    @Override
    public void getEventInfoBounced(String eventId, RaceInfo info) {
        // no se hace caché
    }
}
