/*
 * One podium of a ranking: an id and the PodiumAthlete rows on it, both read-only.
 */
package com.allefen.core_sportmaniacs.model.ranking;

import java.io.Serializable;
import java.util.ArrayList;

public class Podium implements Serializable {

    private String id;
    private ArrayList<PodiumAthlete> athletes;

    public String getId() {
        return id;
    }

    public ArrayList<PodiumAthlete> getAthletes() {
        return athletes;
    }
}
