/*
 * Fills the ranking and analytics service fields of an ActivityStatsParticipants object from
 * Dagger providers. create wraps the two providers, and injectMembers asks each provider for a
 * value and passes it to a static setter that assigns the field directly. Since the setters write
 * the fields themselves, those fields cannot be private.
 */
package com.allefen.view_rankings.view;

import com.allefen.core_sportmaniacs.service.ranking.RankingService;
import com.allefen.view_rankings.service.AnalyticsService;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class ActivityStatsParticipants_MembersInjector
    implements MembersInjector<ActivityStatsParticipants> {
  private final Provider<RankingService> rankingServiceProvider;

  private final Provider<AnalyticsService> analyticsServiceProvider;

  public ActivityStatsParticipants_MembersInjector(Provider<RankingService> rankingServiceProvider, Provider<AnalyticsService> analyticsServiceProvider) {
    this.rankingServiceProvider = rankingServiceProvider;
    this.analyticsServiceProvider = analyticsServiceProvider;
  }

  public static MembersInjector<ActivityStatsParticipants> create(Provider<RankingService> rankingServiceProvider, Provider<AnalyticsService> analyticsServiceProvider) {
    return new ActivityStatsParticipants_MembersInjector(rankingServiceProvider, analyticsServiceProvider);
  }

  @Override
  public void injectMembers(ActivityStatsParticipants instance) {
    // Each get() call asks the provider again, so whether the instance is new or shared depends on
    // how the provider is bound.
    injectRankingService(instance, rankingServiceProvider.get());
    injectAnalyticsService(instance, analyticsServiceProvider.get());
  }

  /**
   * Static, so a caller that already holds a RankingService can set it without a provider.
   */
  public static void injectRankingService(ActivityStatsParticipants instance, RankingService rankingService) {
    instance.rankingService = rankingService;
  }

  public static void injectAnalyticsService(ActivityStatsParticipants instance, AnalyticsService analyticsService) {
    instance.analyticsService = analyticsService;
  }
}
