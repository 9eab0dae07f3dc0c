/*
 * Fills the activity's injected raceService and analyticsService fields from their providers, as
 * Dagger's member injector for ActivityResultsFilter; ActivityResultsFilter.init triggers it
 * through the app component before it uses either service.
 */
package com.allefen.view_live.view;

import com.allefen.core_copernico.service.race.RaceService;
import com.allefen.view_live.service.analytics.AnalyticsService;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class ActivityResultsFilter_MembersInjector implements MembersInjector<ActivityResultsFilter> {
  private final Provider<RaceService> raceServiceProvider;

  private final Provider<AnalyticsService> analyticsServiceProvider;

  public ActivityResultsFilter_MembersInjector(Provider<RaceService> raceServiceProvider,
      Provider<AnalyticsService> analyticsServiceProvider) {
    this.raceServiceProvider = raceServiceProvider;
    this.analyticsServiceProvider = analyticsServiceProvider;
  }

  public static MembersInjector<ActivityResultsFilter> create(
      Provider<RaceService> raceServiceProvider,
      Provider<AnalyticsService> analyticsServiceProvider) {
    return new ActivityResultsFilter_MembersInjector(raceServiceProvider, analyticsServiceProvider);
  }

  @Override
  public void injectMembers(ActivityResultsFilter instance) {
    // Asks each provider for a value on every call and writes it straight into the instance.
    injectRaceService(instance, raceServiceProvider.get());
    injectAnalyticsService(instance, analyticsServiceProvider.get());
  }

  /**
   * Writes the protected field directly, which works because this class is in the activity's
   * package.
   */
  public static void injectRaceService(ActivityResultsFilter instance, RaceService raceService) {
    instance.raceService = raceService;
  }

  public static void injectAnalyticsService(ActivityResultsFilter instance,
      AnalyticsService analyticsService) {
    instance.analyticsService = analyticsService;
  }
}
