/*
 * Bundles everything for one race ranking: the event and race descriptions, the splits,
 * categories, per-runner Ranking rows, summary, podium and averages. It only holds references.
 * Each getter returns the same object that was passed to its setter, so changing a returned list
 * changes this object's data, and every field stays null until set.
 */
package com.allefen.core_sportmaniacs.model.ranking;

import com.allefen.core_sportmaniacs.model.Category;
import com.allefen.core_sportmaniacs.model.Split;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class RankingData implements Serializable {
    private RankingEvent Event;
    private RankingRace Race;
    private List<Split> Splits;
    /**
     * A boxed Boolean that is null until set, so unboxing it before a value arrives throws
     * NullPointerException.
     */
    private Boolean cached;
    private ArrayList<Category> Categories;
    private ArrayList<Ranking> Rankings;
    private ArrayList<Summary> Summary;
    private ArrayList<Podium> Podium;
    private Averages Averages;

    public RankingEvent getEvent() {
        return Event;
    }

    public void setEvent(RankingEvent event) {
        Event = event;
    }

    public RankingRace getRace() {
        return Race;
    }

    public void setRace(RankingRace race) {
        Race = race;
    }

    public List<Split> getSplits() {
        return Splits;
    }

    public void setSplits(List<Split> splits) {
        Splits = splits;
    }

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

    public ArrayList<Ranking> getRankings() {
        return Rankings;
    }

    public void setRankings(ArrayList<Ranking> rankings) {
        Rankings = rankings;
    }

    public ArrayList<Summary> getSummary() {
        return Summary;
    }

    public void setSummary(ArrayList<Summary> summary) {
        Summary = summary;
    }

    public ArrayList<Podium> getPodium() {
        return Podium;
    }

    public void setPodium(ArrayList<Podium> podium) {
        Podium = podium;
    }

    /**
     * The return type is written fully qualified, while inside this class the simple name Averages
     * also names a field.
     */
    public com.allefen.core_sportmaniacs.model.ranking.Averages getAverages() {
        return Averages;
    }

    public void setAverages(Averages averages) {
        Averages = averages;
    }
}
