/*
 * Loads photos over HTTP, either for one athlete by race, event and dorsal, or for a whole race,
 * both in a given language, through the inherited makeCallReceiveObject parsed as PhotosResponse.
 * The bounced methods store nothing. invalidateCache clears the OkHttp client's own HTTP cache, if
 * it has one, rather than any store of its own.
 */
package com.allefen.core_sportmaniacs.datastore.photo;

import android.content.SharedPreferences;
import android.net.Uri;

import com.google.gson.Gson;
import com.allefen.core_commons.base.dao.api.DefaultCallback;
import com.allefen.core_commons.base.dao.api.impl.GenericApiDaoImplAsync;
import com.allefen.core_sportmaniacs.model.photo.PhotosResponse;
import com.allefen.core_sportmaniacs.util.Constants;

import java.io.IOException;

import okhttp3.OkHttpClient;
import okhttp3.Request;

public class CloudPhotoDataStore extends GenericApiDaoImplAsync<PhotosResponse> implements IPhotoDataStore {

    public CloudPhotoDataStore(OkHttpClient okHttpClient, Gson gson, SharedPreferences sharedPreferences) {
        super(PhotosResponse.class, okHttpClient, gson, sharedPreferences, Constants.BASEURL.BASE_SPORTMANIACS + "/api/");
    }

    @Override
    public void getAthletePhotos(String raceId, String event, String dorsal, String lang, DefaultCallback<PhotosResponse> callback) {
        Request request = new Request.Builder().get()
                .url(Constants.BASEURL.BASE_SPORTMANIACS + "/api/races/" + Uri.encode(raceId) + "/photos/" + Uri.encode(event) + "/" + Uri.encode(dorsal) + "?lang=" + Uri.encode(lang))
                .build();
        makeCallReceiveObject(request, callback, PhotosResponse.class);
    }

    @Override
    public void getAthletePhotosBounced(String raceId, String event, String dorsal, String lang, PhotosResponse response) {
        // no se hace caché
    }

    @Override
    public void getAllPhotos(String raceId, String lang, DefaultCallback<PhotosResponse> callback) {
        Request request = new Request.Builder().get()
                .url(Constants.BASEURL.BASE_SPORTMANIACS + "/api/races/" + Uri.encode(raceId) + "/photos?lang=" + Uri.encode(lang))
                .build();
        makeCallReceiveObject(request, callback, PhotosResponse.class);
    }

    @Override
    public void getAllPhotosBounced(String raceId, String lang, PhotosResponse response) {
        // no se hace caché
    }

    @Override
    public void invalidateCache() {
        try {
            // cache() is null when the client was built without a cache, so the check avoids a
            // NullPointerException. evictAll removes every stored HTTP reply of that client, not
            // only photo requests.
            if (okHttpClient.cache() != null)
                okHttpClient.cache().evictAll();
        } catch (IOException e) {
            // ignore
        }
    }
}
