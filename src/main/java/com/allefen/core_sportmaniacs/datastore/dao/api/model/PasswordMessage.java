/*
 * One message text inside a password change reply, exposed through a single getter.
 */
package com.allefen.core_sportmaniacs.datastore.dao.api.model;

public class PasswordMessage {

    private String message;

    public String getMessage() {
        return message;
    }
}
