package com.allefen.core_commons.base.utils;

import java.io.File;
import java.util.concurrent.TimeUnit;

import okhttp3.Cache;
import okhttp3.OkHttpClient;

public class OkHttpUtil {

    private static OkHttpClient client;

    // One client for the whole app, with an HTTP cache in the app's temp dir (the cache dir on Android).
    public static synchronized OkHttpClient provideOkHttpClient() {
        if (client == null) {
            File cacheDir = new File(System.getProperty("java.io.tmpdir"), "okhttp");
            client = new OkHttpClient.Builder()
                    .cache(new Cache(cacheDir, 10L * 1024 * 1024))
                    .connectTimeout(30, TimeUnit.SECONDS)
                    .readTimeout(30, TimeUnit.SECONDS)
                    .writeTimeout(30, TimeUnit.SECONDS)
                    .build();
        }
        return client;
    }
}
