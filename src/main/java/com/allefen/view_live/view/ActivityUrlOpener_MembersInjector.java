/*
 * Fills the single analytics field of ActivityUrlOpener. The provider stored at construction is
 * asked for a value on each injectMembers call, and that value goes through the static setter,
 * which assigns the field directly.
 */
package com.allefen.view_live.view;

import com.allefen.view_live.service.analytics.AnalyticsService;

import dagger.MembersInjector;

import javax.inject.Provider;

@SuppressWarnings({
        "unchecked",
        "rawtypes"
})
public final class ActivityUrlOpener_MembersInjector implements MembersInjector<ActivityUrlOpener> {
  private final Provider<AnalyticsService> analyticsServiceProvider;

  public ActivityUrlOpener_MembersInjector(
      Provider<AnalyticsService> analyticsServiceProvider) {
    this.analyticsServiceProvider = analyticsServiceProvider;
  }

  public static MembersInjector<ActivityUrlOpener> create(
      Provider<AnalyticsService> analyticsServiceProvider) {
    return new ActivityUrlOpener_MembersInjector(analyticsServiceProvider);
  }

  @Override
  public void injectMembers(ActivityUrlOpener instance) {
    // One provider call per injection; whatever the provider returns, null included, is stored as
    // is.
    injectAnalyticsService(instance, analyticsServiceProvider.get());
  }

  public static void injectAnalyticsService(ActivityUrlOpener instance, AnalyticsService analyticsService) {
    instance.analyticsService = analyticsService;
  }
}
