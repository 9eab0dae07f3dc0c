/*
 * Callback that ignores both success and failure, for callers needing no result.
 */
package com.allefen.core_commons.base.dao.api;

public class EmptyDefaultCallback<T> implements DefaultCallback<T> {

    @Override
    public void onSuccess(T t) {
    }

    @Override
    public void onFailure(String errorMessage, int errorCode) {
    }
}
