/*
 * Keeps photo responses in one in-memory Guava cache, built by the inherited buildCache with the
 * given lifespan and a second argument of 20, and keyed by ids from the inherited buildId. Lookups
 * reply with onSuccess on a hit and onFailure(null, 0) on a miss. The bounced methods fill the
 * cache only with present, isOk responses.
 */
package com.allefen.core_sportmaniacs.datastore.photo;

import com.google.common.cache.Cache;
import com.allefen.core_commons.base.dao.api.DefaultCallback;
import com.allefen.core_commons.base.datastore.CacheGenericDataStore;
import com.allefen.core_sportmaniacs.model.photo.PhotosResponse;

public class CachePhotoDataStore extends CacheGenericDataStore implements IPhotoDataStore {

    private final Cache<String, PhotosResponse> cachePhotos;

    public CachePhotoDataStore(int lifespan) {
        cachePhotos = buildCache(lifespan, 20);
    }

    private void answer(String id, DefaultCallback<PhotosResponse> callback) {
        // getIfPresent never loads anything, so a key never stored, or no longer held, gives null
        // and turns into a failure.
        PhotosResponse response = cachePhotos.getIfPresent(id);
        if (response != null)
            callback.onSuccess(response);
        else
            callback.onFailure(null, 0);
    }

    @Override
    public void getAthletePhotos(String raceId, String event, String dorsal, String lang, DefaultCallback<PhotosResponse> callback) {
        answer(buildId(raceId, event, dorsal, lang), callback);
    }

    @Override
    public void getAthletePhotosBounced(String raceId, String event, String dorsal, String lang, PhotosResponse response) {
        // An error reply is not stored, so an isOk entry already held for this key stays in place.
        if (response != null && response.isOk())
            cachePhotos.put(buildId(raceId, event, dorsal, lang), response);
    }

    @Override
    public void getAllPhotos(String raceId, String lang, DefaultCallback<PhotosResponse> callback) {
        answer(buildId(raceId, lang), callback);
    }

    @Override
    public void getAllPhotosBounced(String raceId, String lang, PhotosResponse response) {
        if (response != null && response.isOk())
            cachePhotos.put(buildId(raceId, lang), response);
    }

    @Override
    public void invalidateCache() {
        // Drops every entry at once, athlete and all-photos alike.
        cachePhotos.invalidateAll();
    }
}
