package com.allefen.view_rankings.model;

import com.allefen.core_sportmaniacs.model.athlete.Club;

/**
 * A club of the race tagged with the event it was found in
 */
public class ClubExt extends Club {

    private String event;

    public ClubExt(Club club, String event) {
        setName(club.getName());
        setCount(club.getCount());
        this.event = event;
    }

    public String getEvent() {
        return event;
    }
}
