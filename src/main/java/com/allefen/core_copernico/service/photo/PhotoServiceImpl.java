/*
 * Serves photo lookups by forwarding each call unchanged, callback included, to a PhotoRepository,
 * so results and failures reach the caller straight from the repository. The same repository is
 * also handed to the generic superclass.
 */
package com.allefen.core_copernico.service.photo;

import com.allefen.core_commons.base.dao.api.DefaultCallback;
import com.allefen.core_commons.base.service.impl.GenericServiceImplAsync;
import com.allefen.core_copernico.model.PhotoResponse;
import com.allefen.core_copernico.model.PhotosResponse;
import com.allefen.core_copernico.repository.photo.PhotoRepository;

public class PhotoServiceImpl extends GenericServiceImplAsync<PhotosResponse> implements PhotoService {


    /**
     * Holds the repository with its PhotoRepository type so the photo-specific queries below can
     * be called on it.
     */
    private PhotoRepository repository;

    /**
     * Constructor
     *
     * @param repository Repository for data access
     */
    public PhotoServiceImpl(PhotoRepository repository) {
        super(repository);
        this.repository = repository;
    }

    @Override
    public void getPhoto(String hashtag, 
                         String id, 
                         DefaultCallback<PhotoResponse> callback) {
        // No validation or transformation happens in this layer; null or odd arguments reach the
        // repository exactly as given.
        repository.getPhoto(hashtag, id, callback);
    }

    @Override
    public void getPhotosOfRace(String hashtag, 
                                DefaultCallback<PhotosResponse> callback) {
        repository.getPhotosOfRace(hashtag, callback);
    }

    @Override
    public void getPhotosOfLocation(String hashtag, 
                                    double latitude, 
                                    double longitude, 
                                    DefaultCallback<PhotosResponse> callback) {
        // Latitude and longitude are neither checked nor rounded before being passed on.
        repository.getPhotosOfLocation(hashtag, latitude, longitude, callback);
    }

    @Override
    public void getPhotosOfUser(String hashtag, 
                                String userId, 
                                DefaultCallback<PhotosResponse> callback) {
        repository.getPhotosOfUser(hashtag, userId, callback);
    }
}
