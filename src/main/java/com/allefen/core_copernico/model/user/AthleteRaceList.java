/*
 * A list of athlete races with lookups by race name. Each lookup scans every element linearly and
 * compares its race name with equals.
 */
package com.allefen.core_copernico.model.user;

import com.allefen.core_copernico.model.AthleteRace;
import com.allefen.core_copernico.model.DataAthlete;

import java.util.ArrayList;

public class AthleteRaceList extends ArrayList<AthleteRace> {

    /**
     * Returns the first match, or null when none matches. An element whose race name is null makes
     * equals throw NullPointerException.
     */
    public AthleteRace findByRace(String race) {
        for (int i = 0; i < this.size(); i++) {
            if (this.get(i).getRaceName().equals(race)) {
                return this.get(i);
            }
        }
        return null;
    }

    /**
     * Updates every matching element rather than only the first, and does nothing silently when
     * none matches.
     */
    public void replaceByRace(String raceName, DataAthlete athlete) {
        for (int i = 0;i < this.size();i++) {
            if (this.get(i).getRaceName().equals(raceName)) {
                this.get(i).setAthlete(athlete);
            }
        }
    }

    /**
     * Removes only the first match and returns at once, so the element shifted into index i is
     * never skipped.
     */
    public boolean deleteByRace(String raceName) {
        for (int i = 0; i < this.size(); i++) {
            if (this.get(i).getRaceName().equals(raceName)) {
                this.remove(i);
                return true;
            }
        }
        return false;
    }
}
