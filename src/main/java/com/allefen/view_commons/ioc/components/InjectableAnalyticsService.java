/*
 * Implementers receive the current analytics service from AppComponent.inject through this setter.
 */
package com.allefen.view_commons.ioc.components;

import com.allefen.view_commons.service.AnalyticsService;

public interface InjectableAnalyticsService {

    void setAnalyticsService(AnalyticsService analyticsService);
}
