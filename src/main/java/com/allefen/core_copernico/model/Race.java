/*
 * Wraps a DataRace under the data field.
 */
package com.allefen.core_copernico.model;

import java.io.Serializable;

public class Race implements Serializable {

    private DataRace data;

    public DataRace getDataRace() {
        return data;
    }

    /**
     * True only when data exists and its own hasDataRace check also passes.
     */
    public boolean hasValidData() {
        return data != null && data.hasDataRace();
    }
}
