/*
 * Declares asynchronous race queries (the race list, a grouped race list and event info for an
 * event and race, and a deprecated single-race lookup) plus one call that clears cached race data.
 */
package com.allefen.core_sportmaniacs.service.race;

import com.allefen.core_commons.base.dao.api.DefaultCallback;
import com.allefen.core_commons.base.model.RaceInfo;
import com.allefen.core_sportmaniacs.model.race.RaceGroupResponse;
import com.allefen.core_sportmaniacs.model.race.RacePrefetchResponse;
import com.allefen.core_sportmaniacs.model.race.RaceResponse;

public interface RaceService {

    @Deprecated
    void getRace(final String eventId, final String raceId, DefaultCallback<RaceResponse> callback);

    void getRacesList(DefaultCallback<RacePrefetchResponse> callback);

    void getRacesListByGroup(final String eventId, final String raceId, DefaultCallback<RaceGroupResponse> callback);

    void getEventInfo(final String eventId, final String raceId, DefaultCallback<RaceInfo> callback);

    void invalidateCaches();
}
