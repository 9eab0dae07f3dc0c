/*
 * A reduced athlete record with name, dorsal, club and event id. It has getters only, so its
 * values are set only by reflection, as a JSON mapper does.
 */
package com.allefen.core_sportmaniacs.model.athlete;

import java.io.Serializable;

public class AthleteShort implements Serializable {

    private String name;
    private String dorsal;
    private String club;
    private String event_id;

    public String getName() {
        return name;
    }

    public String getDorsal() {
        return dorsal;
    }

    public String getClub() {
        return club;
    }

    public String getEvent_id() {
        return event_id;
    }
}
