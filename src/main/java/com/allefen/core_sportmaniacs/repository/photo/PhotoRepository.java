package com.allefen.core_sportmaniacs.repository.photo;

import com.allefen.core_commons.base.dao.api.DefaultCallback;
import com.allefen.core_sportmaniacs.model.photo.PhotosResponse;

public interface PhotoRepository {

    /**
     * Gets athlete photos.
     *
     * @param raceId Race Id
     * @param event  the event name
     * @param dorsal the athlete number
     * @param lang   the language
     * @param cb     the callback
     */
    void getAthletePhotos(String raceId, String event, String dorsal, String lang, DefaultCallback<PhotosResponse> cb);

    /**
     * Gets all photos photos.
     *
     * @param raceId the race id
     * @param lang   the lang
     * @param cb     the cb
     */
    void getAllPhotos(String raceId, String lang, DefaultCallback<PhotosResponse> cb);

    /**
     * Invalidate cache.
     */
    void invalidateCache();
}
