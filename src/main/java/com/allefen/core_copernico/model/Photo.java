/*
 * Read-only photo entry with an id, a resize value, a name and an upload time.
 */
package com.allefen.core_copernico.model;

import java.io.Serializable;

public class Photo implements Serializable {

    private String id;

    private String resize;

    private String name;

    /**
     * Upload time is kept as the raw string received.
     */
    private String uploaded_at;

    public String getId() {
        return id;
    }

    public String getResize() {
        return resize;
    }

    public String getName() {
        return name;
    }

    public String getUploaded_at() {
        return uploaded_at;
    }
}
