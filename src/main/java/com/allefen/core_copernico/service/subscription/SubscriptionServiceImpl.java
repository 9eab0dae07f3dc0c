/*
 * Forwards every callback-based subscription operation, and invalidateCache, unchanged to a
 * SubscriptionRepository, adding no logic of its own to those calls. The only local work is in the
 * helpers: building a list of followed athlete ids, checking membership in it, and copying fields
 * between DataAthlete and Leader. The converters read nested objects without null checks, except
 * for the rankings map in convertFollowingAthleteToLeader, so callers must pass fully populated
 * athletes.
 */
package com.allefen.core_copernico.service.subscription;

import com.allefen.core_commons.base.dao.api.DefaultCallback;
import com.allefen.core_copernico.datastore.dao.api.model.SubscriptionPostResponse;
import com.allefen.core_copernico.datastore.dao.api.model.SubscriptionResponse;
import com.allefen.core_copernico.model.DataAthlete;
import com.allefen.core_copernico.model.Leader;
import com.allefen.core_copernico.repository.subscription.SubscriptionRepository;

import java.util.ArrayList;

public class SubscriptionServiceImpl implements SubscriptionService {

    /**
     * Assigned only in the constructor and the target of every delegated call; the class holds no
     * other state.
     */
    private SubscriptionRepository repository;

    public SubscriptionServiceImpl(SubscriptionRepository repository) {
        this.repository = repository;
    }

    @Override
    public void getSubscription(String race, String event, String subscriptionId, DefaultCallback<SubscriptionResponse> callback) {
        repository.getSubscription(race, event, subscriptionId, callback);
    }

    @Override
    public void postSubscription(String race, DefaultCallback<SubscriptionPostResponse> callback) {
        repository.postSubscription(race, callback);
    }

    @Override
    public void putAthleteToSubscription(String race, String subscriptionId, String athleteId, String token, String app_name,
                                         String lang, DefaultCallback<SubscriptionResponse> callback) {
        repository.putAthleteToSubscription(race, subscriptionId, athleteId, token, app_name, lang, callback);
    }

    @Override
    public void deleteSubscription(String race, String subscriptionId, DefaultCallback<SubscriptionResponse> callback) {
        repository.deleteSubscription(race, subscriptionId, callback);
    }

    @Override
    public void deleteAthleteFromSubscription(String race, String subscriptionId, String athleteId, String token,
                                              String app_name, String lang, DefaultCallback<SubscriptionResponse> callback) {
        repository.deleteAthleteFromSubscription(race, subscriptionId, athleteId, token, app_name, lang, callback);
    }

    @Override
    public boolean isUserFollowingAthlete(ArrayList<String> myFollowingIds, String id) {
        // Compares each element with equals, so the check is linear in the list size; a null list
        // throws NullPointerException.
        return myFollowingIds.contains(id);
    }

    @Override
    public ArrayList<String> createArrayOfFollowingIds(ArrayList<DataAthlete> data) {
        // A null input yields an empty list rather than null, so isUserFollowingAthlete can run on
        // the result without a check; order and duplicates from data are kept.
        ArrayList<String> myFollowingIds = new ArrayList<>();
        if (data != null) {
            for (int i = 0; i < data.size(); i++) {
                myFollowingIds.add(data.get(i).getId());
            }
        }
        return myFollowingIds;
    }

    @Override
    public Leader convertFollowingAthleteToLeader(DataAthlete data) {
        Leader leader = new Leader();
        leader.setId(data.getId());
        // getLeader() must be non-null here, since every time and position field is copied
        // straight from it.
        leader.setTime(data.getLeader().getTime());
        leader.setRawTime(data.getLeader().getRawTime());
        leader.setPos(data.getLeader().getPos());
        leader.setPosCat(data.getLeader().getPosCat());
        leader.setPosCatNet(data.getLeader().getPosCatNet());
        leader.setPosGen(data.getLeader().getPosGen());
        leader.setPosGenNet(data.getLeader().getPosGenNet());
        leader.setPosNet(data.getLeader().getPosNet());
        leader.setName(data.getName());
        leader.setSurname(data.getSurname());
        leader.setDorsal(data.getDorsal());

        // Without rankings the split is never set, and the leader carries only the fields copied
        // above.
        if (data.getRankings() == null) return leader;

        // The split with the highest time is the last one the athlete reached
        long time = 0;
        for (String s : data.getRankings().keySet()) {
            // Strict greater-than keeps the first key visited on a tie, and a split whose time is
            // 0 or less is never chosen. For rankings 10K=3000 and 21K=6500 the loop picks 21K in
            // either visiting order; if every time is 0 the split stays unset.
            if (data.getRankings().get(s).getTime() > time) {
                leader.setSplit(s);
                time = data.getRankings().get(s).getTime();
            }
        }

        return leader;
    }

    @Override
    public Leader convertFollowingAthleteToSplitLeader(DataAthlete data, String category, String split) {
        Leader leader = new Leader();
        leader.setId(data.getId());
        // Rankings must be non-null and must contain the split key, or these lookups throw
        // NullPointerException; every time and position comes from that one ranking entry, and
        // only id, name and surname come from the athlete itself.
        leader.setTime(data.getRankings().get(split).getTime());
        leader.setPos(data.getRankings().get(split).getPos());
        leader.setPosCat(data.getRankings().get(split).getPosCat());
        leader.setPosCatNet(data.getRankings().get(split).getPosCatNet());
        leader.setPosGen(data.getRankings().get(split).getPosGen());
        leader.setPosGenNet(data.getRankings().get(split).getPosGenNet());
        leader.setPosNet(data.getRankings().get(split).getPosNet());
        leader.setRawTime(data.getRankings().get(split).getRawTime());
        leader.setName(data.getName());
        leader.setSurname(data.getSurname());
        return leader;
    }

    @Override
    public DataAthlete convertLeaderToFollowingAthlete(Leader leader) {
        // Copies only identity fields (club, dorsal, name, surname, id); no leader or rankings
        // data is set on the new DataAthlete.
        DataAthlete dataAthlete = new DataAthlete();
        dataAthlete.setClub(leader.getClub());
        dataAthlete.setDorsal(leader.getDorsal());
        dataAthlete.setName(leader.getName());
        dataAthlete.setSurname(leader.getSurname());
        dataAthlete.setId(leader.getId());
        return dataAthlete;
    }

    @Override
    public void invalidateCache() {
        repository.invalidateCache();
    }
}
