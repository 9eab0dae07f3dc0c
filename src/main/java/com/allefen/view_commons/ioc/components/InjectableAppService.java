/*
 * Implementers receive the app service built during AppComponent construction through this setter.
 */
package com.allefen.view_commons.ioc.components;

import com.allefen.view_commons.service.app.AppService;

public interface InjectableAppService {

    void setAppService(AppService appService);
}
