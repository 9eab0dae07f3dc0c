/*
 * Keeps subscription responses in memory behind the subscription data store interface. Entries are
 * keyed by the event slug joined directly to the subscription code, and the gender argument is
 * ignored. Callers fill entries through the two methods that take a ready response, and the read,
 * delete and athlete-removal methods then answer from those entries. Every result reaches the
 * given callback synchronously, and onFailure(null, 0) means either "not in cache" or "not handled
 * here". Entries disappear after the configured lifespan, or when the size limit of ten forces
 * eviction.
 */
package com.allefen.core_copernico.datastore.subscription;

import com.google.common.cache.Cache;
import com.google.common.cache.CacheBuilder;
import com.allefen.core_commons.base.dao.api.DefaultCallback;
import com.allefen.core_copernico.datastore.dao.api.model.SubscriptionPostResponse;
import com.allefen.core_copernico.datastore.dao.api.model.SubscriptionResponse;

import java.util.concurrent.TimeUnit;

public class CacheSubscriptionDataStore implements ISubscriptionDataStore {


    /**
     * The values are the stored response objects themselves, so changes made to a fetched response
     * are seen by later reads of the same key.
     */
    private Cache<String, SubscriptionResponse> cacheSubscriptions;

    public CacheSubscriptionDataStore(int shortCacheLifespanMillis){
        // The unchecked cast is needed because buildCache returns a wildcard-typed cache.
        cacheSubscriptions = (Cache<String, com.allefen.core_copernico.datastore.dao.api.model.SubscriptionResponse>) buildCache(shortCacheLifespanMillis,10);
    }

    /**
     * Entries expire a fixed time after their last write, not their last read, so reading a
     * subscription never extends its life.
     */
    private Cache<String, ?> buildCache(long cacheLifespan, int maxSize) {
        return CacheBuilder.newBuilder()
                .concurrencyLevel(4)
                .maximumSize(maxSize)
                .expireAfterWrite(cacheLifespan, TimeUnit.MILLISECONDS)
                .build();
    }
    @Override
    public void getSubscription(String slug_event, String gender, String code_subscription, DefaultCallback<SubscriptionResponse> callback) {
        // The key is plain concatenation: slug "race1" and code "A7" give "race1A7", so the pair
        // "race" and "1A7" maps to the same entry.
        SubscriptionResponse sr = cacheSubscriptions.getIfPresent(slug_event+code_subscription);
        if(sr!=null)
            callback.onSuccess(sr);
        else
            callback.onFailure(null,0);
    }

    @Override
    public void postSubscription(String raceSlug, DefaultCallback<SubscriptionPostResponse> callback) {
        // Creating a subscription is not handled by the cache, so this always reports failure.
        callback.onFailure(null,0);
    }

    @Override
    public void putAthleteToSubscription(String slug_event, String code_subscription, String bib, String token, String app_name, String lang, DefaultCallback<SubscriptionResponse> callback) {
        if(callback!=null)
            callback.onFailure(null,0);
    }

    @Override
    public void putAthleteToSubscriptionBounded(String slug_event, String code_subscription, String bib, String token, String lang, SubscriptionResponse response, DefaultCallback callback) {
        SubscriptionResponse sr = cacheSubscriptions.getIfPresent(slug_event+code_subscription);
        if(sr!=null)
            cacheSubscriptions.invalidate(slug_event+code_subscription);
        // The put stores the given response and restarts its expiry timer, and the callback
        // receives that same object.
        cacheSubscriptions.put(slug_event+code_subscription,response);
        if(callback!=null)
            callback.onSuccess(response);
    }

    @Override
    public void deleteSubscription(String slug_event, String code_subscription, DefaultCallback<SubscriptionResponse> callback) {
        SubscriptionResponse sr = cacheSubscriptions.getIfPresent(slug_event+code_subscription);
        if(sr!=null) {
            cacheSubscriptions.invalidate(slug_event + code_subscription);
            if (callback != null)
                callback.onSuccess(sr);
        }
        else{
            if (callback != null)
                callback.onFailure(null, 0);
        }
    }

    @Override
    public void deleteAthleteFromSubscription(String slug_event, String code_subscription, String bib, String token, String app_name, String lang, DefaultCallback<SubscriptionResponse> callback) {
        SubscriptionResponse sr = cacheSubscriptions.getIfPresent(slug_event+code_subscription);
        boolean found = false;
        // Only the first athlete whose id equals the bib is removed. The removal happens inside
        // the cached response, so the entry keeps its shorter list without a new put, and its
        // expiry time stays the same.
        if(sr!=null && sr.getData()!=null){
            for(int i = 0; i<sr.getData().size(); i++){
                if(bib.equals(sr.getData().get(i).getId())){
                    found = true;
                    sr.getData().remove(i);
                    break;
                }
            }
        }
        if(callback!=null) {
            if (found)
                callback.onSuccess(sr);
            else
                callback.onFailure(null, 0);
        }
    }

    @Override
    public void postSubscription(String slug_event, String gender, String code_subscription, SubscriptionResponse response, DefaultCallback callback) {
        // A null response clears the entry instead of storing it, and the callback is still told
        // success, with null as its value.
        if(response==null)
            cacheSubscriptions.invalidate(slug_event+code_subscription);
        else
            cacheSubscriptions.put(slug_event+code_subscription,response);
        if(callback!=null)
            callback.onSuccess(response);
    }

    @Override
    public void invalidateCache() {
        cacheSubscriptions.invalidateAll();
    }
}
