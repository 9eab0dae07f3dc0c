/*
 * Coordinate pair with boxed Float fields that are set through primitive float setters.
 */
package com.allefen.core_proxy.model.race;

import java.io.Serializable;

public class CVLatLng implements Serializable {

    private Float lat;
    private Float lng;

    public Float getLat() {
        return lat;
    }

    /**
     * The setters take primitives, so once set, a value is never null; the getters return null
     * only before any set or load.
     */
    public void setLat(float lat) {
        this.lat = lat;
    }

    public Float getLng() {
        return lng;
    }

    public void setLng(float lng) {
        this.lng = lng;
    }
}
