/*
 * Turns the RAM, disk, cloud fetch into RAM then cloud by making the disk layer always fail and
 * ignore writes.
 */
package com.allefen.core_commons.base.datastore.utils;

import com.allefen.core_commons.base.dao.api.DefaultCallback;

public abstract class CacheCloudDataStoreFetcher<T> extends GenericDataStoreFetcher<T> {
    @Override
    public void fetchDiskDataStore(DefaultCallback<T> defaultCallback) {
        // Failing with a null message and code 0 makes GenericDataStoreFetcher go straight to the
        // cloud.
        defaultCallback.onFailure(null, 0);
    }

    @Override
    public void storeDiskDataStore(T response) {
        //Ignore Response
    }
}
