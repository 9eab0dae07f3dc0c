package com.allefen.view_selector.ioc.components;

import com.allefen.view_selector.service.analytics.AnalyticsService;

/**
 * The interface Injectable analytics service.
 */
public interface InjectableAnalyticsService {

	/**
	 * Sets analytics service.
	 *
	 * @param analyticsService the analytics service
	 */
	void setAnalyticsService(AnalyticsService analyticsService);
}
