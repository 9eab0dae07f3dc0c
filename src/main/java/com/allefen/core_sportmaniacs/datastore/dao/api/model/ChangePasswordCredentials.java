/*
 * Holds a new password and its confirmation for a password change. Both private fields are set
 * once by the constructor and have no getters.
 */
package com.allefen.core_sportmaniacs.datastore.dao.api.model;

public class ChangePasswordCredentials {

    private String password;
    private String confirmPassword;

    public ChangePasswordCredentials(String password, String confirmPassword) {
        this.password = password;
        this.confirmPassword = confirmPassword;
    }
}
