/*
 * Serves athlete and race photo lists through three datastores (RAM, disk and cloud), tied
 * together by a GenericDataStoreFetcher. Each query builds an anonymous fetcher whose hooks read
 * from each tier and write a response back into the RAM and disk tiers. Its fetch call decides
 * when each hook runs and delivers the result to the caller's callback. The cloud tier is only
 * read here, never written to. invalidateCache reaches all three tiers.
 */
package com.allefen.core_sportmaniacs.repository.photo;

import com.allefen.core_commons.base.dao.api.DefaultCallback;
import com.allefen.core_commons.base.datastore.utils.GenericDataStoreFetcher;
import com.allefen.core_sportmaniacs.datastore.photo.IPhotoDataStore;
import com.allefen.core_sportmaniacs.model.photo.PhotosResponse;

public class PhotoRepositoryImpl implements PhotoRepository{

    /** The ram datastore */
    private IPhotoDataStore dsCache;
    /** The disk datastore */
    private IPhotoDataStore dsDisk;
    /** The cloud datastore */
    private IPhotoDataStore dsCloud;

    /**
     * Instantiates a new Photo repository.
     *
     * @param dsDisk the disk datastore
     * @param dsCache the ram datastore
     * @param dsCloud the cloud datastore
     */
    public PhotoRepositoryImpl(IPhotoDataStore dsDisk, IPhotoDataStore dsCache, IPhotoDataStore dsCloud) {
        // Parameter order is disk, cache, cloud, unlike the field order. Passing the stores in
        // another order silently swaps tiers.
        this.dsCache = dsCache;
        this.dsDisk = dsDisk;
        this.dsCloud = dsCloud;
    }

    /*
     * (non-Javadoc)
     * @see com.allefen.core_sportmaniacs.repository.photo.PhotoRepository#getAthletePhotos(String, String, String, String, DefaultCallback)
     */
    @Override
    public void getAthletePhotos(final String raceId, final String event, final String dorsal, final String lang, DefaultCallback<PhotosResponse> cb) {
        // The query arguments are final so the anonymous hooks can capture them. Every hook reuses
        // the same four keys.
        new GenericDataStoreFetcher<PhotosResponse>() {

            @Override
            public void fetchDiskDataStore(DefaultCallback<PhotosResponse> cb1) {
                dsDisk.getAthletePhotos(raceId, event, dorsal, lang, cb1);
            }

            @Override
            public void storeDiskDataStore(PhotosResponse data) {
                // Writing back into the disk tier goes through the Bounced variant, which takes
                // the response instead of a callback.
                dsDisk.getAthletePhotosBounced(raceId, event, dorsal, lang, data);
            }

            @Override
            public void fetchCloudDataStore(DefaultCallback<PhotosResponse> cb1) {
                // There is no matching store hook for the cloud, so the fetcher can only read from
                // it.
                dsCloud.getAthletePhotos(raceId, event, dorsal, lang, cb1);
            }

            @Override
            public void fetchRamDataStore(DefaultCallback<PhotosResponse> cb1) {
                dsCache.getAthletePhotos(raceId, event, dorsal, lang, cb1);
            }

            @Override
            public void storeRamDataStore(PhotosResponse data) {
                dsCache.getAthletePhotosBounced(raceId, event, dorsal, lang, data);
            }
        }.fetch(cb);
    }

    /*
     * (non-Javadoc)
     * @see com.allefen.core_sportmaniacs.repository.photo.PhotoRepository#getAllPhotos(String, String, DefaultCallback)
     */
    @Override
    public void getAllPhotos(final String raceId, final String lang, DefaultCallback<PhotosResponse> cb) {
        // Same three-tier pattern as above, keyed only by race and language, with no event or
        // dorsal.
        new GenericDataStoreFetcher<PhotosResponse>() {

            @Override
            public void fetchDiskDataStore(DefaultCallback<PhotosResponse> cb1) {
                dsDisk.getAllPhotos(raceId, lang, cb1);
            }

            @Override
            public void storeDiskDataStore(PhotosResponse data) {
                dsDisk.getAllPhotosBounced(raceId, lang, data);
            }

            @Override
            public void fetchCloudDataStore(DefaultCallback<PhotosResponse> cb1) {
                dsCloud.getAllPhotos(raceId, lang, cb1);
            }

            @Override
            public void fetchRamDataStore(DefaultCallback<PhotosResponse> cb1) {
                dsCache.getAllPhotos(raceId, lang, cb1);
            }

            @Override
            public void storeRamDataStore(PhotosResponse data) {
                dsCache.getAllPhotosBounced(raceId, lang, data);
            }
        }.fetch(cb);
    }

    /*
     * (non-Javadoc)
     * @see com.allefen.core_sportmaniacs.repository.photo.PhotoRepository#invalidateCache()
     */
    @Override
    public void invalidateCache() {
        // Asks each of the three stores to invalidate, the cloud one included, in disk, cloud, RAM
        // order.
        dsDisk.invalidateCache();
        dsCloud.invalidateCache();
        dsCache.invalidateCache();
    }
}
