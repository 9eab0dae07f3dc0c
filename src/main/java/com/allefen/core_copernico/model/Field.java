/*
 * Serializable holder that pairs one Athlete with one Raw value under the raws property, exposed
 * through plain accessors and reached from Config as its fields.
 */
package com.allefen.core_copernico.model;

import java.io.Serializable;

public class Field implements Serializable {

    private Athlete athlete;

    private Raw raws;

    public Raw getRaws() {
        return raws;
    }

    public void setRaws(Raw raws) {
        this.raws = raws;
    }

    public Athlete getAthlete() {
        return athlete;
    }

    public void setAthlete(Athlete athlete) {
        this.athlete = athlete;
    }
}
