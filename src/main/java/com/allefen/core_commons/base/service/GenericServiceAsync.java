/*
 * Interface for asynchronous services over entity type T; it declares no methods.
 */
package com.allefen.core_commons.base.service;

public interface GenericServiceAsync<T> {
}
