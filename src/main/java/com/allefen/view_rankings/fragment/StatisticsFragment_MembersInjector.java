/*
 * Fills a StatisticsFragment's rankingService and analyticsService fields from two Providers under
 * Dagger's MembersInjector contract. The constructor or create stores the providers, and
 * injectMembers later asks each one for a value and passes it to the matching static setter. The
 * static setters can also be called directly with values obtained elsewhere.
 */
package com.allefen.view_rankings.fragment;

import com.allefen.core_sportmaniacs.service.ranking.RankingService;
import com.allefen.view_rankings.service.AnalyticsService;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class StatisticsFragment_MembersInjector implements MembersInjector<StatisticsFragment> {
  private final Provider<RankingService> rankingServiceProvider;

  private final Provider<AnalyticsService> analyticsServiceProvider;

  public StatisticsFragment_MembersInjector(
      Provider<RankingService> rankingServiceProvider,
      Provider<AnalyticsService> analyticsServiceProvider) {
    this.rankingServiceProvider = rankingServiceProvider;
    this.analyticsServiceProvider = analyticsServiceProvider;
  }

  public static MembersInjector<StatisticsFragment> create(
      Provider<RankingService> rankingServiceProvider,
      Provider<AnalyticsService> analyticsServiceProvider) {
    return new StatisticsFragment_MembersInjector(rankingServiceProvider, analyticsServiceProvider);
  }

  @Override
  public void injectMembers(StatisticsFragment instance) {
    // Values are fetched from the providers at each call, so whether the fragment gets a shared or
    // a new object depends on the provider's scope.
    injectRankingService(instance, rankingServiceProvider.get());
    injectAnalyticsService(instance, analyticsServiceProvider.get());
  }

  public static void injectRankingService(
      StatisticsFragment instance, RankingService rankingService) {
    // The field is assigned directly from another class, so it cannot be private in
    // StatisticsFragment.
    instance.rankingService = rankingService;
  }

  public static void injectAnalyticsService(
      StatisticsFragment instance, AnalyticsService analyticsService) {
    instance.analyticsService = analyticsService;
  }
}
