/*
 * Implementers receive the Copernico race service through AppComponent.inject, asked of the
 * factory per call.
 */
package com.allefen.view_commons.ioc.components;

import com.allefen.core_copernico.service.race.RaceService;

public interface InjectableCopernicoRaceService {

    void setCopernicoRaceService(RaceService raceService);
}
