/*
 * Serializable result holding a code and a message; isOk reports success only when the code equals
 * 1, and any other code counts as failure.
 */
package com.allefen.core_virtual.model;

import java.io.Serializable;

public class CVResult implements Serializable {

    private static final int CODE_OK = 1;

    private int code;
    private String message;

    public void setCode(int code) {
        this.code = code;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public boolean isOk() {
        return this.code == CODE_OK;
    }
}
