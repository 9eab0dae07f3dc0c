/*
 * Read-only reply to a password change: a status and a list of PasswordMessage entries, with
 * getters but no setters or constructor.
 */
package com.allefen.core_sportmaniacs.datastore.dao.api.model;

import java.util.List;

public class ChangePasswordResponse {

    private String status;
    private List<PasswordMessage> messages;

    public String getStatus() {
        return status;
    }

    public List<PasswordMessage> getMessages() {
        return messages;
    }
}
