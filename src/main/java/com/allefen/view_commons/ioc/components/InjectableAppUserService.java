/*
 * Implementers receive the user service, fetched from the sportmaniacs factory on each inject
 * call.
 */
package com.allefen.view_commons.ioc.components;

import com.allefen.core_sportmaniacs.service.user.AppUserService;

public interface InjectableAppUserService {

    void setAppUserService(AppUserService appUserService);
}
