/*
 * Serializable pairing of one DataAthlete with the name of a race, both stored and returned as
 * given through plain accessors with no checks.
 */
package com.allefen.core_copernico.model;

import java.io.Serializable;

public class AthleteRace implements Serializable{
    private DataAthlete athlete;
    private String raceName;

    public DataAthlete getAthlete() {
        return athlete;
    }

    public void setAthlete(DataAthlete athlete) {
        this.athlete = athlete;
    }

    public String getRaceName() {
        return raceName;
    }

    public void setRaceName(String raceName) {
        this.raceName = raceName;
    }
}
