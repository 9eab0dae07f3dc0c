/*
 * Athlete operations offered to callers: the same lookups and follow/unfollow actions as the
 * repository, plus filterAthletesByCategory, which picks a category's athletes from a list and
 * uses ranking rows to learn their genders. All methods answer through a DefaultCallback instead
 * of returning a value.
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

import java.util.ArrayList;
import java.util.List;

public interface AthleteService {

    /**
     * Same arguments as the repository lookup: dorsal, event and language select one athlete.
     */
    void getAthlete(String dorsal, String event, String lang, DefaultCallback<AthleteResponse> callback);

    void getAthletes(String raceSlug, DefaultCallback<AthleteShortResponse> callback);

    void getAthletesFollowed(String raceSlug, DefaultCallback<AthleteFollowedResponse> callback);

    void setAthleteFollowed(String raceSlug, AthleteFollowed athlete, DefaultCallback<Boolean> callback);

    void setAthleteUnfollowed(String raceSlug, AthleteFollowed athlete, DefaultCallback<Boolean> callback);

    /**
     * Takes the full athlete list plus the ranking rows. In the implementation the result is a new
     * list, so the given list is left unchanged.
     */
    void filterAthletesByCategory(Category category, List<Athlete> athletes, ArrayList<Ranking> rankings, DefaultCallback<List<Athlete>> callback);
}
