/*
 * Holds one runner's entry in a race ranking, with positions and times kept as strings, and picks
 * which of its three positions to show for a category filter. Callers fill it through the setters.
 * getPositionBasedOnCategory reads only pos, genPos and catPos, so those must be set before it is
 * called or it returns null.
 */
package com.allefen.core_sportmaniacs.model.ranking;

import java.io.Serializable;

public class Ranking implements Serializable {
    /**
     * Overall position, returned when no category filter is given; it is stored as text, so
     * nothing here sorts or compares it as a number.
     */
    private String pos;
    private String catPos;
    private String genPos;
    private String realTime;
    private String average;
    private String dorsal;
    private String club;
    private String officialTime;
    private String name;
    private String category_id;
    private String gender;
    /**
     * Boxed, so it stays null until set; unboxing an unset value into a boolean throws
     * NullPointerException.
     */
    private Boolean finishedRace;

    public String getDorsal() {
        return dorsal;
    }

    public void setDorsal(String dorsal) {
        this.dorsal = dorsal;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getClub() {
        return club;
    }

    public void setClub(String club) {
        this.club = club;
    }

    public String getCategory_id() {
        return category_id;
    }

    public void setCategory_id(String category_id) {
        this.category_id = category_id;
    }

    public Boolean getFinishedRace() {
        return finishedRace;
    }

    public void setFinishedRace(Boolean finishedRace) {
        this.finishedRace = finishedRace;
    }

    public String getGender() {
        return gender;
    }

    public void setGender(String gender) {
        this.gender = gender;
    }

    public String getOfficialTime() {
        return officialTime;
    }

    public void setOfficialTime(String officialTime) {
        this.officialTime = officialTime;
    }

    public String getRealTime() {
        return realTime;
    }

    public void setRealTime(String realTime) {
        this.realTime = realTime;
    }

    public String getPos() {
        return pos;
    }

    public void setPos(String pos) {
        this.pos = pos;
    }

    public String getCatPos() {
        return catPos;
    }

    public void setCatPos(String catPos) {
        this.catPos = catPos;
    }

    public String getGenPos() {
        return genPos;
    }

    public void setGenPos(String genPos) {
        this.genPos = genPos;
    }

    public String getAverage() {
        return average;
    }

    public void setAverage(String average) {
        this.average = average;
    }

    // Depending on the category chosen, return the corresponding position
    public String getPositionBasedOnCategory(String categoryId) {
        // If the id is null or empty -> Overall
        if (categoryId == null || categoryId.length() == 0) {
            // Reached only for null or ""; the null test runs first, so length() is never called
            // on null. A blank id such as " " is not empty and falls through to catPos. The prefix
            // test is case-sensitive: "gender_f" returns genPos, but "Gender_f" returns catPos.
            return getPos();
        } else if (categoryId.startsWith("gender_")) {
            // Otherwise, if it starts with a gender category -> Gender
            return getGenPos();
        } else {
            // Otherwise -> Category
            return getCatPos();
        }
    }
}
