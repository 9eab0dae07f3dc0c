/*
 * Declares photo lookups for a race: one photo by id, or lists by race, by latitude and longitude,
 * or by user. Each answers asynchronously through a DefaultCallback, on top of the generic async
 * API contract for PhotosResponse.
 */
package com.allefen.core_copernico.datastore.dao.api.photo;

import com.allefen.core_commons.base.dao.api.DefaultCallback;
import com.allefen.core_commons.base.dao.api.GenericApiDaoAsync;
import com.allefen.core_copernico.model.PhotoResponse;
import com.allefen.core_copernico.model.PhotosResponse;

public interface PhotoApiDao extends GenericApiDaoAsync<PhotosResponse> {
    void getPhoto(String eventName, String photoId, DefaultCallback<PhotoResponse> defaultCallback);

    void getPhotosOfRace(String eventName, DefaultCallback<PhotosResponse> defaultCallback);
    void getPhotosOfLocation(String eventName, double latitude, double longitude, DefaultCallback<PhotosResponse> defaultCallback);
    void getPhotosOfUser(String eventName, String userId, DefaultCallback<PhotosResponse> callback);
}
