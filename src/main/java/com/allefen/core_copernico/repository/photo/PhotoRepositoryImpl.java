/*
 * Implements the photo repository by forwarding every call directly to a PhotoApiDao, with
 * arguments and callback unchanged. The same DAO also backs the generic async base class. Results,
 * errors and threading are therefore whatever the DAO produces.
 */
package com.allefen.core_copernico.repository.photo;

import com.allefen.core_commons.base.dao.api.DefaultCallback;
import com.allefen.core_commons.base.repository.GenericRepositoryImplAsync;
import com.allefen.core_copernico.datastore.dao.api.photo.PhotoApiDao;
import com.allefen.core_copernico.model.PhotoResponse;
import com.allefen.core_copernico.model.PhotosResponse;

public class PhotoRepositoryImpl extends GenericRepositoryImplAsync<PhotosResponse> implements PhotoRepository{

    /**
     * Held with its concrete type so the photo-specific DAO methods can be called.
     */
    private PhotoApiDao dao;

    public PhotoRepositoryImpl(PhotoApiDao dao) {
        // The superclass receives the same instance, so the inherited generic operations and the
        // methods below share one data source.
        super(dao);
        this.dao = dao;
    }

    @Override
    public void getPhoto(String race, String photoId, DefaultCallback<PhotoResponse> defaultCallback) {
        dao.getPhoto(race, photoId, defaultCallback);
    }

    @Override
    public void getPhotosOfRace(String race, DefaultCallback<PhotosResponse> defaultCallback) {
        dao.getPhotosOfRace(race, defaultCallback);
    }

    @Override
    public void getPhotosOfLocation(String race, double lat, double lng, DefaultCallback<PhotosResponse> defaultCallback) {
        dao.getPhotosOfLocation(race, lat, lng, defaultCallback);
    }

    @Override
    public void getPhotosOfUser(String race, String codCorredor, DefaultCallback<PhotosResponse> callback) {
        dao.getPhotosOfUser(race, codCorredor, callback);
    }
}
