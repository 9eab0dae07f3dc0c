/*
 * Wraps a response payload with its result status; isOk decides whether both are usable.
 */
package com.allefen.core_proxy.model;

import java.io.Serializable;
import java.util.List;

public class CPResponse<T> implements Serializable {

    private CPResult result;
    private T data;

    public CPResult getCVResult() {
        return result;
    }

    public void setCVResult(CPResult result) {
        this.result = result;
    }

    public T getData() {
        return data;
    }

    public void setData(T data) {
        this.data = data;
    }

    /**
     * With checkData, a List must be non-empty and anything else non-null; e.g. an ok result with
     * an empty list gives false.
     */
    public boolean isOk(boolean checkData) {
        if(result == null || !result.isOk()) return false;
        if(checkData) {
            if(data instanceof List) {
                return ((List)data).size() > 0 ;
            }
            return data != null;
        }
        return true;
    }
}
