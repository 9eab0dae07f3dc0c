/*
 * Checks that the retention given to RaceCacheDataStore is counted in milliseconds. An entry kept
 * for 300 is found at once and gone after a 500 ms sleep, whereas a retention in seconds would
 * still hold it.
 */
package com.allefen.core_proxy.datastore.race;

import com.allefen.core_commons.base.dao.api.DefaultCallback;
import com.allefen.core_proxy.model.race.CVRacesResponse;

import org.junit.Test;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;

public class RaceCacheDataStoreTest {

    // CPServiceFactory passes 30 * 1000 meaning 30 s: the retention is in milliseconds.
    @Test
    public void entriesExpireAfterTheRetentionInMilliseconds() throws Exception {
        RaceCacheDataStore cache = new RaceCacheDataStore(300);
        // Fills the cache for group "demo" in language "es".
        cache.getRacesListByGroupBounced("demo", "es", new CVRacesResponse());

        assertNotNull(cached(cache));
        Thread.sleep(500);
        assertNull(cached(cache));
    }

    /**
     * Returns the cached response, or null on a miss. This relies on the callback running before
     * getRacesListByGroup returns.
     */
    private static CVRacesResponse cached(RaceCacheDataStore cache) {
        // The one-element array lets the anonymous callback write the result, since a captured
        // local must be effectively final.
        final CVRacesResponse[] hit = new CVRacesResponse[1];
        cache.getRacesListByGroup("demo", "es", new DefaultCallback<CVRacesResponse>() {
            @Override
            public void onSuccess(CVRacesResponse response) {
                hit[0] = response;
            }

            @Override
            public void onFailure(String errorMessage, int errorCode) {
            }
        });
        return hit[0];
    }
}
