/*
 * Holds a user's chosen race name and two flags: whether they were asked about being an athlete,
 * and whether they are one. A new instance has an empty name and both flags false.
 */
package com.allefen.core_copernico.model.user;

public class UserPreference {

    private String raceName = "";
    private boolean askedForAthlete = false;
    private boolean athlete = false;

    public String getRaceName() {
        return raceName;
    }

    public void setRaceName(String raceName) {
        this.raceName = raceName;
    }

    public boolean isAthlete() { return athlete; }

    public void setAthlete(boolean athlete) {
        this.athlete = athlete;
    }

    public boolean isAskedForAthlete() { return askedForAthlete; }

    public void setAskedForAthlete (boolean askedForAthlete) {
        this.askedForAthlete = askedForAthlete;
    }
}
