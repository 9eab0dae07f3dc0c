/*
 * Fills the three service fields of a ComparatorFragment from Dagger providers. The constructor,
 * or the create factory, stores one provider per service. Then injectMembers asks each provider
 * for a value and passes it to the matching static setter, in the order ranking, athlete,
 * analytics. The setters assign fields directly and do no checks.
 */
package com.allefen.view_rankings.fragment;

import com.allefen.core_sportmaniacs.service.athlete.AthleteService;
import com.allefen.core_sportmaniacs.service.ranking.RankingService;
import com.allefen.view_rankings.service.AnalyticsService;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class ComparatorFragment_MembersInjector implements MembersInjector<ComparatorFragment> {
  /**
   * Providers are kept instead of service instances, so each injectMembers call fetches its values
   * again through get().
   */
  private final Provider<RankingService> rankingServiceProvider;

  private final Provider<AthleteService> athleteServiceProvider;

  private final Provider<AnalyticsService> analyticsServiceProvider;

  public ComparatorFragment_MembersInjector(Provider<RankingService> rankingServiceProvider,
      Provider<AthleteService> athleteServiceProvider,
      Provider<AnalyticsService> analyticsServiceProvider) {
    this.rankingServiceProvider = rankingServiceProvider;
    this.athleteServiceProvider = athleteServiceProvider;
    this.analyticsServiceProvider = analyticsServiceProvider;
  }

  public static MembersInjector<ComparatorFragment> create(
      Provider<RankingService> rankingServiceProvider,
      Provider<AthleteService> athleteServiceProvider,
      Provider<AnalyticsService> analyticsServiceProvider) {
    return new ComparatorFragment_MembersInjector(rankingServiceProvider, athleteServiceProvider, analyticsServiceProvider);
  }

  @Override
  public void injectMembers(ComparatorFragment instance) {
    // The three get() calls happen only at injection time, not when this injector is built.
    injectRankingService(instance, rankingServiceProvider.get());
    injectAthleteService(instance, athleteServiceProvider.get());
    injectAnalyticsService(instance, analyticsServiceProvider.get());
  }

  public static void injectRankingService(ComparatorFragment instance,
      RankingService rankingService) {
    // Assigns the field directly, so the field must be visible to this package.
    instance.rankingService = rankingService;
  }

  public static void injectAthleteService(ComparatorFragment instance,
      AthleteService athleteService) {
    instance.athleteService = athleteService;
  }

  public static void injectAnalyticsService(ComparatorFragment instance,
      AnalyticsService analyticsService) {
    instance.analyticsService = analyticsService;
  }
}
