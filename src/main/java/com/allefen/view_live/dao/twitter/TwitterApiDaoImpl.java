/*
 * Requests tweets matching a search term from the Twitter v1.1 search endpoint. The built GET
 * request goes to the inherited makeCallReceiveObject with ResponseTweet as the expected type,
 * together with the caller's callback.
 */
package com.allefen.view_live.dao.twitter;

import android.content.SharedPreferences;
import android.net.Uri;

import com.google.gson.Gson;
import com.allefen.core_commons.base.dao.api.DefaultCallback;
import com.allefen.core_commons.base.dao.api.impl.GenericApiDaoImplAsync;
import com.allefen.view_live.models.twitter.ResponseTweet;

import okhttp3.OkHttpClient;
import okhttp3.Request;

public class TwitterApiDaoImpl extends GenericApiDaoImplAsync<ResponseTweet> implements TwitterApiDao {

    private static final String BASE = "https://api.twitter.com/1.1/";

    public TwitterApiDaoImpl(OkHttpClient httpClient, Gson gson, SharedPreferences sharedPreferences) {
        super(ResponseTweet.class, httpClient, gson, sharedPreferences, BASE);
    }

    @Override
    public void getTweetsOfSearch(String search, DefaultCallback<ResponseTweet> tweetDefaultCallback) {
        Request request = new Request.Builder()
                .get()
                .url(BASE + "search/tweets.json?q=" + Uri.encode(search))
                .build();

        this.makeCallReceiveObject(request, tweetDefaultCallback, ResponseTweet.class);
    }
}
