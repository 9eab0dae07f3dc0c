/*
 * Returns a RAM hit directly. On a RAM miss it reads disk, then cloud, and lets the subclass's
 * determine pick or merge the two values. Control runs fetch, then fetchDisk, then fetchCloud,
 * then process, and the disk value is carried forward. A failure at either layer becomes null
 * instead of stopping the chain. Only the determined result is written to RAM, and this class
 * never writes to disk.
 */
package com.allefen.core_commons.base.datastore.utils;

import android.util.Log;

import com.allefen.core_commons.base.dao.api.DefaultCallback;

public abstract class CloudDiskComparerDataStoreFetcher<T> implements IDiskDataStoreFetcher<T>, ICacheDataStoreFetcher<T>, ICloudDataStoreFetcher<T> {
    /**
     * Either argument is null when its layer failed, and both can be null at once. Returning
     * normally counts as success.
     */
    protected abstract T determine(T fromDisk, T fromCloud);

    /**
     * Any exception from determine, the RAM write or the caller's onSuccess is logged and turned
     * into onFailure(null, 0).
     */
    private void process(T fromDisk, T fromCloud, DefaultCallback<T> finalResult) {
        try {
            T result = determine(fromDisk, fromCloud);
            storeRamDataStore(result);
            finalResult.onSuccess(result);
        } catch (Exception e) {
            Log.e(CloudDiskComparerDataStoreFetcher.class.toString(), "Error trying to determine fetch objects");
            finalResult.onFailure(null, 0);
        }
    }

    private void fetchCloud(final T fromDisk, final DefaultCallback<T> finalResult) {
        fetchCloudDataStore(new DefaultCallback<T>() {

            @Override
            public void onSuccess(T response) {
                process(fromDisk, response, finalResult);
            }

            @Override
            public void onFailure(String errorMessage, int errorCode) {
                // A cloud failure still reaches determine, with fromCloud set to null.
                process(fromDisk, null, finalResult);
            }
        });
    }

    private void fetchDisk(final DefaultCallback<T> finalResult) {
        fetchDiskDataStore(new DefaultCallback<T>() {
            @Override
            public void onSuccess(T response) {
                fetchCloud(response, finalResult);
            }

            @Override
            public void onFailure(String errorMessage, int errorCode) {
                // The disk error is discarded, and the cloud is still queried with fromDisk set to
                // null.
                fetchCloud(null, finalResult);
            }
        });
    }

    public void fetch(DefaultCallback<T> finalResult) {
        fetchRamDataStore(new DefaultCallback<T>() {
            @Override
            public void onSuccess(T response) {
                finalResult.onSuccess(response);
            }

            @Override
            public void onFailure(String errorMessage, int errorCode) {
                fetchDisk(finalResult);
            }
        });
    }
}
