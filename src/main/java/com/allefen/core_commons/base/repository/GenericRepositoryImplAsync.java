/*
 * Adapts the async repository contract to a GenericApiDaoAsync by forwarding each implemented call
 * to its matching dao method, with the caller's callback passed through unchanged. Save goes to
 * post, update by id to put, patch to patch, and get and the two-id find to get. Find by id goes
 * to find and getBitmap to getBitmap. Results and errors therefore reach the caller only when and
 * however the dao reports them.
 */
package com.allefen.core_commons.base.repository;

import android.graphics.Bitmap;

import com.allefen.core_commons.base.dao.api.DefaultCallback;
import com.allefen.core_commons.base.dao.api.GenericApiDaoAsync;

import java.util.ArrayList;

public class GenericRepositoryImplAsync<T> implements GenericRepositoryAsync<T> {

    /**
     * The one dao is set at construction, and every forwarding method depends on it, so a null dao
     * makes them throw.
     */
    private GenericApiDaoAsync<T> genericApiDao;

    public GenericRepositoryImplAsync(GenericApiDaoAsync<T> dao) {
        this.genericApiDao = dao;
    }

    @Override
    public void save(T entity, DefaultCallback<T> callback) {
        // Creation maps to the dao's post, and the dao decides when the callback fires.
        genericApiDao.post(entity, callback);
    }

    @Override
    public void update(T entity, DefaultCallback<T> callback) {

    }

    @Override
    public void update(String id, T entity, DefaultCallback<T> callback) {
        // Full update by id goes to put, while patch below uses the dao's separate patch method.
        genericApiDao.put(id, entity, callback);
    }

    @Override
    public void patch(String id, T entity, DefaultCallback<T> callback) {
        genericApiDao.patch(id, entity, callback);
    }

    @Override
    public void save(Iterable<T> entities, DefaultCallback<T> callback) {

    }

    @Override
    public void update(Iterable<T> entities, DefaultCallback<T> callback) {

    }

    @Override
    public void delete(T entity, DefaultCallback<T> callback) {

    }

    @Override
    public void delete(String id, DefaultCallback<T> callback) {

    }

    @Override
    public void delete(Iterable<String> ids, DefaultCallback<T> callback) {

    }

    @Override
    public void deleteAll(DefaultCallback<T> callback) {

    }

    @Override
    public void get(String id, DefaultCallback<T> callback) {
        genericApiDao.get(id, callback);
    }

    @Override
    public void find(String id, String citaId, DefaultCallback<T> callback) {
        // The second id is handed to the dao's two-id get, so this find shares the get path rather
        // than the list-returning find.
        genericApiDao.get(id, citaId, callback);
    }

    @Override
    public void exists(String id, DefaultCallback<T> callback) {

    }

    @Override
    public void getBitmap(String id, DefaultCallback<Bitmap> callback) {
        // Image fetch passes straight through with a Bitmap-typed callback.
        genericApiDao.getBitmap(id, callback);
    }


    @Override
    public void find(DefaultCallback<T> callback) {

    }

    @Override
    public void find(String id, DefaultCallback<ArrayList<T>> callback) {
        // This is the only forward that yields a list, through the dao's find.
        genericApiDao.find(id, callback);
    }

    @Override
    public void find(Iterable<String> ids, DefaultCallback<T> callback) {

    }

    @Override
    public void count(DefaultCallback<T> callback) {

    }

}
