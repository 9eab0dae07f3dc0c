/*
 * Named and typed trophy with a list of TrophyRanking entries.
 */
package com.allefen.core_copernico.model;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class Trophy implements Serializable {

    private String name;

    private String type;

    private ArrayList<TrophyRanking> ranking;

    public String getName() {
        return name;
    }

    public String getType() {
        return type;
    }

    /**
     * Returns the ArrayList field as a List; the result is null when no ranking was supplied.
     */
    public List<TrophyRanking> getRanking() {
        return ranking;
    }
}
