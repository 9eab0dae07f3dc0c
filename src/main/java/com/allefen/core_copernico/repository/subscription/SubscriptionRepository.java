/*
 * Declares subscription operations that each report their outcome through a DefaultCallback, plus
 * a way to drop cached subscription data. Reads, athlete additions and athlete removals are all
 * keyed by race, event and subscription id.
 */
package com.allefen.core_copernico.repository.subscription;

import com.allefen.core_commons.base.dao.api.DefaultCallback;
import com.allefen.core_copernico.datastore.dao.api.model.SubscriptionPostResponse;
import com.allefen.core_copernico.datastore.dao.api.model.SubscriptionResponse;

public interface SubscriptionRepository {

    void getSubscription(String race, String eventId, String subscriptionId, DefaultCallback<SubscriptionResponse> callback);

    void postSubscription(String raceId, DefaultCallback<SubscriptionPostResponse> callback);

    /**
     * Takes no callback, so callers get no signal of when or whether the clearing finished.
     */
    void invalidateCache();

    void putAthleteToSubscription(String race, String eventId, String subscriptionId, String athleteId, String appName, String lang, DefaultCallback<SubscriptionResponse> callback);

    void deleteSubscription(String race, String eventId, DefaultCallback<SubscriptionResponse> callback);

    void deleteAthleteFromSubscription(String race, String eventId, String subscriptionId, String athleteId, String appName, String lang, DefaultCallback<SubscriptionResponse> callback);

}
