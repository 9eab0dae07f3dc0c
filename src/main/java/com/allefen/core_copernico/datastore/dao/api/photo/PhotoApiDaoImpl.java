/*
 * Fetches race photos over HTTP. Each method builds a GET request under the base URL's
 * /api/races/{eventName}/photos path and hands it to the inherited makeCallReceiveObject together
 * with the class to parse into. The location and user filters go in the query string. The parent
 * also receives the base URL plus "/api/", but the methods here build full URLs themselves.
 */
package com.allefen.core_copernico.datastore.dao.api.photo;

import android.content.SharedPreferences;

import com.google.gson.Gson;
import com.allefen.core_commons.base.dao.api.DefaultCallback;
import com.allefen.core_commons.base.dao.api.impl.GenericApiDaoImplAsync;
import com.allefen.core_copernico.model.PhotoResponse;
import com.allefen.core_copernico.model.PhotosResponse;
import com.allefen.core_copernico.util.Constants;

import okhttp3.OkHttpClient;
import okhttp3.Request;

public class PhotoApiDaoImpl extends GenericApiDaoImplAsync<PhotosResponse> implements PhotoApiDao {
    // Gson parser
    private Gson gson;

    /**
     * Constructor of class.
     * @param httpClient Http client.
     * @param gson Parse object.
     */
    public PhotoApiDaoImpl(OkHttpClient httpClient, Gson gson, SharedPreferences sharedPreferences) {
        // Super constructor.
        super(PhotoResponse.class,
                httpClient,
                gson,
                sharedPreferences,
                Constants.BASEURL.BASE + "/api/");

        this.gson = gson;
    }


    @Override
    public void getPhoto(String eventName, String photoId, DefaultCallback<PhotoResponse> defaultCallback) {
        // Path parts are joined without encoding, so an eventName or photoId containing "/" or
        // spaces changes the path.
        Request request = new Request.Builder()
                .get()
                .url(Constants.BASEURL.BASE + "/api/races/" + eventName + "/photos/" + photoId)
                .build();

        this.makeCallReceiveObject(request, defaultCallback, PhotoResponse.class);
    }

    @Override
    public void getPhotosOfRace(String eventName, DefaultCallback<PhotosResponse> defaultCallback) {
        Request request = new Request.Builder()
                .get()
                .url(Constants.BASEURL.BASE + "/api/races/" + eventName + "/photos")
                .build();

        this.makeCallReceiveObject(request, defaultCallback, PhotosResponse.class);
    }

    @Override
    public void getPhotosOfLocation(String eventName, double latitude, double longitude, DefaultCallback<PhotosResponse> defaultCallback) {
        // String.valueOf(double) gives e.g. "40.4168" and "-3.7038", but values below 0.001 in
        // magnitude come out in scientific form such as "1.0E-4".
        Request request = new Request.Builder()
                .get()
                .url(Constants.BASEURL.BASE + "/api/races/" + eventName + "/photos?latitude=" + String.valueOf(latitude) + "&longitude=" + String.valueOf(longitude))
                .build();

        this.makeCallReceiveObject(request, defaultCallback, PhotosResponse.class);
    }

    @Override
    public void getPhotosOfUser(String eventName, String userId, DefaultCallback<PhotosResponse> callback) {
        // A null userId becomes the literal text "null" in the query string.
        Request request = new Request.Builder()
                .get()
                .url(Constants.BASEURL.BASE + "/api/races/" + eventName + "/photos?user=" + userId)
                .build();

        this.makeCallReceiveObject(request, callback, PhotosResponse.class);
    }
}
