/*
 * Login answer: the generic response carries a LoginData payload holding the logged-in user, and a
 * list of per-field messages sits alongside it.
 */
package com.allefen.core_sportmaniacs.model.user;

import com.allefen.core_sportmaniacs.model.FieldMessage;
import com.allefen.core_sportmaniacs.model.GenericResponse;

import java.io.Serializable;
import java.util.List;

public class ResponseLogin extends GenericResponse<ResponseLogin.LoginData> {

    private List<FieldMessage> fieldMessage;

    public List<FieldMessage> getFieldMessage() {
        return fieldMessage;
    }

    /**
     * Payload wrapper around the user, named ResponseLogin.LoginData in the response's generic
     * type.
     */
    public static class LoginData implements Serializable {

        private User user;

        public User getUser() {
            return user;
        }
    }
}
