package com.allefen.core_sportmaniacs.util;

import android.util.Log;

import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

/**
 * Handler encaminado a gestionar suscripciones e notificar a los listeners
 * suscritos
 */

public class SubscriptionHandler<T, U> {

    private final Map<T, List<SubscriptionListener<T, U>>> subscriptions;

    public SubscriptionHandler() {
        subscriptions = new HashMap<>();
    }

    /**
     * @param topic    evento asociado
     * @param listener listener a suscribir
     */
    public void addSubscription(T topic, SubscriptionListener<T, U> listener) {
        if (!subscriptions.containsKey(topic)) {
            List<SubscriptionListener<T, U>> list = new LinkedList<>();
            subscriptions.put(topic, list);
        }

        subscriptions.get(topic).add(listener);
    }

    /**
     * @param topic    evento asociado
     * @param listener listener a dar de baja
     */
    public void removeSubscription(T topic, SubscriptionListener<T, U> listener) {
        if (subscriptions.containsKey(topic)) {
            List<SubscriptionListener<T, U>> list = subscriptions.get(topic);
            list.remove(listener);
            if (list.size() == 0) {
                subscriptions.remove(topic);
            }
        }
    }

    /**
     * Propaga información a los listeners suscritos a un determinado evento
     *
     * @param topic   evento asociado
     * @param message mensaje a notificar
     */
    public void notifySubscriptors(T topic, U message) {
        if (subscriptions.containsKey(topic)) {
            List<SubscriptionListener<T, U>> list = new LinkedList<>(subscriptions.get(topic));

            List<SubscriptionListener<T, U>> toRemove = new LinkedList<>();
            for (SubscriptionListener<T, U> listener : list) {
              try {
                  listener.onUpdate(topic, message);
              } catch (Exception e) {
                  Log.e(SubscriptionHandler.class.toString(), "Error: " + e.getMessage());
                  toRemove.add(listener);
              }
            }

            for (SubscriptionListener<T, U> listener : toRemove) {
                removeSubscription(topic, listener);
            }
        }
    }

    public List<T> getKeys() {
        List<T> list = new LinkedList<>(subscriptions.keySet());
        return list;
    }

    public interface SubscriptionListener<T, U> {
        void onUpdate(T topic, U message);
    }
}
