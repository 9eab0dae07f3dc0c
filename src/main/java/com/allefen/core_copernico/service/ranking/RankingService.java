/*
 * Declares ranking operations of two kinds: synchronous helpers that filter and sort athlete data
 * already in memory, and asynchronous queries that fetch counts and pages of ranking or team
 * athletes through a DefaultCallback. The general ranking count and page queries each have a
 * variant that also takes an interval slug.
 */
package com.allefen.core_copernico.service.ranking;

import com.allefen.core_commons.base.dao.api.DefaultCallback;
import com.allefen.core_copernico.model.DataAthlete;
import com.allefen.core_copernico.model.Ranking;
import com.allefen.core_copernico.model.RankingCountResponse;
import com.allefen.core_copernico.model.RankingResponse;
import com.allefen.core_copernico.model.TeamResponse;

import java.util.List;

public interface RankingService {

    /**
     * Returns a new response built from the athletes matching the filter; the caller's list is
     * only read.
     */
    RankingResponse filterRanking(List<DataAthlete> leaders, String filterType, String filterName);

    RankingResponse filterRanking(List<DataAthlete> leaders, String interval, String filterType, String filterName);
    
    /**
     * Reorders rankingList in place and returns nothing.
     */
    void sortRankingList(List<Ranking> rankingList, String filterType, String filterName);
    
    //Query's

    void getRankingAthletesCount(String slugRace,
                                 String slugEvent,
                                 String filterType,
                                 DefaultCallback<RankingCountResponse> callback);

    /**
     * Adds an interval slug to the count query above; the page query below has the same pair of
     * forms.
     */
    void getRankingAthletesCount(String slugRace,
                                 String slugEvent,
                                 String slugInterval,
                                 String filterType,
                                 DefaultCallback<RankingCountResponse> callback);

    /**
     * page and div are passed through unchanged to the data layer.
     */
    void getRankingAthletes(String slugRace,
                            String slugEvent,
                            String filterType,
                            int page,
                            int div,
                            DefaultCallback<RankingResponse> callback);

    void getRankingAthletes(String slugRace,
                            String slugEvent,
                            String slugInterval,
                            String filterType,
                            int page,
                            int div,
                            DefaultCallback<RankingResponse> callback);

    /**
     * The team queries take a team name alongside the filter type and have no interval variant.
     */
    void getTeamAthletesCount(String slugRace,
                              String slugEvent,
                              String team,
                              String filterType,
                              DefaultCallback<RankingCountResponse> callback);

    void getTeamAthletes(String slugRace,
                         String slugEvent,
                         String team,
                         String filterType,
                         int page,
                         int div,
                         DefaultCallback<TeamResponse> callback);

}
