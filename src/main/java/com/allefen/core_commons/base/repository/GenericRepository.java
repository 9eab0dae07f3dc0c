/*
 * Synchronous CRUD contract keyed by string ids, with single and batch forms of save, update,
 * delete and lookup, plus existence checks and counting.
 */
package com.allefen.core_commons.base.repository;

public interface GenericRepository<T> {
    T save(T entity);

    T update(T entity);

    T update(String id, T entity);

    Iterable<T> save(Iterable<T> entities);

    Iterable<T> update(Iterable<T> entities);

    void delete(T entity);

    void delete(String id);

    void delete(Iterable<String> ids);

    void deleteAll();

    T findOne(String id);

    boolean exists(String id);

    Iterable<T> find();

    Iterable<T> find(Iterable<String> ids);

    long count();

}
