/*
 * Read-only photo reference made of an id string and a resize string.
 */
package com.allefen.core_sportmaniacs.model.photo;

import java.io.Serializable;

public class Photo implements Serializable {

    private String id;
    private String resize;

    public String getId() {
        return id;
    }

    public String getResize() {
        return resize;
    }
}
