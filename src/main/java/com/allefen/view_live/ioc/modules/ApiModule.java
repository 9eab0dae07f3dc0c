/*
 * Dagger module that builds the HTTP stack once and hands it to the API data-access objects. A 10
 * MiB disk cache under the app cache directory feeds one OkHttpClient with 30-second connect and
 * read timeouts. That client and one Gson go into both the Twitter and the photo DAOs. Every
 * binding is @Singleton, so within one component they share one cache and one client.
 * SharedPreferences has no provider in this module, so the graph must supply it from elsewhere.
 */
package com.allefen.view_live.ioc.modules;

import android.app.Application;
import android.content.SharedPreferences;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.allefen.core_copernico.datastore.dao.api.photo.PhotoApiDao;
import com.allefen.core_copernico.datastore.dao.api.photo.PhotoApiDaoImpl;
import com.allefen.view_live.dao.twitter.TwitterApiDao;
import com.allefen.view_live.dao.twitter.TwitterApiDaoImpl;

import java.io.File;
import java.util.concurrent.TimeUnit;

import dagger.Provides;
import okhttp3.Cache;
import okhttp3.OkHttpClient;

import javax.inject.Singleton;

@dagger.Module
public class ApiModule {

    private final Application application;

    /**
     * The application is kept only for its cache directory, used when the cache is built.
     */
    public ApiModule(Application application) {
        this.application = application;
    }

    @Provides
    @Singleton
    Cache provideHttpCache() {
        // 10L * 1024 * 1024 = 10 485 760 bytes; the long literal keeps the product a long.
        return new Cache(new File(application.getCacheDir(), "view_live"), 10L * 1024 * 1024);
    }

    @Provides
    @Singleton
    OkHttpClient provideOkHttpClient(Cache cache) {
        return new OkHttpClient.Builder()
                .cache(cache)
                .connectTimeout(30, TimeUnit.SECONDS)
                .readTimeout(30, TimeUnit.SECONDS)
                .build();
    }

    @Provides
    @Singleton
    Gson provideGson() {
        return new GsonBuilder().create();
    }

    @Provides
    @Singleton
    TwitterApiDao providesTwitterApiDao(OkHttpClient okHttpClient, Gson gson, SharedPreferences sharedPreferences) {
        return new TwitterApiDaoImpl(okHttpClient, gson, sharedPreferences);
    }

    @Provides
    @Singleton
    PhotoApiDao providesPhotoApiDao(OkHttpClient okHttpClient, Gson gson, SharedPreferences sharedPreferences) {
        return new PhotoApiDaoImpl(okHttpClient, gson, sharedPreferences);
    }
}
