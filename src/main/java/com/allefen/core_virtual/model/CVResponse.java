/*
 * Generic envelope that pairs a result status with a typed payload.
 */
package com.allefen.core_virtual.model;

import java.io.Serializable;

public class CVResponse<T> implements Serializable {

    private CVResult result;
    private T data;

    public CVResult getCVResult() {
        return this.result;
    }

    public void setCVResult(CVResult result) {
        this.result = result;
    }

    public T getData() {
        return this.data;
    }

    public void setData(T data) {
        this.data = data;
    }

    /**
     * Returns false when the result is missing or not ok; otherwise returns true, unless checkData
     * is set and the payload is null.
     */
    public boolean isOk(boolean checkData) {
        if (this.result == null) return false;
        if (!this.result.isOk()) return false;
        if (checkData) return (this.data != null);
        else return true;
    }

}
