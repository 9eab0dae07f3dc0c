/*
 * Dagger members injector that sets the analyticsService field of ActivityGeoPermissions to a
 * value taken from its provider. It holds only that provider and writes the field directly, so the
 * field must stay reachable from this package.
 */
package com.allefen.view_virtual.view;

import com.allefen.view_virtual.service.VVAnalyticsService;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class ActivityGeoPermissions_MembersInjector
    implements MembersInjector<ActivityGeoPermissions> {
  private final Provider<VVAnalyticsService> analyticsServiceProvider;

  public ActivityGeoPermissions_MembersInjector(
      Provider<VVAnalyticsService> analyticsServiceProvider) {
    this.analyticsServiceProvider = analyticsServiceProvider;
  }

  public static MembersInjector<ActivityGeoPermissions> create(
      Provider<VVAnalyticsService> analyticsServiceProvider) {
    return new ActivityGeoPermissions_MembersInjector(analyticsServiceProvider);
  }

  @Override
  public void injectMembers(ActivityGeoPermissions instance) {
    // Each injectMembers call asks the provider for a value and writes it through
    // injectAnalyticsService.
    injectAnalyticsService(instance, analyticsServiceProvider.get());
  }

  public static void injectAnalyticsService(
      ActivityGeoPermissions instance, VVAnalyticsService analyticsService) {
    instance.analyticsService = analyticsService;
  }
}
