/*
 * Update answer whose payload is the User, plus an extra map of string messages keyed by string.
 */
package com.allefen.core_sportmaniacs.model.user;

import com.allefen.core_sportmaniacs.model.GenericResponse;

import java.util.Map;

public class ResponseUpdate extends GenericResponse<User> {

    private Map<String, String> messages;

    public Map<String, String> getMessages() {
        return messages;
    }
}
