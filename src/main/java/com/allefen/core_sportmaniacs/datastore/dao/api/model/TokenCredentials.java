/*
 * Wraps a single code string, set by the constructor and never changed.
 */
package com.allefen.core_sportmaniacs.datastore.dao.api.model;

public class TokenCredentials {

    private String code;

    public TokenCredentials(String code) {
        this.code = code;
    }
}
