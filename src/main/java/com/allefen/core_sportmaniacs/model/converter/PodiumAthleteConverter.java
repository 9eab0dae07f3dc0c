/*
 * Static helpers that copy podium entries into ranking entries for two parallel model families,
 * the original Ranking model and the RankingNew model. Each list method walks its input and calls
 * the matching single-item method, which returns null for a null element. The list method skips
 * that null, so the output never contains nulls. For example, an input of [a, null, b] yields a
 * list of two rankings. A null list yields an empty list rather than null.
 */
package com.allefen.core_sportmaniacs.model.converter;

import com.allefen.core_sportmaniacs.model.ranking.PodiumAthlete;
import com.allefen.core_sportmaniacs.model.ranking.Ranking;
import com.allefen.core_sportmaniacs.model.rankingnew.PodiumAthleteNew;
import com.allefen.core_sportmaniacs.model.rankingnew.RankingNew;

import java.util.ArrayList;
import java.util.List;

public final class PodiumAthleteConverter {

    /**
     * Always returns a new mutable ArrayList, so callers may add to it without touching the input
     * list.
     */
    public static ArrayList<RankingNew> toRankingsNew(List<PodiumAthleteNew> athletes) {
        ArrayList<RankingNew> podiumAthletes = new ArrayList<>();
        if(athletes != null) {
            for (PodiumAthleteNew podiumAthlete : athletes) {
                RankingNew podiumAthleteConverted = toRankingNew(podiumAthlete);
                if(podiumAthleteConverted != null) {
                    podiumAthletes.add(podiumAthleteConverted);
                }
            }
        }
        // The result can be shorter than the input when elements were null, so indexes in the two
        // lists need not match.
        return podiumAthletes;
    }

    /**
     * Copies the same six values, average, club, dorsal, name, official time and position; any
     * other field of the target keeps the value its constructor gives it.
     */
    public static RankingNew toRankingNew(PodiumAthleteNew podiumAthlete) {
        RankingNew podiumAthleteConverted = null;
        if(podiumAthlete != null){
            podiumAthleteConverted = new RankingNew();
            // Values are passed straight from getters to setters, so object-typed values end up
            // shared by the source and the target.
            podiumAthleteConverted.setAverage(podiumAthlete.getAverage());
            podiumAthleteConverted.setClub(podiumAthlete.getClub());
            podiumAthleteConverted.setDorsal(podiumAthlete.getDorsal());
            podiumAthleteConverted.setName(podiumAthlete.getName());
            podiumAthleteConverted.setOfficialTime(podiumAthlete.getOfficialTime());
            podiumAthleteConverted.setPos(podiumAthlete.getPos());
        }
        return podiumAthleteConverted;
    }

    /**
     * Same steps as toRankingsNew, applied to the original Ranking model; a change to one pair of
     * methods usually needs the same change in the other pair.
     */
    public static ArrayList<Ranking> toRankings(List<PodiumAthlete> athletes) {
        ArrayList<Ranking> podiumAthletes = new ArrayList<>();
        if(athletes != null) {
            for (PodiumAthlete podiumAthlete : athletes) {
                Ranking podiumAthleteConverted = toRanking(podiumAthlete);
                if(podiumAthleteConverted != null) {
                    podiumAthletes.add(podiumAthleteConverted);
                }
            }
        }
        return podiumAthletes;
    }

    /**
     * Mirrors toRankingNew field for field; a null input returns null.
     */
    public static Ranking toRanking(PodiumAthlete podiumAthlete) {
        Ranking podiumAthleteConverted = null;
        if(podiumAthlete != null){
            podiumAthleteConverted = new Ranking();
            podiumAthleteConverted.setAverage(podiumAthlete.getAverage());
            podiumAthleteConverted.setClub(podiumAthlete.getClub());
            podiumAthleteConverted.setDorsal(podiumAthlete.getDorsal());
            podiumAthleteConverted.setName(podiumAthlete.getName());
            podiumAthleteConverted.setOfficialTime(podiumAthlete.getOfficialTime());
            podiumAthleteConverted.setPos(podiumAthlete.getPos());
        }
        return podiumAthleteConverted;
    }
}
