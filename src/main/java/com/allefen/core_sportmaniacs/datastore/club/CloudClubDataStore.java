/*
 * Fetches the club list with a single GET to the clubs endpoint. The caller's callback and
 * ClubResponse, as the parse target, are passed to the inherited makeCallReceiveObject; the class
 * keeps no cache or state of its own.
 */
package com.allefen.core_sportmaniacs.datastore.club;

import android.content.SharedPreferences;

import com.google.gson.Gson;
import com.allefen.core_commons.base.dao.api.DefaultCallback;
import com.allefen.core_commons.base.dao.api.impl.GenericApiDaoImplAsync;
import com.allefen.core_sportmaniacs.model.club.ClubResponse;
import com.allefen.core_sportmaniacs.util.Constants;

import okhttp3.OkHttpClient;
import okhttp3.Request;

public class CloudClubDataStore extends GenericApiDaoImplAsync<ClubResponse> implements IClubDataStore {

    public CloudClubDataStore(OkHttpClient okHttpClient, Gson gson, SharedPreferences sharedPreferences) {
        super(ClubResponse.class, okHttpClient, gson, sharedPreferences, Constants.BASEURL.BASE_SPORTMANIACS + "/api/");
    }

    @Override
    public void getClubs(DefaultCallback<ClubResponse> callback) {
        // The url carries no parameters, so every call asks for the same resource.
        Request request = new Request.Builder().get()
                .url(Constants.BASEURL.BASE_SPORTMANIACS + "/api/clubs")
                .build();
        makeCallReceiveObject(request, callback, ClubResponse.class);
    }
}
