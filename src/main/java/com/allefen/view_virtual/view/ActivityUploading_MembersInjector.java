/*
 * Sets the sync and analytics service fields of an ActivityUploading from Dagger providers. The
 * providers are stored at construction and asked for instances only in injectMembers, one get()
 * each per call. The static setters assign one field each, directly, so the fields must stay
 * reachable from this package.
 */
package com.allefen.view_virtual.view;

import com.allefen.core_virtual.service.synchronize.CVSyncService;
import com.allefen.view_virtual.service.VVAnalyticsService;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class ActivityUploading_MembersInjector implements MembersInjector<ActivityUploading> {
  private final Provider<CVSyncService> syncServiceProvider;

  private final Provider<VVAnalyticsService> analyticsServiceProvider;

  public ActivityUploading_MembersInjector(Provider<CVSyncService> syncServiceProvider, Provider<VVAnalyticsService> analyticsServiceProvider) {
    this.syncServiceProvider = syncServiceProvider;
    this.analyticsServiceProvider = analyticsServiceProvider;
  }

  public static MembersInjector<ActivityUploading> create(Provider<CVSyncService> syncServiceProvider, Provider<VVAnalyticsService> analyticsServiceProvider) {
    return new ActivityUploading_MembersInjector(syncServiceProvider, analyticsServiceProvider);
  }

  @Override
  public void injectMembers(ActivityUploading instance) {
    // Each call asks both providers again. Whether the instances are shared depends on the Dagger
    // binding's scope.
    injectSyncService(instance, syncServiceProvider.get());
    injectAnalyticsService(instance, analyticsServiceProvider.get());
  }

  public static void injectSyncService(ActivityUploading instance, CVSyncService syncService) {
    // No null check is made; the value is stored as given.
    instance.syncService = syncService;
  }

  public static void injectAnalyticsService(ActivityUploading instance, VVAnalyticsService analyticsService) {
    instance.analyticsService = analyticsService;
  }
}
