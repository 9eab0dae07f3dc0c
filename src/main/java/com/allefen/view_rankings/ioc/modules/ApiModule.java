/*
 * Dagger module supplying a single 10 MiB HTTP cache (10 * 1024 * 1024 = 10,485,760 bytes) in the
 * application's cache directory, and a single OkHttpClient built on that cache.
 */
package com.allefen.view_rankings.ioc.modules;

import android.app.Application;

import javax.inject.Singleton;

import dagger.Module;
import dagger.Provides;
import okhttp3.Cache;
import okhttp3.OkHttpClient;

@Module
public class ApiModule {

    private Application application;
    private String baseUrl;

    public ApiModule(Application application, String baseUrl) {
        this.application = application;
        this.baseUrl = baseUrl;
    }

    @Provides
    @Singleton
    Cache provideHttpCache() {
        int cacheSize = 10 * 1024 * 1024;
        return new Cache(application.getCacheDir(), cacheSize);
    }

    @Provides
    @Singleton
    OkHttpClient provideOkHttpClient(Cache cache) {
        return new OkHttpClient.Builder().cache(cache).build();
    }
}
