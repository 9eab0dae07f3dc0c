/*
 * Payload of a rankingnew response: the event and race being ranked, their splits, categories,
 * ranking rows, summaries, podiums and club averages, plus a cached flag. Every part has a plain
 * getter and setter with no copying or checks, so any list handed in or read out is shared with
 * the caller. The nested Field type describes one ranking column by key and name.
 */
package com.allefen.core_sportmaniacs.model.rankingnew;

import com.allefen.core_sportmaniacs.model.Category;
import com.allefen.core_sportmaniacs.model.Split;
import com.allefen.core_sportmaniacs.model.ranking.Averages;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class RankingDataNew implements Serializable {
    /**
     * Renaming these capitalized fields changes their names for anything that maps fields by name;
     * default Java serialization, for example, matches stream fields by name and would drop the
     * old values.
     */
    private RankingEventNew Event;
    private RankingRaceNew Race;
    private List<Split> Splits;
    private Boolean cached;
    private ArrayList<Category> Categories;
    private ArrayList<RankingNew> Rankings;
    private ArrayList<SummaryNew> Summary;
    private ArrayList<PodiumNew> Podium;
    /**
     * Inside this class the bare name Averages refers to this field in expressions, because a
     * variable obscures a type of the same name. Static members of the Averages type must
     * therefore be reached by the type's full name here.
     */
    private Averages Averages;

    public RankingEventNew getEvent() {
        return Event;
    }

    public void setEvent(RankingEventNew event) {
        Event = event;
    }

    public RankingRaceNew getRace() {
        return Race;
    }

    public void setRace(RankingRaceNew race) {
        Race = race;
    }

    public List<Split> getSplits() {
        return Splits;
    }

    public void setSplits(List<Split> splits) {
        Splits = splits;
    }

    /**
     * Returns the boxed flag as stored, so it is null when never set, and unboxing that null
     * directly would throw.
     */
    public Boolean getCached() {
        return cached;
    }

    public void setCached(Boolean cached) {
        this.cached = cached;
    }

    public ArrayList<Category> getCategories() {
        return Categories;
    }

    public void setCategories(ArrayList<Category> categories) {
        Categories = categories;
    }

    public ArrayList<RankingNew> getRankings() {
        return Rankings;
    }

    public void setRankings(ArrayList<RankingNew> rankings) {
        Rankings = rankings;
    }

    public ArrayList<SummaryNew> getSummary() {
        return Summary;
    }

    public void setSummary(ArrayList<SummaryNew> summary) {
        Summary = summary;
    }

    public ArrayList<PodiumNew> getPodium() {
        return Podium;
    }

    public void setPodium(ArrayList<PodiumNew> podium) {
        Podium = podium;
    }

    public Averages getAverages() {
        return Averages;
    }

    public void setAverages(Averages averages) {
        Averages = averages;
    }

    /** A column of a ranking served by uri: its key in the rows and its display name. */
    public static class Field implements Serializable {
        private String key;
        private String name;

        public String getKey() {
            return key;
        }

        public String getName() {
            return name;
        }
    }
}
