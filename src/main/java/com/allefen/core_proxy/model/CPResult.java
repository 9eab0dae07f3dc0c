/*
 * Proxy result whose isOk is true only when code equals 1.
 */
package com.allefen.core_proxy.model;

import java.io.Serializable;

public class CPResult implements Serializable {

    private int code;
    private String message;

    public boolean isOk() {
        return code == 1;
    }
}
