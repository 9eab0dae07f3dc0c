/*
 * Callback-based counterpart of the synchronous repository: every operation returns nothing and
 * reports its outcome through a DefaultCallback. Most callbacks are typed with the entity itself,
 * even for batch, count and existence operations. The exceptions are find by a single id, which
 * takes a list callback, and getBitmap, which takes an image callback.
 */
package com.allefen.core_commons.base.repository;

import android.graphics.Bitmap;

import com.allefen.core_commons.base.dao.api.DefaultCallback;

import java.util.ArrayList;

public interface GenericRepositoryAsync<T> {
    void save(T entity, DefaultCallback<T> callback);

    void update(T entity, DefaultCallback<T> callback);

    void update(String id, T entity, DefaultCallback<T> callback);

    void patch(String id, T entity, DefaultCallback<T> callback);

    void save(Iterable<T> entities, DefaultCallback<T> callback);

    void update(Iterable<T> entities, DefaultCallback<T> callback);

    void delete(T entity, DefaultCallback<T> callback);

    void delete(String id, DefaultCallback<T> callback);

    void delete(Iterable<String> ids, DefaultCallback<T> callback);

    void deleteAll(DefaultCallback<T> callback);

    void get(String id, DefaultCallback<T> callback);

    void find(String id, String citaId, DefaultCallback<T> callback);

    void exists(String id, DefaultCallback<T> callback);

    void getBitmap(String id, DefaultCallback<Bitmap> callback);

    void find(DefaultCallback<T> callback);

    /**
     * Unlike the other finds, this one yields a list of entities for one id.
     */
    void find(String id, DefaultCallback<ArrayList<T>> callback);

    void find(Iterable<String> ids, DefaultCallback<T> callback);

    void count(DefaultCallback<T> callback);

}
