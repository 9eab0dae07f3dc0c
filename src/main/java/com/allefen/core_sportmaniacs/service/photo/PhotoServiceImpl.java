/*
 * Implements PhotoService as a pass-through to the PhotoRepository supplied at construction,
 * forwarding ids and callback as received. Any cache that invalidateCache clears is held by that
 * repository, not by this class.
 */
package com.allefen.core_sportmaniacs.service.photo;

import com.allefen.core_commons.base.dao.api.DefaultCallback;
import com.allefen.core_sportmaniacs.model.photo.PhotosResponse;
import com.allefen.core_sportmaniacs.repository.photo.PhotoRepository;

public class PhotoServiceImpl implements PhotoService {

    private PhotoRepository repository;

    public PhotoServiceImpl(PhotoRepository repository) {
        this.repository = repository;
    }

    @Override
    public void getAllPhotos(String eventId, String raceId, DefaultCallback<PhotosResponse> callback) {
        repository.getAllPhotos(eventId, raceId, callback);
    }

    @Override
    public void getAthletePhotos(String eventId, String raceId, String bibId, String athleteId, DefaultCallback<PhotosResponse> callback) {
        repository.getAthletePhotos(eventId, raceId, bibId, athleteId, callback);
    }

    /**
     * This class keeps no state of its own, so only the repository's caches are affected.
     */
    @Override
    public void invalidateCache() {
        repository.invalidateCache();
    }
}
