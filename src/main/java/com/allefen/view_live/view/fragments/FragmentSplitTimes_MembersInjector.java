/*
 * Assigns the analyticsService and raceService fields of a FragmentSplitTimes from two providers,
 * taking a value from each provider on every injectMembers call. Whether repeated calls share
 * instances depends on the providers' scopes.
 */
package com.allefen.view_live.view.fragments;

import com.allefen.core_copernico.service.race.RaceService;
import com.allefen.view_live.service.analytics.AnalyticsService;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class FragmentSplitTimes_MembersInjector implements MembersInjector<FragmentSplitTimes> {
  private final Provider<AnalyticsService> analyticsServiceProvider;

  private final Provider<RaceService> raceServiceProvider;

  public FragmentSplitTimes_MembersInjector(Provider<AnalyticsService> analyticsServiceProvider,
      Provider<RaceService> raceServiceProvider) {
    this.analyticsServiceProvider = analyticsServiceProvider;
    this.raceServiceProvider = raceServiceProvider;
  }

  public static MembersInjector<FragmentSplitTimes> create(
      Provider<AnalyticsService> analyticsServiceProvider,
      Provider<RaceService> raceServiceProvider) {
    return new FragmentSplitTimes_MembersInjector(analyticsServiceProvider, raceServiceProvider);
  }

  @Override
  public void injectMembers(FragmentSplitTimes instance) {
    // Analytics is set before the race service; the static helpers write the fields directly,
    // which works because both fields are non-private and this class is in the same package.
    injectAnalyticsService(instance, analyticsServiceProvider.get());
    injectRaceService(instance, raceServiceProvider.get());
  }

  public static void injectAnalyticsService(FragmentSplitTimes instance,
      AnalyticsService analyticsService) {
    instance.analyticsService = analyticsService;
  }

  public static void injectRaceService(FragmentSplitTimes instance, RaceService raceService) {
    instance.raceService = raceService;
  }
}
