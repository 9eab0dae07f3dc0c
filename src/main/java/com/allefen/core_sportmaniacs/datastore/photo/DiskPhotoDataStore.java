/*
 * Stores photo responses as files through the inherited getFile, read and write helpers, with one
 * file per athlete request and one per whole-race request. A lookup fails with onFailure(null, 0)
 * when isObsolete judges the file against lifespan; otherwise read answers the callback. Writes
 * happen only for present, isOk responses, and invalidateCache deletes by PREFIX.
 */
package com.allefen.core_sportmaniacs.datastore.photo;

import android.content.Context;

import com.allefen.core_commons.base.dao.api.DefaultCallback;
import com.allefen.core_commons.base.datastore.DiskGenericDataStore;
import com.allefen.core_sportmaniacs.model.photo.PhotosResponse;

import java.io.File;

public class DiskPhotoDataStore extends DiskGenericDataStore implements IPhotoDataStore {

    /**
     * Shared by the constructor and invalidateCache, so both use the same prefix.
     */
    private static final String PREFIX = "sm_photos_";

    private final int lifespan;

    public DiskPhotoDataStore(Context context, int lifespan) {
        super(context, PREFIX);
        this.lifespan = lifespan;
    }

    /**
     * Shared by both lookups, so the athlete and whole-race files follow the same lifespan rule.
     */
    private void answer(File f, DefaultCallback<PhotosResponse> callback) {
        if (isObsolete(f, lifespan))
            callback.onFailure(null, 0);
        else
            read(f, callback, PhotosResponse.class);
    }

    @Override
    public void getAthletePhotos(String raceId, String event, String dorsal, String lang, DefaultCallback<PhotosResponse> callback) {
        // Keys join their parts with underscores; for example, race r1, event e2, dorsal 7, lang
        // en gives r1_e2_7_en, while the whole-race key for the same race and language is r1_en.
        answer(getFile(raceId + "_" + event + "_" + dorsal + "_" + lang), callback);
    }

    @Override
    public void getAthletePhotosBounced(String raceId, String event, String dorsal, String lang, PhotosResponse response) {
        // The name built here must match the one in getAthletePhotos exactly, or the stored file
        // is never read back.
        if (response != null && response.isOk())
            write(getFile(raceId + "_" + event + "_" + dorsal + "_" + lang), response, PhotosResponse.class);
    }

    @Override
    public void getAllPhotos(String raceId, String lang, DefaultCallback<PhotosResponse> callback) {
        answer(getFile(raceId + "_" + lang), callback);
    }

    @Override
    public void getAllPhotosBounced(String raceId, String lang, PhotosResponse response) {
        if (response != null && response.isOk())
            write(getFile(raceId + "_" + lang), response, PhotosResponse.class);
    }

    @Override
    public void invalidateCache() {
        // Passes PREFIX to the inherited deleteFiles; the per-request files are not deleted one by
        // one.
        deleteFiles(PREFIX);
    }
}
