/*
 * Fetches from the cloud first. A cloud success is copied into the RAM cache and passed to the
 * caller. A cloud failure falls back to whatever the RAM cache returns. Implementors supply the
 * primitives from the two interfaces.
 */
package com.allefen.core_commons.base.datastore.utils;

import com.allefen.core_commons.base.dao.api.DefaultCallback;

public abstract class CloudCacheDataStoreFetcher<T> implements ICloudDataStoreFetcher<T>, ICacheDataStoreFetcher<T> {
    private void fetchFromRam(DefaultCallback<T> finalResult) {
        fetchRamDataStore(finalResult);
    }

    public void fetch(DefaultCallback<T> finalResult) {
        fetchCloudDataStore(new DefaultCallback<T>() {
            @Override
            public void onSuccess(T response) {
                // A failed RAM write is only printed, so the fresh cloud value still reaches the
                // caller.
                try {
                    storeRamDataStore(response);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                try {
                    // If the caller's onSuccess throws, the same callback then gets
                    // onFailure(null, 0), so both can fire.
                    finalResult.onSuccess(response);
                } catch (Exception e) {
                    e.printStackTrace();
                    finalResult.onFailure(null, 0);
                }
            }

            @Override
            public void onFailure(String errorMessage, int errorCode) {
                // The cloud error details are dropped, and the RAM outcome, success or failure,
                // becomes the final answer.
                fetchFromRam(finalResult);
            }
        });
    }
}
