/*
 * Base for asynchronous services: it keeps the repository it is given in a protected field for
 * subclasses to use.
 */
package com.allefen.core_commons.base.service.impl;

import com.allefen.core_commons.base.repository.GenericRepositoryAsync;
import com.allefen.core_commons.base.service.GenericServiceAsync;

public class GenericServiceImplAsync<T> implements GenericServiceAsync<T> {

    protected GenericRepositoryAsync<T> genericRepository;

    public GenericServiceImplAsync(GenericRepositoryAsync<T> repository) {
        this.genericRepository = repository;
    }
}
