/*
 * Named group carrying a list of Leader entries under ranking.
 */
package com.allefen.core_copernico.model;

import java.io.Serializable;
import java.util.ArrayList;

public class LeaderGroup implements Serializable {

    private String name;

    private ArrayList<Leader> ranking;

    public String getName() {
        return name;
    }

    public ArrayList<Leader> getRanking() {
        return ranking;
    }
}
