/*
 * Extends the shared analytics contract with one more event, raceList, which takes a single
 * string.
 */
package com.allefen.view_selector.service.analytics;

public interface AnalyticsService extends com.allefen.view_commons.service.AnalyticsService{

    void raceList(String distance);

}
