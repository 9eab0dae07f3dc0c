/*
 * Declares callback-based subscription operations keyed by event slug and subscription code:
 * fetching, creating and deleting a subscription, adding or removing an athlete by bib, and
 * invalidateCache. Results arrive through DefaultCallback instead of return values.
 */
package com.allefen.core_copernico.datastore.subscription;

import com.allefen.core_commons.base.dao.api.DefaultCallback;
import com.allefen.core_copernico.datastore.dao.api.model.SubscriptionPostResponse;
import com.allefen.core_copernico.datastore.dao.api.model.SubscriptionResponse;

public interface ISubscriptionDataStore {

    void getSubscription(String eventSlug, String gender, String code_subscription, DefaultCallback<SubscriptionResponse> callback);

    void postSubscription(String eventSlug, DefaultCallback<SubscriptionPostResponse> callback);

    void putAthleteToSubscription(String eventSlug, String code_subscription, String bib,
                                  String token, String app_name, String lang, DefaultCallback<SubscriptionResponse> listener);

    /**
     * Unlike putAthleteToSubscription, this variant takes no app name but receives an existing
     * SubscriptionResponse, and its callback is a raw DefaultCallback.
     */
    void putAthleteToSubscriptionBounded(String eventSlug, String code_subscription, String bib,
                                  String token, String lang, SubscriptionResponse response, DefaultCallback callback);

    void deleteSubscription(String eventSlug, String code_subscription, DefaultCallback<SubscriptionResponse> callback);

    void deleteAthleteFromSubscription(String eventSlug, String code_subscriptions, String bib,
                                       String token, String app_name, String type, DefaultCallback<SubscriptionResponse> listener);

    /**
     * Second postSubscription overload: besides the slug it takes gender, code and a
     * SubscriptionResponse, and it also uses a raw callback.
     */
    void postSubscription(String slug_event, String gender, String code_subscription, SubscriptionResponse response, DefaultCallback defaultCallback);

    void invalidateCache();
}
