package com.allefen.view_selector.ioc.components;

import com.allefen.core_copernico.service.race.RaceService;

/**
 * The interface Injectable core copernico race service.
 */
public interface InjectableCopernicoRaceService {

	/**
	 * Sets copernico race service.
	 *
	 * @param raceService the race service
	 */
	void setCopernicoRaceService(RaceService raceService);

}
