package com.allefen.view_selector.ioc.components;

import com.allefen.core_proxy.service.race.CVRaceService;

public interface InjectableCVRaceService {

	/**
	 * Sets core proxy race service.
	 *
	 * @param raceService the core proxy race service
	 */
	void setCVRaceService(CVRaceService raceService);
}
