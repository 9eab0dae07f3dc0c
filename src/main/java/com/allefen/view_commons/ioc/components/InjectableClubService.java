/*
 * Implementers receive the club service, fetched from the sportmaniacs factory on each inject
 * call.
 */
package com.allefen.view_commons.ioc.components;

import com.allefen.core_sportmaniacs.service.club.ClubService;

public interface InjectableClubService {

    void setClubService(ClubService clubService);
}
