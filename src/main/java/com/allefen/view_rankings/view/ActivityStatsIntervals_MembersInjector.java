/*
 * Fills the activity's two injected service fields from providers. Each call to injectMembers
 * calls get once on each provider and assigns the results through static helpers, which can also
 * be used alone to set a single field.
 */
package com.allefen.view_rankings.view;

import com.allefen.core_sportmaniacs.service.ranking.RankingService;
import com.allefen.view_rankings.service.AnalyticsService;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class ActivityStatsIntervals_MembersInjector implements MembersInjector<ActivityStatsIntervals> {
  private final Provider<RankingService> rankingServiceProvider;

  private final Provider<AnalyticsService> analyticsServiceProvider;

  public ActivityStatsIntervals_MembersInjector(
      Provider<RankingService> rankingServiceProvider,
      Provider<AnalyticsService> analyticsServiceProvider) {
    this.rankingServiceProvider = rankingServiceProvider;
    this.analyticsServiceProvider = analyticsServiceProvider;
  }

  public static MembersInjector<ActivityStatsIntervals> create(
      Provider<RankingService> rankingServiceProvider,
      Provider<AnalyticsService> analyticsServiceProvider) {
    return new ActivityStatsIntervals_MembersInjector(rankingServiceProvider, analyticsServiceProvider);
  }

  @Override
  public void injectMembers(ActivityStatsIntervals instance) {
    // The ranking service is set before the analytics service; onBackPressed needs the analytics
    // service in place.
    injectRankingService(instance, rankingServiceProvider.get());
    injectAnalyticsService(instance, analyticsServiceProvider.get());
  }

  public static void injectRankingService(ActivityStatsIntervals instance,
      RankingService rankingService) {
    // Assigns the protected field directly, which works because this class shares the activity's
    // package.
    instance.rankingService = rankingService;
  }

  public static void injectAnalyticsService(ActivityStatsIntervals instance,
      AnalyticsService analyticsService) {
    instance.analyticsService = analyticsService;
  }
}
