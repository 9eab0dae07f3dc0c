/*
 * Supplies the analytics service to an ActivityEnableShareLocation. The provider is kept from
 * construction, and on each injectMembers call one value is fetched and written into the
 * activity's field through the static setter.
 */
package com.allefen.view_live.view;

import com.allefen.view_live.service.analytics.AnalyticsService;

import dagger.MembersInjector;

import javax.inject.Provider;

@SuppressWarnings({
        "unchecked",
        "rawtypes"
})
public final class ActivityEnableShareLocation_MembersInjector implements MembersInjector<ActivityEnableShareLocation> {
  private final Provider<AnalyticsService> analyticsServiceProvider;

  public ActivityEnableShareLocation_MembersInjector(
      Provider<AnalyticsService> analyticsServiceProvider) {
    this.analyticsServiceProvider = analyticsServiceProvider;
  }

  public static MembersInjector<ActivityEnableShareLocation> create(
      Provider<AnalyticsService> analyticsServiceProvider) {
    return new ActivityEnableShareLocation_MembersInjector(analyticsServiceProvider);
  }

  @Override
  public void injectMembers(ActivityEnableShareLocation instance) {
    // The provider is queried on every call, so injecting twice may give a different instance
    // depending on its scope.
    injectAnalyticsService(instance, analyticsServiceProvider.get());
  }

  public static void injectAnalyticsService(ActivityEnableShareLocation instance, AnalyticsService analyticsService) {
    instance.analyticsService = analyticsService;
  }
}
