/*
 * Read-only video entry with an id, a url, a name and a visibility flag.
 */
package com.allefen.core_copernico.model;

import java.io.Serializable;

public class Video implements Serializable {

    private String id;

    private String url;

    private String name;

    /**
     * Boxed Boolean, so visibility is null when it is not given.
     */
    private Boolean visible;

    public String getId() {
        return id;
    }

    public String getUrl() {
        return url;
    }

    public String getName() {
        return name;
    }

    public Boolean getVisible() {
        return visible;
    }
}
