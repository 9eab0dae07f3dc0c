/*
 * RAM layer contract: a read that reports through a callback, and a direct write used for
 * write-back.
 */
package com.allefen.core_commons.base.datastore.utils;

import com.allefen.core_commons.base.dao.api.DefaultCallback;

public interface ICacheDataStoreFetcher<T> {

    void fetchRamDataStore(DefaultCallback<T> finalResult);

    void storeRamDataStore(T response);

}
