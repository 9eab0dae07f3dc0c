/*
 * Serializable holder pairing a URL string with a CVCopernico object through plain getters and
 * setters; both fields stay null until set.
 */
package com.allefen.core_proxy.model.race;

import java.io.Serializable;

public class CVLive implements Serializable {

    private String url;
    private CVCopernico copernico;

    public CVCopernico getCopernico() {
        return copernico;
    }

    public void setCopernico(CVCopernico copernico) {
        this.copernico = copernico;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }
}
