/*
 * Implements the analytics callback with an empty body, so each report is discarded.
 */
package com.allefen.core_virtual.service.analytics;

public class CVAnalyticsServiceEmpty implements CVAnalyticsService {


    @Override
    public void errorSynchronization(String userId, String entity, String error) {

    }
}
