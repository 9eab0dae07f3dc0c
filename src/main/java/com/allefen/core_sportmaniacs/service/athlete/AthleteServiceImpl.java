/*
 * Passes each athlete lookup and follow change unchanged to the repository, and filters athletes
 * by category locally without any datastore. The filter walks the athlete list while holding its
 * monitor, builds a new list and hands it to the callback on the calling thread. Gender categories
 * are resolved by matching each athlete's dorsal against the ranking rows.
 */
package com.allefen.core_sportmaniacs.service.athlete;

import com.allefen.core_commons.base.dao.api.DefaultCallback;
import com.allefen.core_sportmaniacs.model.Category;
import com.allefen.core_sportmaniacs.model.athlete.Athlete;
import com.allefen.core_sportmaniacs.model.athlete.AthleteFollowed;
import com.allefen.core_sportmaniacs.model.athlete.AthleteFollowedResponse;
import com.allefen.core_sportmaniacs.model.athlete.AthleteResponse;
import com.allefen.core_sportmaniacs.model.athlete.AthleteShortResponse;
import com.allefen.core_sportmaniacs.model.ranking.Ranking;
import com.allefen.core_sportmaniacs.repository.athlete.AthleteRepository;

import java.util.ArrayList;
import java.util.List;

public class AthleteServiceImpl implements AthleteService {

    /**
     * The only dependency; every call except the category filter goes through it unchanged.
     */
    private AthleteRepository repository;

    public AthleteServiceImpl(AthleteRepository repository) {
        this.repository = repository;
    }

    @Override
    public void getAthlete(String dorsal, String event, String lang, DefaultCallback<AthleteResponse> callback) {
        repository.getAthlete(dorsal, event, lang, callback);
    }

    @Override
    public void getAthletes(String raceSlug, DefaultCallback<AthleteShortResponse> callback) {
        repository.getAthletes(raceSlug, callback);
    }

    @Override
    public void getAthletesFollowed(String raceSlug, DefaultCallback<AthleteFollowedResponse> callback) {
        repository.getAthletesFollowed(raceSlug, callback);
    }

    @Override
    public void setAthleteFollowed(String raceSlug, AthleteFollowed athlete, DefaultCallback<Boolean> callback) {
        repository.setAthleteFollowed(raceSlug, athlete, callback);
    }

    @Override
    public void setAthleteUnfollowed(String raceSlug, AthleteFollowed athlete, DefaultCallback<Boolean> callback) {
        repository.setAthleteUnfollowed(raceSlug, athlete, callback);
    }

    /**
     * Linear search that returns the gender of the first ranking row whose dorsal equals the given
     * one. It returns null when either input is null or no row matches. For example, dorsal "12"
     * against rows with dorsals "7" and "12" returns the second row's gender.
     */
    private String genderOf(String dorsal, List<Ranking> rankings) {
        if (rankings != null && dorsal != null) {
            for (Ranking ranking : rankings) {
                if (dorsal.equals(ranking.getDorsal()))
                    return ranking.getGender();
            }
        }
        return null;
    }

    /**
     * Keeps the athletes of a category: the overall category (empty key) keeps all of them, a gender
     * category ("gender_*") those whose ranking row, found by dorsal, has that gender, and any other
     * category those whose own category id is the key.
     */
    @Override
    public void filterAthletesByCategory(Category category, List<Athlete> athletes, ArrayList<Ranking> rankings, DefaultCallback<List<Athlete>> callback) {
        // A missing category or athlete list fails with a null error and code 0 rather than
        // producing an empty result.
        if (category == null || athletes == null) {
            callback.onFailure(null, 0);
            return;
        }
        // A null key is treated as empty, so it selects every athlete, just like the overall
        // category.
        String key = category.getKey() == null ? "" : category.getKey();
        List<Athlete> filtered = new ArrayList<>();
        // Holds the list's own monitor while iterating, which only keeps out writers that
        // synchronize on the same list object.
        synchronized (athletes) {
            for (Athlete athlete : athletes) {
                if (key.isEmpty()) {
                    filtered.add(athlete);
                } else if (key.startsWith("gender_")) {
                    // The whole key is compared with the row's gender as is, so only a gender
                    // value that carries the same "gender_" prefix matches. For example, key
                    // "gender_x" matches only a row whose gender is "gender_x". An athlete without
                    // a matching row gets null and is left out.
                    if (key.equals(genderOf(athlete.getDorsal(), rankings)))
                        filtered.add(athlete);
                } else if (athlete.getCategory() != null && key.equals(athlete.getCategory().getId())) {
                    filtered.add(athlete);
                }
            }
        }
        // The callback runs synchronously, before this method returns.
        callback.onSuccess(filtered);
    }
}
