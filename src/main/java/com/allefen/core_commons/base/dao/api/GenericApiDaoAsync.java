/*
 * Asynchronous counterpart of GenericApiDao: each call returns nothing and delivers its result or
 * error through a DefaultCallback.
 */
package com.allefen.core_commons.base.dao.api;

import android.graphics.Bitmap;

import java.util.ArrayList;

public interface GenericApiDaoAsync<T> {

    void post(T entity, DefaultCallback<T> callback);

    void put(String id, T entity, DefaultCallback<T> callback);

    void patch(String id, T entity, DefaultCallback<T> callback);

    void get(String id, DefaultCallback<T> callback);

    void get(String id, String subId, DefaultCallback<T> callback);

    /**
     * Typed by Bitmap rather than T, and fetched by URL instead of id.
     */
    void getBitmap(String url, DefaultCallback<Bitmap> callback);

    void find(String id, DefaultCallback<ArrayList<T>> callback);
}
