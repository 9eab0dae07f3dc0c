/*
 * Fetches an app profile over HTTP with OkHttp, building the URL from the base URL and the package
 * name and letting the parent class run the call and parse the body into AppProfile.
 */
package com.allefen.view_commons.datastore.app;

import android.content.SharedPreferences;
import android.net.Uri;

import com.google.gson.Gson;
import com.allefen.core_commons.base.dao.api.DefaultCallback;
import com.allefen.core_commons.base.dao.api.impl.GenericApiDaoImplAsync;
import com.allefen.view_commons.model.AppProfile;

import okhttp3.OkHttpClient;
import okhttp3.Request;

public class CloudAppDataStore extends GenericApiDaoImplAsync implements IAppDataStore {

    // The profiles' base URL (BASE_APP_PROFILE); the package name follows it
    private final String baseUrl;

    public CloudAppDataStore(OkHttpClient client, Gson gson, SharedPreferences sharedPreferences, String baseUrl) {
        super(AppProfile.class, client, gson, sharedPreferences, baseUrl);
        this.baseUrl = baseUrl;
    }

    @Override
    public void getAppProfile(String packageName, DefaultCallback<AppProfile> callback) {
        Request request = new Request.Builder()
                .get()
                .url(baseUrl + Uri.encode(packageName))
                .build();
        // The result, success or failure, reaches the caller through the given callback.
        makeCallReceiveObject(request, callback, AppProfile.class);
    }

    /**
     * Profiles handed back to this store are not kept anywhere.
     */
    @Override
    public void getAppProfileBounced(String packageName, AppProfile appProfile) {
        //Do nothing
    }
}
