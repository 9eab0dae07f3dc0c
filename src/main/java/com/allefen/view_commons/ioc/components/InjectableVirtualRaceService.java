/*
 * Implementers receive the proxy race service, fetched from its factory on each inject call.
 */
package com.allefen.view_commons.ioc.components;

import com.allefen.core_proxy.service.race.CVRaceService;

public interface InjectableVirtualRaceService {

    void setVirtualRaceService(CVRaceService virtualRaceService);
}
