/*
 * Writes a value to the cloud first. Only once the cloud confirms does it copy the returned value
 * into RAM and disk and report success.
 */
package com.allefen.core_commons.base.datastore.utils;

import com.allefen.core_commons.base.dao.api.DefaultCallback;

public abstract class CloudDataStoreSetter<T> {
    public void set(DefaultCallback<T> finalResult) {
        storeCloudDataStore(new DefaultCallback<T>() {
            @Override
            public void onSuccess(T response) {
                // No exceptions are caught here, so a failing RAM or disk write skips the later
                // steps and the caller's onSuccess.
                storeRamDataStore(response);
                storeDiskDataStore(response);
                finalResult.onSuccess(response);
            }

            @Override
            public void onFailure(String errorMessage, int errorCode) {
                // Cloud errors pass through unchanged, and nothing is stored locally.
                finalResult.onFailure(errorMessage, errorCode);
            }
        });
    }

    protected abstract void storeRamDataStore(T response);

    protected abstract void storeDiskDataStore(T response);

    protected abstract void storeCloudDataStore(DefaultCallback<T> finalResult);
}
