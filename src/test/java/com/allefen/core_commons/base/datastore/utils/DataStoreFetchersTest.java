/*
 * Checks the order in which the fetchers ask RAM, disk and cloud, and what they store. Each store
 * answers inline from a field, where null means failure, and every fetch, store and final result
 * is appended to one shared log. Because every callback runs synchronously, the joined log is the
 * exact call order once fetch returns. JUnit makes a new instance for each test, so all fields
 * start out null.
 */
package com.allefen.core_commons.base.datastore.utils;

import com.allefen.core_commons.base.dao.api.DefaultCallback;

import org.junit.Test;

import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertEquals;

// The order in which the repositories' fetchers ask RAM, disk and cloud, and what they store on the way.
public class DataStoreFetchersTest {

    /**
     * Shared by every store and by the final callback. fetch and fetchCloudFirst return the whole
     * log, so a second run in the same test needs a clear first.
     */
    private final List<String> log = new ArrayList<>();

    // null = that store has nothing (onFailure)
    private String ram;
    private String disk;
    private String cloud;

    /**
     * Logs the fetch, then calls onSuccess with the value, or onFailure with "<name> down" and
     * code 500 when the value is null.
     */
    private void answer(String name, String value, DefaultCallback<String> callback) {
        log.add("fetch " + name);
        if (value != null) {
            callback.onSuccess(value);
        } else {
            callback.onFailure(name + " down", 500);
        }
    }

    /**
     * Wires all three stores. The two store methods only log, so each write shows up in the order
     * it happens.
     */
    private class Generic extends GenericDataStoreFetcher<String> {
        @Override
        public void fetchRamDataStore(DefaultCallback<String> result) {
            answer("ram", ram, result);
        }

        @Override
        public void storeRamDataStore(String response) {
            log.add("store ram " + response);
        }

        @Override
        public void fetchDiskDataStore(DefaultCallback<String> result) {
            answer("disk", disk, result);
        }

        @Override
        public void storeDiskDataStore(String response) {
            log.add("store disk " + response);
        }

        @Override
        public void fetchCloudDataStore(DefaultCallback<String> result) {
            answer("cloud", cloud, result);
        }
    }

    /**
     * Runs the fetcher with a callback that logs "ok" or "fail", then returns the log joined with
     * ", ".
     */
    private String fetch(GenericDataStoreFetcher<String> fetcher) {
        fetcher.fetch(new DefaultCallback<String>() {
            @Override
            public void onSuccess(String s) {
                log.add("ok " + s);
            }

            @Override
            public void onFailure(String errorMessage, int errorCode) {
                log.add("fail " + errorMessage + " " + errorCode);
            }
        });
        return String.join(", ", log);
    }

    /**
     * Like fetch, but for a CloudCacheDataStoreFetcher, which has only a RAM store and a cloud
     * store.
     */
    private String fetchCloudFirst() {
        new CloudCacheDataStoreFetcher<String>() {
            @Override
            public void fetchRamDataStore(DefaultCallback<String> result) {
                answer("ram", ram, result);
            }

            @Override
            public void storeRamDataStore(String response) {
                log.add("store ram " + response);
            }

            @Override
            public void fetchCloudDataStore(DefaultCallback<String> result) {
                answer("cloud", cloud, result);
            }
        }.fetch(new DefaultCallback<String>() {
            @Override
            public void onSuccess(String s) {
                log.add("ok " + s);
            }

            @Override
            public void onFailure(String errorMessage, int errorCode) {
                log.add("fail " + errorMessage + " " + errorCode);
            }
        });
        return String.join(", ", log);
    }

    @Test
    public void ramHitAnswersWithoutTouchingDiskOrCloud() {
        ram = "r";
        disk = "d";
        cloud = "c";
        assertEquals("fetch ram, ok r", fetch(new Generic()));
    }

    @Test
    public void ramMissReadsDiskAndKeepsItInRam() {
        disk = "d";
        cloud = "c";
        // RAM answers null, so it fails. Disk answers "d", which is written to RAM before the
        // caller gets it.
        assertEquals("fetch ram, fetch disk, store ram d, ok d", fetch(new Generic()));
    }

    @Test
    public void ramAndDiskMissGoesToCloudAndStoresInBoth() {
        cloud = "c";
        // The cloud value is stored in RAM first, then on disk, and only then passed to the
        // caller.
        assertEquals("fetch ram, fetch disk, fetch cloud, store ram c, store disk c, ok c", fetch(new Generic()));
    }

    @Test
    public void cloudFailureReachesTheCallerWithItsCode() {
        // With every store null, only the cloud's message and code reach the caller. The RAM and
        // disk failures are not reported.
        assertEquals("fetch ram, fetch disk, fetch cloud, fail cloud down 500", fetch(new Generic()));
    }

    @Test
    public void cacheCloudFetcherSkipsTheDisk() {
        cloud = "c";
        // This fetcher overrides no disk methods, and the expected log contains no disk step.
        String result = fetch(new CacheCloudDataStoreFetcher<String>() {
            @Override
            public void fetchRamDataStore(DefaultCallback<String> result) {
                answer("ram", ram, result);
            }

            @Override
            public void storeRamDataStore(String response) {
                log.add("store ram " + response);
            }

            @Override
            public void fetchCloudDataStore(DefaultCallback<String> result) {
                answer("cloud", cloud, result);
            }
        });
        assertEquals("fetch ram, fetch cloud, store ram c, ok c", result);
    }

    @Test
    public void cloudFirstFetcherStoresCloudInRamAndFallsBackToRamWhenTheCloudFails() {
        ram = "r";
        // When the cloud fails, the fetcher falls back to RAM, and the RAM value is not stored
        // again.
        assertEquals("fetch cloud, fetch ram, ok r", fetchCloudFirst());
        log.clear();
        cloud = "c";
        // A cloud hit is stored in RAM, and RAM is not asked at all.
        assertEquals("fetch cloud, store ram c, ok c", fetchCloudFirst());
    }
}
