/*
 * Disk layer contract: a read that reports through a callback, and a direct write used after cloud
 * hits.
 */
package com.allefen.core_commons.base.datastore.utils;

import com.allefen.core_commons.base.dao.api.DefaultCallback;

public interface IDiskDataStoreFetcher<T> {
    void fetchDiskDataStore(DefaultCallback<T> finalResult);

    void storeDiskDataStore(T response);

}
