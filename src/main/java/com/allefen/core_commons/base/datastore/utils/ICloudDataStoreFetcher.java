/*
 * Cloud layer contract: one read that reports success or failure through the callback.
 */
package com.allefen.core_commons.base.datastore.utils;

import com.allefen.core_commons.base.dao.api.DefaultCallback;

public interface ICloudDataStoreFetcher<T> {
    void fetchCloudDataStore(DefaultCallback<T> finalResult);
}
