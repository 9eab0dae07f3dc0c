/*
 * Serializable description of a button with a type, a title, a subtitle, an image, an image title
 * and a url. Setters exist only for type, title and subtitle. The image, image title and url can
 * only arrive through deserialization and are read-only here.
 */
package com.allefen.core_proxy.model.race;

import java.io.Serializable;

public class CVButtonDescription implements Serializable {

    private String type;
    private String title;
    private String subtitle;
    /**
     * No setter, so this stays null unless filled by deserialization.
     */
    private String image;
    private String imagetitle;
    /**
     * Kept as a raw string; it is not parsed or checked here.
     */
    private String url;

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getSubtitle() {
        return subtitle;
    }

    public void setSubtitle(String subtitle) {
        this.subtitle = subtitle;
    }

    public String getImage() {
        return image;
    }

    public String getImagetitle() {
        return imagetitle;
    }

    public String getUrl() {
        return url;
    }
}
