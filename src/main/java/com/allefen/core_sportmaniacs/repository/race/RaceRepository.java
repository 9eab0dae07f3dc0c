package com.allefen.core_sportmaniacs.repository.race;

import com.allefen.core_commons.base.dao.api.DefaultCallback;
import com.allefen.core_commons.base.model.RaceInfo;
import com.allefen.core_sportmaniacs.model.race.RaceGroupResponse;
import com.allefen.core_sportmaniacs.model.race.RacePrefetchResponse;
import com.allefen.core_sportmaniacs.model.race.RaceResponse;

public interface RaceRepository {

    /**
     * Get the races list.
     *
     * @param callback the callback
     */
    void getRacesList(DefaultCallback<RacePrefetchResponse> callback);

    /**
     * Get a race info.
     *
     * @param raceId   the race id
     * @param lang     the lang
     * @param callback the callback
     */
    void getRace(String raceId, String lang, DefaultCallback<RaceResponse> callback);

    /**
     * Get a list of races grouped by alpha
     *
     * @param locale   the group to find the races.
     * @param language the language code of the response
     * @param callback to be called
     */
    void getRacesListByGroup(String locale, String language, DefaultCallback<RaceGroupResponse> callback);

    /**
     * Invalidate the cache and cloud data stores caches.
     */
    void invalidateAnyCache();

    /**
     * Get information about an event.
     *
     * @param eventId  the event id
     * @param lang     the lang
     * @param callback the callback
     */
    void getEventInfo(String eventId, String lang, DefaultCallback<RaceInfo> callback);

}
