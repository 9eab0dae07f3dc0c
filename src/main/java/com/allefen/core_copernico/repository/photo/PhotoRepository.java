/*
 * Declares photo lookups, each scoped by a race string, that hand their result to a
 * DefaultCallback instead of returning it. The interface also takes on the generic async
 * repository contract, typed to PhotosResponse.
 */
package com.allefen.core_copernico.repository.photo;

import com.allefen.core_commons.base.dao.api.DefaultCallback;
import com.allefen.core_commons.base.repository.GenericRepositoryAsync;
import com.allefen.core_copernico.model.PhotoResponse;
import com.allefen.core_copernico.model.PhotosResponse;

public interface PhotoRepository extends GenericRepositoryAsync<PhotosResponse> {

    /**
     * Returns a single PhotoResponse, while the other lookups return PhotosResponse collections.
     */
    void getPhoto(String race, String photoId, DefaultCallback<PhotoResponse> defaultCallback);
    void getPhotosOfRace(String race, DefaultCallback<PhotosResponse> defaultCallback);
    void getPhotosOfLocation(String race, double lat, double lng, DefaultCallback<PhotosResponse> defaultCallback);
    void getPhotosOfUser(String race, String codCorredor, DefaultCallback<PhotosResponse> callback);
}
