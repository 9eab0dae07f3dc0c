/*
 * Reply to a photo save: a status and a single data string, exposed through getters only.
 */
package com.allefen.core_sportmaniacs.datastore.dao.api.model;

public class ResponseSavePhoto {

    private String status;
    private String data;

    public String getStatus() {
        return status;
    }

    public String getData() {
        return data;
    }
}
