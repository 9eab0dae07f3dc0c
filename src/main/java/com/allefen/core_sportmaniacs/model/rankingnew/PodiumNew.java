/*
 * Podium of the rankingnew model: an id and its PodiumAthleteNew rows, both read-only, with the
 * same shape as Podium but using the new row type.
 */
package com.allefen.core_sportmaniacs.model.rankingnew;

import java.io.Serializable;
import java.util.ArrayList;

public class PodiumNew implements Serializable {

    private String id;
    private ArrayList<PodiumAthleteNew> athletes;

    public String getId() {
        return id;
    }

    public ArrayList<PodiumAthleteNew> getAthletes() {
        return athletes;
    }
}
