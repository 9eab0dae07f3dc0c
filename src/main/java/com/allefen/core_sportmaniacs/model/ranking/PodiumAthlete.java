/*
 * One podium row with every value kept as text: position, name, dorsal, club, average and official
 * time. Because pos is a string, sorting by it as text puts "10" before "2".
 */
package com.allefen.core_sportmaniacs.model.ranking;

import java.io.Serializable;

public class PodiumAthlete implements Serializable {

    private String pos;
    private String name;
    private String dorsal;
    private String club;
    private String average;
    private String officialTime;

    public String getPos() {
        return pos;
    }

    public String getName() {
        return name;
    }

    public String getDorsal() {
        return dorsal;
    }

    public String getClub() {
        return club;
    }

    public String getAverage() {
        return average;
    }

    public String getOfficialTime() {
        return officialTime;
    }
}
