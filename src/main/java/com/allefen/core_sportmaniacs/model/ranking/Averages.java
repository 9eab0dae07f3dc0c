/*
 * Averages block of a ranking, holding only its list of clubs, read through one getter.
 */
package com.allefen.core_sportmaniacs.model.ranking;

import com.allefen.core_sportmaniacs.model.athlete.Club;

import java.io.Serializable;
import java.util.List;

public class Averages implements Serializable {

    private List<Club> clubs;

    public List<Club> getClubs() {
        return clubs;
    }
}
