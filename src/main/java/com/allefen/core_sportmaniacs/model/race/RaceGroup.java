/*
 * Read-only race summary (name, slug, city, date, rankings flag), plus a static check that
 * separates the non-competitive race type from all the others.
 */
package com.allefen.core_sportmaniacs.model.race;

import java.io.Serializable;

public class RaceGroup implements Serializable {

    /** Race type of the non-competitive events (popular walks, charity runs): they have no positions. */
    public static final String RACE_TYPE_NON_COMPETITIVE = "4";

    private String name;
    private String slug;
    private String city;
    private String date;
    private Boolean showRankings;

    public String getName() {
        return name;
    }

    public String getSlug() {
        return slug;
    }

    public String getCity() {
        return city;
    }

    public String getDate() {
        return date;
    }

    /**
     * A null flag counts as false, so rankings show only when the flag was explicitly true.
     */
    public boolean getShowRankings() {
        return Boolean.TRUE.equals(showRankings);
    }

    /**
     * Every race type other than "4" counts as competitive, null included. For example,
     * isCompetitive(null) is true because "4".equals(null) is false.
     */
    public static boolean isCompetitive(String idRaceType) {
        return !RACE_TYPE_NON_COMPETITIVE.equals(idRaceType);
    }
}
