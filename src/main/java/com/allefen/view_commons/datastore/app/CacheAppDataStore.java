/*
 * Keeps app profiles in memory by package name: a read answers from the cache, and a bounced
 * profile is stored for later reads.
 */
package com.allefen.view_commons.datastore.app;

import com.google.common.cache.Cache;
import com.allefen.core_commons.base.dao.api.DefaultCallback;
import com.allefen.core_commons.base.datastore.CacheGenericDataStore;
import com.allefen.view_commons.model.AppProfile;

public class CacheAppDataStore extends CacheGenericDataStore implements IAppDataStore {

    /**
     * 10 × 60 × 1000 = 600000 ms, that is ten minutes.
     */
    private static final long RETENTION_MILLIS = 10 * 60 * 1000;

    private final Cache<String, AppProfile> profileCache;

    public CacheAppDataStore() {
        profileCache = buildCache(RETENTION_MILLIS, 2);
    }

    @Override
    public void getAppProfile(String packageName, DefaultCallback<AppProfile> callback) {
        AppProfile profile = profileCache.getIfPresent(buildId(packageName));
        if (profile != null) {
            callback.onSuccess(profile);
        } else {
            // A miss is reported as onFailure with null message and code 0, so callers can move on
            // to another store.
            callback.onFailure(null, 0);
        }
    }

    @Override
    public void getAppProfileBounced(String packageName, AppProfile appProfile) {
        // Null profiles are not stored, so a failed fetch never overwrites a cached one.
        if (appProfile != null) {
            profileCache.put(buildId(packageName), appProfile);
        }
    }
}
