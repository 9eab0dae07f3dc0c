/*
 * Serializable holder for an ordered list of CVLatLng route points.
 */
package com.allefen.core_proxy.model.race;

import java.io.Serializable;
import java.util.ArrayList;

public class CVMap implements Serializable {

    private ArrayList<CVLatLng> rout;

    /**
     * Returns the stored list itself, not a copy.
     */
    public ArrayList<CVLatLng> getRoute() {
        return rout;
    }

    public void setRoute(ArrayList<CVLatLng> rout) {
        this.rout = rout;
    }
}
