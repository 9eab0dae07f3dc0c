/*
 * Declares asynchronous photo lookups for a race (all photos, or one athlete's selected by bib and
 * athlete id), plus a call that drops cached photo data.
 */
package com.allefen.core_sportmaniacs.service.photo;

import com.allefen.core_commons.base.dao.api.DefaultCallback;
import com.allefen.core_sportmaniacs.model.photo.PhotosResponse;

public interface PhotoService {

    void getAllPhotos(String eventId, String raceId, DefaultCallback<PhotosResponse> callback);

    void getAthletePhotos(String eventId, String raceId, String bibId, String athleteId, DefaultCallback<PhotosResponse> callback);

    void invalidateCache();

}
