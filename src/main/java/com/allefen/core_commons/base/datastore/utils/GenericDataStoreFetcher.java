/*
 * Fetches through three layers in a fixed order: RAM, then disk, then cloud. Each layer is
 * consulted only when the one before it reports failure. Values found lower down are written back
 * to the faster layers: a disk hit fills RAM, and a cloud hit fills RAM and disk. Subclasses
 * supply the layer primitives through the three interfaces.
 */
package com.allefen.core_commons.base.datastore.utils;

import com.allefen.core_commons.base.dao.api.DefaultCallback;

public abstract class GenericDataStoreFetcher<T> implements IDiskDataStoreFetcher<T>, ICacheDataStoreFetcher<T>, ICloudDataStoreFetcher<T> {
    private void fetchCloud(DefaultCallback<T> finalResult) {
        fetchCloudDataStore(new DefaultCallback<T>() {
            @Override
            public void onSuccess(T response) {
                // Each write-back has its own try, so a failing RAM store doesn't stop the disk
                // store or the caller's result.
                try {
                    storeRamDataStore(response);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                try {
                    storeDiskDataStore(response);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                try {
                    // If the caller's onSuccess throws, it also receives onFailure(null, 0), so
                    // both callbacks can fire.
                    finalResult.onSuccess(response);
                } catch (Exception e) {
                    e.printStackTrace();
                    finalResult.onFailure(null, 0);
                }
            }

            @Override
            public void onFailure(String errorMessage, int errorCode) {
                // The cloud is the last layer, so its error becomes the caller's final error.
                finalResult.onFailure(errorMessage, errorCode);
            }
        });
    }

    private void fetchDisk(DefaultCallback<T> finalResult) {
        fetchDiskDataStore(new DefaultCallback<T>() {
            @Override
            public void onSuccess(T response) {
                try {
                    storeRamDataStore(response);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                try {
                    finalResult.onSuccess(response);
                } catch (Exception e) {
                    e.printStackTrace();
                    finalResult.onFailure(null, 0);
                }
            }

            @Override
            public void onFailure(String errorMessage, int errorCode) {
                // A disk miss or error falls through to the cloud, and the disk error details are
                // discarded.
                fetchCloud(finalResult);
            }
        });
    }

    public void fetch(DefaultCallback<T> finalResult) {
        fetchRamDataStore(new DefaultCallback<T>() {
            @Override
            public void onSuccess(T response) {
                // A RAM hit is passed on without write-back and without the exception guard used
                // for the lower layers.
                finalResult.onSuccess(response);
            }

            @Override
            public void onFailure(String errorMessage, int errorCode) {
                fetchDisk(finalResult);
            }
        });
    }
}
