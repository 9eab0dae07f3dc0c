/*
 * Synchronous create, update, delete and read contract for one entity type.
 */
package com.allefen.core_commons.base.dao.api;

public interface GenericApiDao<T> {

    T post(T entity);

    T patch(T entity);

    T patch(String id, T entity);

    void delete(String id);

    T get(String id);

    Iterable<T> get();
}
