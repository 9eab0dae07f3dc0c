/*
 * Runs ranking queries by forwarding them unchanged to a RankingRepository, and builds filtered,
 * sorted rankings from athlete lists already held in memory. filterRanking keeps the athletes that
 * pass testFilterOnLeader and turns each into a Ranking, either from its leader data or from a
 * clone of its ranking for one interval. sortRankingList then orders them by the position matching
 * the filter type. Non-positive positions count as unranked and sort last.
 */
package com.allefen.core_copernico.service.ranking;

import com.allefen.core_commons.base.dao.api.DefaultCallback;
import com.allefen.core_commons.base.utils.StringUtils;
import com.allefen.core_copernico.model.DataAthlete;
import com.allefen.core_copernico.model.Ranking;
import com.allefen.core_copernico.model.RankingCountResponse;
import com.allefen.core_copernico.model.RankingResponse;
import com.allefen.core_copernico.model.TeamResponse;
import com.allefen.core_copernico.repository.ranking.RankingRepository;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

public class RankingServiceImpl implements RankingService {

    private final RankingRepository rankingRepository;

    /**
     * Constructor
     *
     * @param rankingRepository Repository for data access
     */
    public RankingServiceImpl(RankingRepository rankingRepository) {
        this.rankingRepository = rankingRepository;
    }

    @Override
    public void getRankingAthletesCount(String slugRace, String slugEvent, String filterType, DefaultCallback<RankingCountResponse> callback) {
        rankingRepository.getRankingAthletesCount(slugRace, slugEvent, filterType, callback);
    }

    @Override
    public void getRankingAthletes(String slugRace, String slugEvent, String filterType, int page, int div, DefaultCallback<RankingResponse> callback) {
        rankingRepository.getRankingAthletes(slugRace, slugEvent, filterType, page, div, callback);
    }

    @Override
    public void getRankingAthletesCount(String slugRace, String slugEvent, String slugInterval, String filterType, DefaultCallback<RankingCountResponse> callback) {
        rankingRepository.getRankingAthletesCount(slugRace, slugEvent, slugInterval, filterType, callback);
    }

    @Override
    public void getRankingAthletes(String slugRace, String slugEvent, String slugInterval, String filterType, int page, int div, DefaultCallback<RankingResponse> callback) {
        rankingRepository.getRankingAthletes(slugRace, slugEvent, slugInterval, filterType, page, div, callback);
    }

    @Override
    public void getTeamAthletesCount(String slugRace, String slugEvent, String team, String filterType, DefaultCallback<RankingCountResponse> callback) {
        rankingRepository.getTeamAthletesCount(slugRace, slugEvent, team, filterType, callback);
    }

    @Override
    public void getTeamAthletes(String slugRace, String slugEvent, String team, String filterType, int page, int div, DefaultCallback<TeamResponse> callback) {
        rankingRepository.getTeamAthletes(slugRace, slugEvent, team, filterType, page, div, callback);
    }

    /**
     * Decides whether one athlete belongs in a filtered ranking.
     */
    private boolean testFilterOnLeader(DataAthlete leader, String filterType, String filterName){
        // Switching on a String throws NullPointerException when filterType is null; any type not
        // listed falls through to false.
        switch (filterType){
            case "all":
                return true;
            case "gender":
                // filterName is the receiver, so a null athlete gender simply fails to match,
                // while a null filterName would throw.
                return filterName.equals(leader.getGender());
            case "category":
                return filterName.equals(leader.getCategory());
            case "attribute":
                // Athletes without an attribute map never match an attribute filter.
                if (leader.getAttributes() == null){
                    break;
                }

                // A colon switches to key:value matching, e.g. filter size:L matches an athlete
                // whose attribute size equals L; without a colon, any attribute with that key
                // matches regardless of value.
                boolean k_v = filterName.contains(":");
                for(String key : leader.getAttributes().keySet()) {
                    if(k_v) {
                        // The value is joined by string concatenation, so a null value compares as
                        // the text null.
                        if(filterName.equals(key+":"+leader.getAttributes().get(key))) {
                            return true;
                        }
                    } else {
                        if(filterName.equals(key)) {
                            return true;
                        }
                    }
                }

                break;
        }

        return false;
    }

    /**
     * Identical to testFilterOnLeader; both filterRanking methods call this name.
     */
    private boolean testFilterOnAthlete(DataAthlete leader, String filterType, String filterName){
        return testFilterOnLeader(leader, filterType, filterName);
    }

    /**
     * Zero or negative positions mean unranked: two unranked compare equal, an unranked one sorts
     * after any ranked one, and ranked ones sort ascending. Example: positions 3, 0, 1 sort to 1,
     * 3, 0.
     */
    private int comparePositions(int pos1, int pos2){
        if (pos1 <= 0 && pos2 <= 0){
            return 0;
        } else if (pos1 <= 0){
            return 1;
        } else if (pos2 <= 0){
            return -1;
        } else {
            return Integer.compare(pos1, pos2);
        }
    }

    @Override
    public void sortRankingList(List<Ranking> rankingList, String filterType, String filterName) {
        // Stays null for an unknown filter type, which leaves the list in its current order.
        Comparator<Ranking> comp = null;

        switch (filterType){
            case "all":
            // Attribute filters have no position of their own, so they order by the overall
            // position like all.
            case "attribute":
                // Fallthrough
                comp = (Ranking x, Ranking y) -> comparePositions(x.getPos(), y.getPos());
                break;
            case "gender":
                comp = (Ranking x, Ranking y) -> comparePositions(x.getPosGen(), y.getPosGen());
                break;
            case "category":
                comp = (Ranking x, Ranking y) -> comparePositions(x.getPosCat(), y.getPosCat());
                break;
        }

        if (comp != null) {
            // Collections.sort is stable, so ties, including every unranked entry, keep their
            // input order.
            Collections.sort(rankingList, comp);
        }
    }

    @Override
    public RankingResponse filterRanking(List<DataAthlete> leaders, String filterType, String filterName){
        RankingResponse ranking = new RankingResponse();
        ArrayList<Ranking> list = new ArrayList<>();
        // A null leaders list yields a response with an empty data list rather than failing.
        if (leaders != null) {
            for (DataAthlete leader : leaders) {
                if (testFilterOnAthlete(leader, filterType, filterName)) {
                    list.add(cast(leader));
                }
            }
        }
        // filterName does not affect sorting; only filterType picks the position field.
        sortRankingList(list, filterType, filterName);
        ranking.setData(list);
        return ranking;
    }

    /**
     * Builds a flat Ranking record from an athlete and its overall leader data.
     */
    private Ranking cast(DataAthlete data){
        Ranking rankingRecord = new Ranking();
        // Without leader data only the identity fields below are set; positions keep whatever
        // defaults Ranking has.
        if (data.getLeader() != null) {
            rankingRecord.setAverage(data.getLeader().getAverage());
            rankingRecord.setAverageNet(data.getLeader().getAverage());
            rankingRecord.setNet((long) data.getLeader().getPosNet());
            rankingRecord.setPos(data.getLeader().getPos());
            rankingRecord.setPosCat(data.getLeader().getPosCat());
            rankingRecord.setPosCatNet(data.getLeader().getPosCatNet());
            rankingRecord.setPosGen(data.getLeader().getPosGen());
            rankingRecord.setPosGenNet(data.getLeader().getPosGenNet());
            rankingRecord.setPosNet(data.getLeader().getPosNet());
            rankingRecord.setRawTime(data.getLeader().getRawTime());
            rankingRecord.setSplit(data.getLeader().getSplit());
            rankingRecord.setTime(data.getLeader().getTime());
        }
        rankingRecord.setSurname(data.getSurname());
        rankingRecord.setName(data.getName());
        // The last split seen is used as location and, below, as split when no split was set
        // above.
        rankingRecord.setLocation(data.getLast_split_seen());
        rankingRecord.setId(data.getId());
        rankingRecord.setDorsal(data.getDorsal());
        rankingRecord.setClub(data.getClub());
        rankingRecord.setCategory(data.getCategory());

        if (StringUtils.isEmpty(rankingRecord.getSplit())) {
            rankingRecord.setSplit(data.getLast_split_seen());
        }

        return rankingRecord;
    }

    private Ranking clonePopulated(DataAthlete athlete, Ranking ranking){
        Ranking rankingRecord = ranking.clone();

        // Only fields the interval ranking leaves empty are filled from the athlete; non-empty
        // values from the ranking always win.
        if (StringUtils.isEmpty(rankingRecord.getName())) {
            rankingRecord.setName(athlete.getName());
        }

        if (StringUtils.isEmpty(rankingRecord.getSurname())) {
            rankingRecord.setSurname(athlete.getSurname());
        }

        if (StringUtils.isEmpty(rankingRecord.getSplit())) {
            rankingRecord.setSplit(athlete.getLast_split_seen());
        }

        if (StringUtils.isEmpty(rankingRecord.getDorsal())) {
            rankingRecord.setDorsal(athlete.getDorsal());
        }

        if (StringUtils.isEmpty(rankingRecord.getCategory())) {
            rankingRecord.setCategory(athlete.getCategory());
        }

        if (StringUtils.isEmpty(rankingRecord.getClub())) {
            rankingRecord.setClub(athlete.getClub());
        }

        return rankingRecord;
    }

    /**
     * Same flow as the other filterRanking, but each athlete contributes its ranking for the given
     * interval key.
     */
    @Override
    public RankingResponse filterRanking(List<DataAthlete> leaders, String interval, String filterType, String filterName) {
        RankingResponse ranking = new RankingResponse();
        ArrayList<Ranking> list = new ArrayList<>();
        if (leaders != null) {
            for (DataAthlete leader : leaders) {
                if (testFilterOnAthlete(leader, filterType, filterName)) {
                    // Athletes that pass the filter but have no rankings map, or no entry for this
                    // interval, are dropped from the result.
                    if(leader.getRankings()!=null && leader.getRankings().containsKey(interval)){
                        list.add(clonePopulated(leader, leader.getRankings().get(interval)));
                    }
                }
            }
        }
        // Sorting uses the interval records' own positions, since the list holds the cloned
        // interval rankings.
        sortRankingList(list, filterType, filterName);
        ranking.setData(list);
        return ranking;
    }
}
