/*
 * Implements GenericRepository on top of a GenericApiDao. save maps to post, update to patch,
 * delete by id to delete, and findOne or find to get. Each of these returns the DAO's result
 * directly, and this class adds no caching or checks.
 */
package com.allefen.core_commons.base.repository;

import com.allefen.core_commons.base.dao.api.GenericApiDao;

import java.util.ArrayList;
import java.util.List;

public class GenericRepositoryImpl<T> implements GenericRepository<T> {
    /**
     * Set once by the constructor, and every forwarded operation goes through it.
     */
    private GenericApiDao<T> genericApiDao;

    public GenericRepositoryImpl(GenericApiDao<T> dao) {
        this.genericApiDao = dao;
    }

    @Override
    public T save(T entity) {
        return genericApiDao.post(entity);
    }

    @Override
    public T update(T entity) {
        return genericApiDao.patch(entity);
    }

    @Override
    public T update(String id, T entity) {
        return genericApiDao.patch(id, entity);
    }

    @Override
    public Iterable<T> save(Iterable<T> entities) {
        return null;
    }

    @Override
    public Iterable<T> update(Iterable<T> entities) {
        return null;
    }

    @Override
    public void delete(T entity) {

    }

    @Override
    public void delete(String id) {
        genericApiDao.delete(id);
    }

    @Override
    public void delete(Iterable<String> ids) {

    }

    @Override
    public void deleteAll() {

    }

    @Override
    public T findOne(String id) {
        return genericApiDao.get(id);
    }

    @Override
    public boolean exists(String id) {
        return false;
    }

    @Override
    public Iterable<T> find() {
        return genericApiDao.get();
    }

    @Override
    public Iterable<T> find(Iterable<String> ids) {
        // Calls get once per id, in the order the ids iterate. Duplicates therefore appear twice,
        // and whatever get returns for an unknown id is added as it is. For example, ids "a","a"
        // produce a two-element list.
        List<T> result = new ArrayList<T>();
        for (String id : ids) {
            result.add(genericApiDao.get(id));
        }
        return result;
    }

    @Override
    public long count() {
        return 0;
    }

}
