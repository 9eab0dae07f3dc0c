/*
 * Declares asynchronous ranking queries whose results arrive through a DefaultCallback instead of
 * a return value. Counts and pages come in pairs: each count method matches a paged fetch with the
 * same filters, and the overloads with a team identifier narrow both to one team.
 */
package com.allefen.core_copernico.repository.ranking;

import com.allefen.core_commons.base.dao.api.DefaultCallback;
import com.allefen.core_copernico.model.RankingCountResponse;
import com.allefen.core_copernico.model.RankingResponse;
import com.allefen.core_copernico.model.TeamResponse;

public interface RankingRepository {

    void getRankingAthletesCount(String raceSlug, String eventId, String chip, DefaultCallback<RankingCountResponse> callback);

    /**
     * Unlike every other method here, chip comes before eventId, so callers must pass arguments in
     * this order.
     */
    void getRankingAthletes(String raceSlug, String chip, String eventId, int top, int page, DefaultCallback<RankingResponse> callback);

    void getRankingAthletesCount(String race, String eventId, String teamId, String chip, DefaultCallback<RankingCountResponse> callback);

    void getRankingAthletes(String race, String eventId, String teamId, String chip, int top, int page, DefaultCallback<RankingResponse> callback);

    void getTeamAthletesCount(String race, String eventId, String team, String chip, DefaultCallback<RankingCountResponse> callback);

    void getTeamAthletes(String race, String eventId, String team, String chip, int top, int page, DefaultCallback<TeamResponse> callback);
}
