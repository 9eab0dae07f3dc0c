/*
 * Declares asynchronous photo lookups keyed by a race hashtag, narrowed by photo id, location or
 * user; each method returns nothing and delivers a PhotoResponse or PhotosResponse through the
 * given DefaultCallback.
 */
package com.allefen.core_copernico.service.photo;

import com.allefen.core_commons.base.dao.api.DefaultCallback;
import com.allefen.core_commons.base.service.GenericServiceAsync;
import com.allefen.core_copernico.model.PhotoResponse;
import com.allefen.core_copernico.model.PhotosResponse;

public interface PhotoService extends GenericServiceAsync<PhotosResponse> {

    void getPhoto(String hashtag, 
                  String id, 
                  DefaultCallback<PhotoResponse> callback);

    void getPhotosOfRace(String hashtag,
                         DefaultCallback<PhotosResponse> callback);

    /**
     * Coordinates are plain doubles, with no range stated at this level.
     */
    void getPhotosOfLocation(String hashtag, 
                             double latitude, 
                             double longitude, 
                             DefaultCallback<PhotosResponse> callback);

    void getPhotosOfUser(String hashtag, 
                         String userId, 
                         DefaultCallback<PhotosResponse> callback);

}
