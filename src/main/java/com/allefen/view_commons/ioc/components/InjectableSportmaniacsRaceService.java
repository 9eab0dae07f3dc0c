/*
 * Implementers receive the sportmaniacs race service, fetched from its factory on each inject
 * call.
 */
package com.allefen.view_commons.ioc.components;

import com.allefen.core_sportmaniacs.service.race.RaceService;

public interface InjectableSportmaniacsRaceService {

    void setSportmaniacsRaceService(RaceService raceService);
}
