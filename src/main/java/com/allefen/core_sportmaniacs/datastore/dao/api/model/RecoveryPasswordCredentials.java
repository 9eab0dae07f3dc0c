/*
 * Pairs an email with a recoverUrl for a password recovery request; both are set once by the
 * constructor.
 */
package com.allefen.core_sportmaniacs.datastore.dao.api.model;

public class RecoveryPasswordCredentials {

    private String email;
    private String recoverUrl;

    public RecoveryPasswordCredentials(String email, String recoverUrl) {
        this.email = email;
        this.recoverUrl = recoverUrl;
    }
}
