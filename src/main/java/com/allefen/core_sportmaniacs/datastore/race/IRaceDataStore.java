/*
 * Declares the race data-source contract: asynchronous getters that deliver race lists, race
 * groups, single races and event info through a DefaultCallback, each paired with a method that
 * receives a fetched result so an implementation can store it, plus one call that drops any cache.
 */
package com.allefen.core_sportmaniacs.datastore.race;

import com.allefen.core_commons.base.dao.api.DefaultCallback;
import com.allefen.core_commons.base.model.RaceInfo;
import com.allefen.core_sportmaniacs.model.race.RaceGroupResponse;
import com.allefen.core_sportmaniacs.model.race.RacePrefetchResponse;
import com.allefen.core_sportmaniacs.model.race.RaceResponse;

public interface IRaceDataStore {

    void getRacesListByGroup(String locale, String language, DefaultCallback<RaceGroupResponse> callback);

    void postRacesListByGroup(String locale, RaceGroupResponse response);

    void getRace(String raceId, String lang, DefaultCallback<RaceResponse> callback);

    void getRaceBounced(String raceId, RaceResponse response);

    void getRacesList(DefaultCallback<RacePrefetchResponse> callback);

    void getRacesListBounced(RacePrefetchResponse response);

    void invalidateAnyCache();

    void getEventInfo(String eventId, String lang, DefaultCallback<RaceInfo> callback);

    void getEventInfoBounced(String eventId, RaceInfo info);
}
