package com.allefen.view_selector.ioc.components;

import com.allefen.core_sportmaniacs.service.race.RaceService;

/**
 * The interface Injectable core sportmaniacs race service.
 */
public interface InjectableSportmaniacsRaceService {

	/**
	 * Sets sportmaniacs race service.
	 *
	 * @param raceService the race service
	 */
	@Deprecated
	void setSportmaniacsRaceService(RaceService raceService);
}
