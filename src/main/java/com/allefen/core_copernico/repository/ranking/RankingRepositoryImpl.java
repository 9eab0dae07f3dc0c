/*
 * Fulfils the ranking queries by handing each call straight to one IRankingDataStore, with no
 * caching, checking or conversion in between. Arguments and the caller's callback pass through
 * unchanged, so success, failure and the timing of every result are decided by the data store.
 */
package com.allefen.core_copernico.repository.ranking;

import com.allefen.core_commons.base.dao.api.DefaultCallback;
import com.allefen.core_copernico.datastore.ranking.IRankingDataStore;
import com.allefen.core_copernico.model.RankingCountResponse;
import com.allefen.core_copernico.model.RankingResponse;
import com.allefen.core_copernico.model.TeamResponse;

public class RankingRepositoryImpl implements RankingRepository {

    /**
     * The single source for every query; it is set once in the constructor and never replaced.
     */
    private final IRankingDataStore dataStore;

    public RankingRepositoryImpl(IRankingDataStore dataStore){
        this.dataStore = dataStore;
    }

    @Override
    public void getRankingAthletesCount(String raceSlug, String eventId, String chip, DefaultCallback<RankingCountResponse> callback) {
        dataStore.getRankingAthletesCount(raceSlug, eventId, chip, callback);
    }

    @Override
    public void getRankingAthletes(String raceSlug, String chip,  String eventId, int top, int page, DefaultCallback<RankingResponse> callback) {
        // Forwards chip before eventId, keeping this overload's own order. Swapping them would
        // send the chip value as the event filter.
        dataStore.getRankingAthletes(raceSlug, chip, eventId, top, page, callback);
    }

    @Override
    public void getRankingAthletesCount(String race, String eventId, String teamId, String chip, DefaultCallback<RankingCountResponse> callback) {
        // The team overload forwards teamId between eventId and chip, in the same order the data
        // store method takes them.
        dataStore.getRankingAthletesCount(race, eventId, teamId, chip, callback);
    }

    @Override
    public void getRankingAthletes(String race, String eventId, String teamId, String chip, int top, int page, DefaultCallback<RankingResponse> callback) {
        dataStore.getRankingAthletes(race, eventId, teamId, chip, top, page, callback);
    }

    @Override
    public void getTeamAthletesCount(String race, String eventId, String team, String chip, DefaultCallback<RankingCountResponse> callback) {
        // Team queries page through TeamResponse rather than RankingResponse, yet their count
        // still arrives as a RankingCountResponse.
        dataStore.getTeamAthletesCount(race, eventId, team, chip, callback);
    }

    @Override
    public void getTeamAthletes(String race, String eventId, String team, String chip, int top, int page, DefaultCallback<TeamResponse> callback) {
        dataStore.getTeamAthletes(race, eventId, team, chip, top, page, callback);
    }

}
