/*
 * Declares the subscription operations: fetching, creating and deleting a subscription for a race,
 * adding an athlete to or removing one from a subscription, and clearing cached data. These
 * operations return nothing and hand their outcome to a DefaultCallback. The remaining methods are
 * plain synchronous helpers that build and check lists of followed ids and convert between
 * DataAthlete and Leader.
 */
package com.allefen.core_copernico.service.subscription;

import com.allefen.core_commons.base.dao.api.DefaultCallback;
import com.allefen.core_copernico.datastore.dao.api.model.SubscriptionPostResponse;
import com.allefen.core_copernico.datastore.dao.api.model.SubscriptionResponse;
import com.allefen.core_copernico.model.DataAthlete;
import com.allefen.core_copernico.model.Leader;

import java.util.ArrayList;

public interface SubscriptionService {

    void getSubscription(String race, String event, String subscriptionId,
                                   DefaultCallback<SubscriptionResponse> callback);

    void postSubscription(String race, DefaultCallback<SubscriptionPostResponse> callback);

    void putAthleteToSubscription(String race, String subscriptionId, String athleteId, String token,
                                  String app_name, String lang, DefaultCallback<SubscriptionResponse> callback);

    void deleteSubscription(String race, String subscriptionId, DefaultCallback<SubscriptionResponse> callback);

    void deleteAthleteFromSubscription(String race, String subscriptionId, String athleteId, String token,
                                              String app_name, String lang, DefaultCallback<SubscriptionResponse> callback);

    /**
     * Works on a list of ids rather than on athletes, so a list built once by
     * createArrayOfFollowingIds can answer many membership checks.
     */
    boolean isUserFollowingAthlete(ArrayList<String> myFollowingIds, String id);

    ArrayList<String> createArrayOfFollowingIds(ArrayList<DataAthlete> data);

    Leader convertFollowingAthleteToLeader(DataAthlete followingAthlete);

    Leader convertFollowingAthleteToSplitLeader(DataAthlete followingAthlete, String category, String split);

    DataAthlete convertLeaderToFollowingAthlete(Leader leader);

    void invalidateCache();

}
