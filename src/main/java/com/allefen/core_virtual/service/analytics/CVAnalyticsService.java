/*
 * Declares one callback that reports a synchronization error for a user and an entity.
 */
package com.allefen.core_virtual.service.analytics;

public interface CVAnalyticsService {

    void errorSynchronization(String userId, String entity, String error);
}
