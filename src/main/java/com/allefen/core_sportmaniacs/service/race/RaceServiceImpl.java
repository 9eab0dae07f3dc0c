/*
 * Implements RaceService by delegating each call to the RaceRepository passed to the constructor.
 * It keeps no state beyond that reference, so caching and call order are whatever the repository
 * defines.
 */
package com.allefen.core_sportmaniacs.service.race;

import com.allefen.core_commons.base.dao.api.DefaultCallback;
import com.allefen.core_commons.base.model.RaceInfo;
import com.allefen.core_sportmaniacs.model.race.RaceGroupResponse;
import com.allefen.core_sportmaniacs.model.race.RacePrefetchResponse;
import com.allefen.core_sportmaniacs.model.race.RaceResponse;
import com.allefen.core_sportmaniacs.repository.race.RaceRepository;

public class RaceServiceImpl implements RaceService {

    private RaceRepository repository;

    public RaceServiceImpl(RaceRepository repository) {
        this.repository = repository;
    }

    /**
     * Still implemented despite the interface deprecation, so existing callers keep reaching the
     * repository's getRace.
     */
    @Override
    public void getRace(String eventId, String raceId, DefaultCallback<RaceResponse> callback) {
        this.repository.getRace(eventId, raceId, callback);
    }

    @Override
    public void getRacesList(DefaultCallback<RacePrefetchResponse> callback) {
        this.repository.getRacesList(callback);
    }

    @Override
    public void getRacesListByGroup(String eventId, String raceId, DefaultCallback<RaceGroupResponse> callback) {
        this.repository.getRacesListByGroup(eventId, raceId, callback);
    }

    @Override
    public void getEventInfo(String eventId, String raceId, DefaultCallback<RaceInfo> callback) {
        this.repository.getEventInfo(eventId, raceId, callback);
    }

    /**
     * The names differ: invalidateCaches maps to the repository's invalidateAnyCache, which
     * decides which caches are dropped.
     */
    @Override
    public void invalidateCaches() {
        this.repository.invalidateAnyCache();
    }
}
