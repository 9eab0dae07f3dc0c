/*
 * Supplies an ActivityStatsAverages with its ranking and analytics services by writing them
 * straight into its fields. Each service comes from its own Provider passed in at construction or
 * through create. injectMembers gets the ranking service first and then the analytics service. The
 * static inject methods let either field be set on its own.
 */
package com.allefen.view_rankings.view;

import com.allefen.core_sportmaniacs.service.ranking.RankingService;
import com.allefen.view_rankings.service.AnalyticsService;

import dagger.MembersInjector;

import javax.inject.Provider;

/**
 * Suppresses unchecked and raw-type warnings across the whole class.
 */
@SuppressWarnings({
    "unchecked",
    "rawtypes"
})
public final class ActivityStatsAverages_MembersInjector implements MembersInjector<ActivityStatsAverages> {
  private final Provider<RankingService> rankingServiceProvider;

  private final Provider<AnalyticsService> analyticsServiceProvider;

  public ActivityStatsAverages_MembersInjector(Provider<RankingService> rankingServiceProvider,
      Provider<AnalyticsService> analyticsServiceProvider) {
    this.rankingServiceProvider = rankingServiceProvider;
    this.analyticsServiceProvider = analyticsServiceProvider;
  }

  // Factory method that does the same as calling the constructor with the two providers.
  public static MembersInjector<ActivityStatsAverages> create(
      Provider<RankingService> rankingServiceProvider,
      Provider<AnalyticsService> analyticsServiceProvider) {
    return new ActivityStatsAverages_MembersInjector(rankingServiceProvider, analyticsServiceProvider);
  }

  // Calls get() on both providers each time it runs, so whether instances are shared across
  // injections depends on how those providers scope them.
  @Override
  public void injectMembers(ActivityStatsAverages instance) {
    injectRankingService(instance, rankingServiceProvider.get());
    injectAnalyticsService(instance, analyticsServiceProvider.get());
  }

  // Assigns the field directly, replacing any value already there; the field must be accessible
  // from this package.
  public static void injectRankingService(ActivityStatsAverages instance,
      RankingService rankingService) {
    instance.rankingService = rankingService;
  }

  public static void injectAnalyticsService(ActivityStatsAverages instance,
      AnalyticsService analyticsService) {
    instance.analyticsService = analyticsService;
  }
}
