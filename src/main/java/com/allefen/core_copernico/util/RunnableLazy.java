/*
 * Throttles a runnable per argument set: run(params) hashes the arguments and calls runLazy only
 * if bounceMinTime milliseconds have passed since the last executed call with the same hash.
 */
package com.allefen.core_copernico.util;

import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.Map;

public abstract class RunnableLazy<T> implements Runnable {
    private Map<Integer, Long> hashTime;
    private long bounceMinTime;

    public RunnableLazy(long bounceMinTime) {
        hashTime = new LinkedHashMap<>();
        this.bounceMinTime = bounceMinTime;
    }

    @SafeVarargs
    private final boolean canRun(T... params) {
        int key = params == null?0:Arrays.hashCode(params);
        Long r = hashTime.get(key);
        // Unseen keys count as last run at time zero.
        if (r == null) r = (long) 0;

        long now = System.currentTimeMillis();
        if (now - r >= bounceMinTime)
            return true;
        return false;
    }

    @SafeVarargs
    private final void ran(T... params) {
        int key = params == null?0:Arrays.hashCode(params);
        // Only executed runs record a time; skipped calls don't, so with bounceMinTime 500, calls
        // at 1000, 1300 and 1500 ms run, skip, run.
        hashTime.put(key, System.currentTimeMillis());
    }

    @Override
    public final void run() {
        run((T) null);
    }

    @SafeVarargs
    public final void run(T... params) {
        if (canRun(params)) {
            ran(params);
            runLazy(params);
        }
    }

    public abstract void runLazy(T... params);
}
