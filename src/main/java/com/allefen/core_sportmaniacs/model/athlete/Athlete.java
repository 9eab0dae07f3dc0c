/*
 * Describes one athlete entry: identity, club, race and event ids, category, split points and
 * diploma. The values have getters but no setters, and the race type is exposed only as a
 * competitiveness test.
 */
package com.allefen.core_sportmaniacs.model.athlete;

import com.allefen.core_sportmaniacs.model.diploma.DiplomaInfo;
import com.allefen.core_sportmaniacs.model.race.RaceGroup;

import java.io.Serializable;
import java.util.ArrayList;

public class Athlete implements Serializable {

    private String dorsal;
    private String complete_name;
    private String club;
    private String race_id;
    private String event_id;
    /**
     * This field has no getter, so code outside the class sees it only through isRaceCompetitive.
     */
    private String idRaceType;
    private AthleteCategory category;
    /**
     * The split list stays null when it was never set, so callers iterating it must check for null
     * first.
     */
    private ArrayList<AthleteSplit> points;
    private DiplomaInfo diploma;

    public String getDorsal() {
        return dorsal;
    }

    public String getComplete_name() {
        return complete_name;
    }

    public String getClub() {
        return club;
    }

    public String getRace_id() {
        return race_id;
    }

    public String getEvent_id() {
        return event_id;
    }

    public AthleteCategory getCategory() {
        return category;
    }

    public ArrayList<AthleteSplit> getPoints() {
        return points;
    }

    public DiplomaInfo getDiploma() {
        return diploma;
    }

    /**
     * Passes the raw type id to RaceGroup.isCompetitive, and that id is null when it was never
     * set.
     */
    public boolean isRaceCompetitive() {
        return RaceGroup.isCompetitive(idRaceType);
    }

    /**
     * A category is an id and a display name; both are read-only and have no setters.
     */
    public static class AthleteCategory implements Serializable {

        private String id;
        private String name;

        public String getId() {
            return id;
        }

        public String getName() {
            return name;
        }
    }
}
