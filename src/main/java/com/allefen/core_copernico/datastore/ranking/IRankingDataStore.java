/*
 * Declares the ranking lookups as calls that return nothing directly, each result arriving through
 * its DefaultCallback listener. Rankings come in two overloads, with and without an interval. Each
 * has a count call and a paged call taking page and limit. Team lookups take a team name and an
 * interval in place of gender.
 */
package com.allefen.core_copernico.datastore.ranking;

import com.allefen.core_commons.base.dao.api.DefaultCallback;
import com.allefen.core_copernico.model.RankingCountResponse;
import com.allefen.core_copernico.model.RankingResponse;
import com.allefen.core_copernico.model.TeamResponse;

public interface IRankingDataStore {
    void getRankingAthletesCount(String slug_event, String distance, String gender,
                                 final DefaultCallback<RankingCountResponse> listener);

    void getRankingAthletes(String slug_event, String distance, String gender, int page,
                                   int limit, final DefaultCallback<RankingResponse> listener);

    /**
     * Overloads the three-string count by inserting interval before gender; since all are Strings,
     * swapping arguments compiles but queries a different path.
     */
    void getRankingAthletesCount(String slug_event, String distance, String interval, String gender,
                                        final DefaultCallback<RankingCountResponse> listener);

    void getRankingAthletes(String slug_event, String distance, String interval, String gender,
                                   int page, int limit, final DefaultCallback<RankingResponse> listener);

    void getTeamAthletesCount(String slug_event, String distance, String teamName, String interval,
                                     final DefaultCallback<RankingCountResponse> listener);

    void getTeamAthletes(String slug_event, String distance, String teamName, String interval,
                                int page, int limit, final DefaultCallback<TeamResponse> listener);
}
