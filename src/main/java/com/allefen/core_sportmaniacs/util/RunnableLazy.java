/*
 * Throttles an abstract action per argument list, forwarding run calls to runLazy only when the
 * minimum interval has passed since that list's hash last ran.
 */
package com.allefen.core_sportmaniacs.util;

import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Este Runnable asegura que no se llama a run() del runnable constantente, si no con un tiempo mínimo limite
 */

public abstract class RunnableLazy<T> implements Runnable {

    private long bounceMinTime;
    private Map<Integer, Long> hashTime = new LinkedHashMap<>();

    public RunnableLazy(long minTime) {
        bounceMinTime = minTime;
    }

    @SafeVarargs
    private final boolean canRun(T... args) {
        // Argument lists with equal hashes share one timestamp; unseen hashes count from time 0.
        int hash = args == null ? 0 : Arrays.hashCode(args);
        Long prevTime = hashTime.get(hash);
        boolean shouldRun = true;
        if (prevTime == null) {
            prevTime = 0l;
        }
        long diffTime = System.currentTimeMillis() - prevTime;
        // With a 500 ms interval, a repeat 200 ms after the last run is skipped, and skipping
        // leaves the timestamp unchanged.
        if (diffTime < bounceMinTime) {
            shouldRun = false;
        }
        return shouldRun;
    }

    @SafeVarargs
    private final void ran(T... args) {
        int hash = args == null ? 0 : Arrays.hashCode(args);
        hashTime.put(hash, System.currentTimeMillis());
    }

    @Override
    public final void run() {
        // Passes one null element, so every plain run() call shares the same key.
        this.run((T) null);
    }

    @SafeVarargs
    public final void run(T... args) {
        if (canRun(args)) {
            ran(args);
            runLazy(args);
        }
    }

    public abstract void runLazy(T... args);
}
