/*
 * Callback for asynchronous calls, answered either with a value or with an error message and code.
 */
package com.allefen.core_commons.base.dao.api;

public interface DefaultCallback<T> {

    void onSuccess(T t);

    void onFailure(String errorMessage, int errorCode);
}
