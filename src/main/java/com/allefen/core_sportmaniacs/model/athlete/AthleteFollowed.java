/*
 * Holds the dorsal of a followed athlete; the constructor is the only way to set it, and it is not
 * changed afterwards.
 */
package com.allefen.core_sportmaniacs.model.athlete;

import java.io.Serializable;

public class AthleteFollowed implements Serializable {

    private String dorsal;

    public AthleteFollowed(String dorsal) {
        this.dorsal = dorsal;
    }

    public String getDorsal() {
        return dorsal;
    }
}
