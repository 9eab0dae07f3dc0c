/*
 * Combines a cache and a cloud subscription data store behind one repository. A read goes through
 * a CacheCloudDataStoreFetcher whose hooks read the cache, read the cloud and store a response in
 * the cache. Adding an athlete uses a CloudCacheDataStoreFetcher whose cache hook always fails.
 * Deletions go to the cache first without a callback, then to the cloud with the caller's
 * callback. Creating a subscription and invalidating the cache each touch only one store.
 */
package com.allefen.core_copernico.repository.subscription;

import com.allefen.core_commons.base.dao.api.DefaultCallback;
import com.allefen.core_commons.base.datastore.utils.CacheCloudDataStoreFetcher;
import com.allefen.core_commons.base.datastore.utils.CloudCacheDataStoreFetcher;
import com.allefen.core_copernico.datastore.dao.api.model.SubscriptionPostResponse;
import com.allefen.core_copernico.datastore.dao.api.model.SubscriptionResponse;
import com.allefen.core_copernico.datastore.subscription.ISubscriptionDataStore;

public class SubscriptionRepositoryImpl implements SubscriptionRepository {
    private ISubscriptionDataStore cache;
    private ISubscriptionDataStore cloud;

    /**
     * The argument order is cloud first, then cache, the reverse of the field declarations; mixing
     * them up would swap the roles of the two stores.
     */
    public SubscriptionRepositoryImpl(ISubscriptionDataStore cloud, ISubscriptionDataStore cache) {
        this.cloud = cloud;
        this.cache = cache;
    }

    @Override
    public void getSubscription(final String race, final String event, final String subscriptionId, DefaultCallback<SubscriptionResponse> callback) {
        new CacheCloudDataStoreFetcher<SubscriptionResponse>() {
            @Override
            public void fetchRamDataStore(DefaultCallback<SubscriptionResponse> result) {
                cache.getSubscription(race, event, subscriptionId, result);
            }

            @Override
            public void storeRamDataStore(SubscriptionResponse value) {
                // Passes a null callback, so the outcome of the cache write is never reported to
                // the caller.
                cache.postSubscription(race, event, subscriptionId, value, null);
            }

            @Override
            public void fetchCloudDataStore(DefaultCallback<SubscriptionResponse> result) {
                cloud.getSubscription(race, event, subscriptionId, result);
            }
        }.fetch(callback);
    }

    @Override
    public void postSubscription(String raceId, DefaultCallback<SubscriptionPostResponse> callback) {
        cloud.postSubscription(raceId, callback);
    }

    @Override
    public void invalidateCache() {
        cache.invalidateCache();
    }

    @Override
    public void putAthleteToSubscription(final String race, final String event, final String subscriptionId, final String athleteId, String appName, final String lang, DefaultCallback<SubscriptionResponse> callback) {
        new CloudCacheDataStoreFetcher<SubscriptionResponse>() {
            @Override
            public void fetchRamDataStore(DefaultCallback<SubscriptionResponse> result) {
                // Reports failure at once with a null first argument and code 0, so the cache is
                // never a source of the result for this write.
                result.onFailure(null, 0);
            }

            @Override
            public void storeRamDataStore(SubscriptionResponse value) {
                // Writes the response handed to this hook into the cache through the bounded put;
                // appName is not passed on here.
                cache.putAthleteToSubscriptionBounded(race, event, subscriptionId, athleteId, lang, value, null);
            }

            @Override
            public void fetchCloudDataStore(DefaultCallback<SubscriptionResponse> result) {
                cloud.putAthleteToSubscription(race, event, subscriptionId, athleteId, appName, lang, result);
            }
        }.fetch(callback);
    }

    @Override
    public void deleteSubscription(String race, String eventId, DefaultCallback<SubscriptionResponse> callback) {
        // The cache copy is removed first and its result is ignored; the caller's callback
        // reflects only the cloud deletion.
        cache.deleteSubscription(race, eventId, null);
        cloud.deleteSubscription(race, eventId, callback);
    }

    @Override
    public void deleteAthleteFromSubscription(String race, String eventId, String subscriptionId, String athleteId, String appName, String lang, DefaultCallback<SubscriptionResponse> callback) {
        // Same pattern as deleteSubscription: the cache result is ignored and the caller hears
        // only from the cloud.
        cache.deleteAthleteFromSubscription(race, eventId, subscriptionId, athleteId, appName, lang, null);
        cloud.deleteAthleteFromSubscription(race, eventId, subscriptionId, athleteId, appName, lang, callback);
    }
}
