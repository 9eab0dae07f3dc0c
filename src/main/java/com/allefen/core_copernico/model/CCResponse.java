package com.allefen.core_copernico.model;

import java.io.Serializable;

// The { data: T } envelope shared by the copernico API responses.
public class CCResponse<T> implements Serializable {

    private T data;

    public T getData() {
        return data;
    }

    public void setData(T data) {
        this.data = data;
    }
}
