/*
 * Folds both DefaultCallback paths into one onResult: success gives (true, value, null, 0) and
 * failure gives (false, null, message, code).
 */
package com.allefen.core_commons.base.dao.api;

public abstract class UnifiedDefaultCallback<T> implements DefaultCallback<T> {

    public abstract void onResult(boolean success, T data, String error, int code);

    @Override
    public void onSuccess(T t) {
        onResult(true, t, null, 0);
    }

    @Override
    public void onFailure(String errorMessage, int errorCode) {
        onResult(false, null, errorMessage, errorCode);
    }
}
