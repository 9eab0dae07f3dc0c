/*
 * Keeps, per key, an ordered list of listeners and pushes values to them: notifySubscriptors calls
 * every listener registered for the key, then drops those that threw. Keys whose list empties are
 * removed, so getKeys lists only keys with at least one listener.
 */
package com.allefen.core_copernico.util;

import android.util.Log;

import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

/**
 * SubscriptionHandler class
 * @param <T> This class handle subscriptions, so it's a none static class. The parameter <T> is the subscription key
 * @param <U> This is the data notified at subscriptor classes
 */

public class SubscriptionHandler<T, U> {
    public interface SubscriptionListener<T, U>{
        void onUpdate(T key, U u);
    }
    private final Map<T, List<SubscriptionListener<T, U>>> subscriptions = new HashMap<>();

    /**
     * Duplicates are not checked; a listener added twice is notified twice and needs two removals.
     */
    public void addSubscription(T t, SubscriptionListener<T, U> subscriptionListener){
        if(!subscriptions.containsKey(t)){
            List<SubscriptionListener<T, U>> subscriptionListeners = new LinkedList<>();
            subscriptions.put(t, subscriptionListeners);
        }
        subscriptions.get(t).add(subscriptionListener);
    }

    public void removeSubscription(T t, SubscriptionListener<T, U> subscriptionListener){
        if(subscriptions.containsKey(t)){
            List<SubscriptionListener<T, U>> subscriptionListeners = subscriptions.get(t);
            subscriptionListeners.remove(subscriptionListener);
            if(subscriptionListeners.size() == 0){
                subscriptions.remove(t);
            }
        }
    }

    public void notifySubscriptors(T t, U u){
        if(subscriptions.containsKey(t)){
            // Iterates over a copy so listeners may add or remove subscriptions during onUpdate
            // without disturbing this loop.
            List<SubscriptionListener<T, U>> subscriptionListeners = new LinkedList<>(subscriptions.get(t));
            List<SubscriptionListener<T, U>> badSubscriptors = new LinkedList<>();
            for(SubscriptionListener<T, U> subscriptionListener : subscriptionListeners){
                try{
                    subscriptionListener.onUpdate(t, u);
                }catch (Exception e){
                    Log.e(SubscriptionHandler.class.toString(), "Error: " + e.getMessage());
                    // Failing listeners are removed only after the loop, one occurrence per
                    // failure; the exception is logged, not rethrown.
                    badSubscriptors.add(subscriptionListener);
                }
            }
            for(SubscriptionListener<T, U> subscriptionListener: badSubscriptors){
                removeSubscription(t, subscriptionListener);
            }
        }
    }

    public List<T> getKeys(){
        // A snapshot; later changes to subscriptions don't affect it.
        return new LinkedList<T>(subscriptions.keySet());
    }

}
