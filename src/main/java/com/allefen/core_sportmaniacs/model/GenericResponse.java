/*
 * Wraps a status string and a typed payload. isOk compares against "ok" in a null-safe way, so a
 * missing status reads as not ok and does not throw.
 */
package com.allefen.core_sportmaniacs.model;

import java.io.Serializable;

public class GenericResponse<T> implements Serializable {

    private String status;
    private T data;

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public T getData() {
        return data;
    }

    public void setData(T data) {
        this.data = data;
    }

    public boolean isOk() {
        return "ok".equals(status);
    }
}
