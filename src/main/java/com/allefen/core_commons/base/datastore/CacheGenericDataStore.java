/*
 * Base for data stores that keep values in a Guava in-memory cache keyed by dotted string ids.
 */
package com.allefen.core_commons.base.datastore;

import com.google.common.cache.Cache;
import com.google.common.cache.CacheBuilder;

import java.util.concurrent.TimeUnit;

public abstract class CacheGenericDataStore {
    /**
     * Entries expire the given number of milliseconds after being written, and the cache holds at
     * most maxEntries.
     */
    protected <T> Cache<String, T> buildCache(final long expireTime, final int maxEntries) {
        return CacheBuilder.newBuilder()
                .concurrencyLevel(4)
                .maximumSize(maxEntries)
                .expireAfterWrite(expireTime, TimeUnit.MILLISECONDS)
                .build();
    }

    /**
     * Appends a dot after every part, so ("user", "42") gives "user.42." with a trailing dot, and
     * no parts gives an empty string.
     */
    protected String buildId(String... extras) {
        StringBuilder strBuilder = new StringBuilder();
        for (String s : extras) {
            strBuilder.append(s).append(".");
        }
        return strBuilder.toString();
    }
}
