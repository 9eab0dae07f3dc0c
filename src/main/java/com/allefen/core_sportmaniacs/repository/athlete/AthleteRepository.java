/*
 * Contract for athlete data: look up one athlete by dorsal, event and language, list a race's
 * athletes, and read or change the followed athletes of a race. Every method returns nothing and
 * answers through a DefaultCallback; follow and unfollow answer with a Boolean.
 */
package com.allefen.core_sportmaniacs.repository.athlete;

import com.allefen.core_commons.base.dao.api.DefaultCallback;
import com.allefen.core_sportmaniacs.model.athlete.AthleteFollowed;
import com.allefen.core_sportmaniacs.model.athlete.AthleteFollowedResponse;
import com.allefen.core_sportmaniacs.model.athlete.AthleteResponse;
import com.allefen.core_sportmaniacs.model.athlete.AthleteShortResponse;

public interface AthleteRepository {

    void getAthlete(String dorsal, String event, String lang, DefaultCallback<AthleteResponse> callback);

    void getAthletes(String raceSlug, DefaultCallback<AthleteShortResponse> callback);

    void getAthletesFollowed(String raceSlug, DefaultCallback<AthleteFollowedResponse> callback);

    void setAthleteFollowed(String raceSlug, AthleteFollowed athlete, DefaultCallback<Boolean> callback);

    void setAthleteUnfollowed(String raceSlug, AthleteFollowed athlete, DefaultCallback<Boolean> callback);
}
