/*
 * Lets several identical requests share one underlying call. enqueueCall turns a base string plus
 * its elements into a key and files the caller's callback under it. The first caller for a key
 * gets back a wrapper callback, and later callers with the same key just join its list. When the
 * wrapper gets a success or failure, notifyOnSuccess or notifyOnError takes the whole list out of
 * the map and notifies each member. A later enqueue with that key then starts a new group. Map
 * access happens inside synchronized methods while holding a one-permit semaphore.
 */
package com.allefen.core_commons.base.repository;

import com.allefen.core_commons.base.dao.api.DefaultCallback;

import java.util.LinkedHashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Semaphore;

public abstract class ConcurrentRepository {

    /**
     * Insertion-ordered map from request key to every callback waiting on the one call running for
     * that key.
     */
    private final Map<String, List<DefaultCallback>> calls = new LinkedHashMap<>();
    private volatile Semaphore callsMutex = new Semaphore(1);

    /**
     * Joins base and elements with no separator, so base "ab" with "c" and base "a" with "bc" give
     * the same key. Only the hashCode of that text is kept, so two different texts with the same
     * hashCode also share a group.
     */
    private String generateHash(String base, String... elements) {
        final StringBuilder stringBuilder = new StringBuilder(base);
        if (elements != null) {
            for (String element : elements) {
                stringBuilder.append(element);
            }
        }
        return String.valueOf(stringBuilder.toString().hashCode());
    }

    @SuppressWarnings("unchecked")
    private synchronized <T> void notifyOnSuccess(final String hashedCall, T data) {
        List<DefaultCallback> similarDaoCalls = null;
        try {
            // The group is detached while the permit is held, and callbacks run after it is
            // released.
            callsMutex.acquire();
            if (calls.containsKey(hashedCall)) {
                similarDaoCalls = calls.get(hashedCall);
                calls.remove(hashedCall);
            }
        } catch (InterruptedException e) {
            e.printStackTrace();
            callsMutex.acquireUninterruptibly();
            similarDaoCalls = calls.remove(hashedCall);
        } finally {
            callsMutex.release();
        }

        if (similarDaoCalls != null) {
            for (DefaultCallback defaultCallback : similarDaoCalls) {
                try {
                    // If a callback throws from onSuccess, that callback alone is switched to
                    // onFailure(null, 0), and the loop goes on to the rest.
                    defaultCallback.onSuccess(data);
                } catch (Exception e) {
                    e.printStackTrace();
                    defaultCallback.onFailure(null, 0);
                }
            }
            similarDaoCalls.clear();
        }
    }

    private synchronized void notifyOnError(final String hashedCall, final String errorMessage, final int errorCode) {
        List<DefaultCallback> similarDaoCalls = null;
        try {
            callsMutex.acquire();
            if (calls.containsKey(hashedCall)) {
                similarDaoCalls = calls.get(hashedCall);
                calls.remove(hashedCall);
            }
        } catch (InterruptedException e) {
            e.printStackTrace();
            callsMutex.acquireUninterruptibly();
            similarDaoCalls = calls.remove(hashedCall);
        } finally {
            callsMutex.release();
        }

        if (similarDaoCalls != null) {
            for (DefaultCallback similarCall : similarDaoCalls) {
                try {
                    // An exception from one callback is printed and skipped, so the remaining
                    // callbacks still get the error.
                    similarCall.onFailure(errorMessage, errorCode);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            similarDaoCalls.clear();
        }
    }

    /**
     * Returns null when a call with the same key is already pending, and the callback is only
     * added to that group. If interrupted while waiting for the permit, it returns the caller's
     * own callback unchanged and does not group it.
     */
    protected synchronized <T> DefaultCallback<T> enqueueCall(final DefaultCallback<T> callback, String base, String... elements) {
        final String hashedCall = generateHash(base, elements);
        try {
            callsMutex.acquire();
            if (calls.containsKey(hashedCall)) {
                calls.get(hashedCall).add(callback);
                return null;
            }

            List<DefaultCallback> similarDaoCalls = new LinkedList<>();
            similarDaoCalls.add(callback);
            calls.put(hashedCall, similarDaoCalls);

        } catch (InterruptedException e) {
            e.printStackTrace();
            return callback;
        } finally {
            callsMutex.release();
        }
        // The wrapper keeps hashedCall, so its result reaches every callback queued under that key
        // since the group was created.
        return new DefaultCallback<T>() {

            @Override
            public void onSuccess(T data) {
                notifyOnSuccess(hashedCall, data);
            }

            @Override
            public void onFailure(String errorMessage, int errorCode) {
                notifyOnError(hashedCall, errorMessage, errorCode);
            }
        };
    }

}
