/*
 * Contract shared by the cloud, disk and in-memory photo stores. Each get answers through a
 * callback, each Bounced call hands over a response that a store may keep, and invalidateCache
 * clears whatever the store holds.
 */
package com.allefen.core_sportmaniacs.datastore.photo;

import com.allefen.core_commons.base.dao.api.DefaultCallback;
import com.allefen.core_sportmaniacs.model.photo.PhotosResponse;

public interface IPhotoDataStore {

    void getAthletePhotos(String raceId, String event, String dorsal, String lang, DefaultCallback<PhotosResponse> callback);

    void getAthletePhotosBounced(String raceId, String event, String dorsal, String lang, PhotosResponse response);

    void getAllPhotos(String raceId, String lang, DefaultCallback<PhotosResponse> callback);

    void getAllPhotosBounced(String raceId, String lang, PhotosResponse response);

    void invalidateCache();
}
