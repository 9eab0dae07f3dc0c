/*
 * Implementers receive the athlete service, fetched from the Copernico factory on each inject
 * call.
 */
package com.allefen.view_commons.ioc.components;

import com.allefen.core_copernico.service.athlete.AthleteService;

public interface InjectableAthleteService {

    void setAthleteService(AthleteService athleteService);

}
