/*
 * Fetches athlete details and race athlete lists over HTTP. Each request goes to the inherited
 * makeCallReceiveObject, together with the caller's callback and the class to parse the body into.
 * The bounced methods do nothing here, so this store keeps no copy of what it fetches. The
 * followed-athlete operations are not served remotely: every call to them gets a failure at once.
 */
package com.allefen.core_sportmaniacs.datastore.athlete;

import android.content.SharedPreferences;
import android.net.Uri;

import com.google.gson.Gson;
import com.allefen.core_commons.base.dao.api.DefaultCallback;
import com.allefen.core_commons.base.dao.api.impl.GenericApiDaoImplAsync;
import com.allefen.core_sportmaniacs.model.athlete.AthleteFollowed;
import com.allefen.core_sportmaniacs.model.athlete.AthleteFollowedResponse;
import com.allefen.core_sportmaniacs.model.athlete.AthleteResponse;
import com.allefen.core_sportmaniacs.model.athlete.AthleteShortResponse;
import com.allefen.core_sportmaniacs.util.Constants;

import okhttp3.OkHttpClient;
import okhttp3.Request;

public class CloudAthleteDataStore extends GenericApiDaoImplAsync<AthleteResponse> implements IAthleteDataStore {

    public CloudAthleteDataStore(OkHttpClient okHttpClient, Gson gson, SharedPreferences sharedPreferences) {
        // Each method below builds its absolute url from the same constant rather than from this
        // base.
        super(AthleteResponse.class, okHttpClient, gson, sharedPreferences, Constants.BASEURL.BASE_SPORTMANIACS + "/api/");
    }

    @Override
    public void getAthlete(String dorsal, String event, String lang, DefaultCallback<AthleteResponse> callback) {
        // Each path segment and the lang value go through Uri.encode, so a dorsal or event with
        // spaces or slashes stays in its own segment; for example, event "10k run" is sent as
        // 10k%20run.
        Request request = new Request.Builder().get()
                .url(Constants.BASEURL.BASE_SPORTMANIACS + "/api/events/" + Uri.encode(event) + "/athletes/" + Uri.encode(dorsal) + "?lang=" + Uri.encode(lang))
                .build();
        makeCallReceiveObject(request, callback, AthleteResponse.class);
    }

    @Override
    public void getAthleteBounced(String dorsal, String event, String lang, AthleteResponse response) {
        // no se hace caché
    }

    @Override
    public void getAthletes(String raceSlug, DefaultCallback<AthleteShortResponse> callback) {
        Request request = new Request.Builder().get()
                .url(Constants.BASEURL.BASE_SPORTMANIACS + "/api/races/" + Uri.encode(raceSlug) + "/athletes")
                .build();
        makeCallReceiveObject(request, callback, AthleteShortResponse.class);
    }

    @Override
    public void getAthletesBounced(String raceSlug, AthleteShortResponse response) {
        // no se hace caché
    }

    @Override
    public void getAthletesFollowed(String raceSlug, DefaultCallback<AthleteFollowedResponse> callback) {
        // Answers with onFailure(null, 0) straight away, on the caller's thread. This is the same
        // shape of failure that the disk store returns on a miss.
        callback.onFailure(null, 0);
    }

    @Override
    public void setAthleteFollowed(String raceSlug, AthleteFollowed athlete, DefaultCallback<Boolean> callback) {
        callback.onFailure(null, 0);
    }

    @Override
    public void setAthleteUnfollowed(String raceSlug, AthleteFollowed athlete, DefaultCallback<Boolean> callback) {
        callback.onFailure(null, 0);
    }
}
