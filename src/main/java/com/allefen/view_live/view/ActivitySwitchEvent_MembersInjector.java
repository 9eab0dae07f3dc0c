/*
 * Sets the two injected fields of ActivitySwitchEvent from Dagger providers. create or the
 * constructor keeps the providers, and injectMembers asks each one for a value and hands it to the
 * matching static setter. The static setters assign the fields directly, so they can be called
 * without an injector instance.
 */
package com.allefen.view_live.view;

import com.allefen.core_copernico.service.race.RaceService;
import com.allefen.view_live.service.analytics.AnalyticsService;

import dagger.MembersInjector;

import javax.inject.Provider;

@SuppressWarnings({
        "unchecked",
        "rawtypes"
})
public final class ActivitySwitchEvent_MembersInjector implements MembersInjector<ActivitySwitchEvent> {
  private final Provider<RaceService> raceServiceProvider;

  private final Provider<AnalyticsService> analyticsServiceProvider;

  public ActivitySwitchEvent_MembersInjector(
      Provider<RaceService> raceServiceProvider,
      Provider<AnalyticsService> analyticsServiceProvider) {
    this.raceServiceProvider = raceServiceProvider;
    this.analyticsServiceProvider = analyticsServiceProvider;
  }

  public static MembersInjector<ActivitySwitchEvent> create(
      Provider<RaceService> raceServiceProvider,
      Provider<AnalyticsService> analyticsServiceProvider) {
    return new ActivitySwitchEvent_MembersInjector(raceServiceProvider, analyticsServiceProvider);
  }

  @Override
  public void injectMembers(ActivitySwitchEvent instance) {
    // Each get() runs at injection time, so the instance receives whatever the provider yields at
    // that moment. The race service is set before the analytics service.
    injectRaceService(instance, raceServiceProvider.get());
    injectAnalyticsService(instance, analyticsServiceProvider.get());
  }

  public static void injectRaceService(ActivitySwitchEvent instance, RaceService raceService) {
    instance.raceService = raceService;
  }

  public static void injectAnalyticsService(ActivitySwitchEvent instance, AnalyticsService analyticsService) {
    instance.analyticsService = analyticsService;
  }
}
