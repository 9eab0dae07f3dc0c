/*
 * Fetches race data over HTTP. Each lookup builds a GET request under the base URL, with its path
 * parts and language URI-encoded. It then passes the request and the expected response class to
 * the inherited makeCallReceiveObject, which reports to the given callback. Nothing is kept
 * locally, so the Bounced methods and invalidate do nothing.
 */
package com.allefen.core_proxy.datastore.race;

import android.net.Uri;

import com.google.gson.Gson;
import com.allefen.core_commons.base.dao.api.DefaultCallback;
import com.allefen.core_commons.base.dao.api.impl.GenericApiDaoImplAsync;
import com.allefen.core_proxy.model.race.CVAppRaceResponse;
import com.allefen.core_proxy.model.race.CVRaceResponse;
import com.allefen.core_proxy.model.race.CVRacesResponse;

import okhttp3.OkHttpClient;
import okhttp3.Request;

public class RaceCloudDataStore extends GenericApiDaoImplAsync implements IRaceDataStore {

    private final String baseUrl;

    /**
     * The base URL is prefixed by plain concatenation, so it needs a trailing slash for paths such
     * as "apps/" to join correctly.
     */
    public RaceCloudDataStore(OkHttpClient client, Gson gson, String baseUrl) {
        super(Object.class, client, gson, null, baseUrl);
        this.baseUrl = baseUrl;
    }

    @Override
    public void getRacesListByGroup(String group, String language, DefaultCallback<CVRacesResponse> defaultCallback) {
        // Group "my group" with language "en" becomes "apps/my%20group?lang=en" after the base
        // URL.
        Request.Builder requestBuilder = new Request.Builder()
                .get()
                .url(baseUrl + "apps/" + Uri.encode(group) + "?lang=" + Uri.encode(language));
        makeCallReceiveObject(requestBuilder.build(), defaultCallback, CVRacesResponse.class);
    }

    @Override
    public void getRacesListByGroupBounced(String group, String language, CVRacesResponse response) {
        //Do nothing
    }

    @Override
    public void getRace(String raceId, String language, DefaultCallback<CVRaceResponse> defaultCallback) {
        Request.Builder requestBuilder = new Request.Builder()
                .get()
                .url(baseUrl + "race/" + Uri.encode(raceId) + "?depth=2&lang=" + Uri.encode(language));
        makeCallReceiveObject(requestBuilder.build(), defaultCallback, CVRaceResponse.class);
    }

    @Override
    public void getRaceBounced(String raceId, String language, CVRaceResponse response) {
        //Do nothing
    }

    @Override
    public void getRace(String appId, String raceId, String language, DefaultCallback<CVAppRaceResponse> defaultCallback) {
        Request.Builder requestBuilder = new Request.Builder()
                .get()
                .url(baseUrl + "apps/" + Uri.encode(appId) + "/" + Uri.encode(raceId) + "?lang=" + Uri.encode(language));
        makeCallReceiveObject(requestBuilder.build(), defaultCallback, CVAppRaceResponse.class);
    }

    @Override
    public void getRaceBounced(String appId, String raceId, String language, CVAppRaceResponse response) {
        //Do nothing
    }

    @Override
    public void invalidate() {

    }
}
