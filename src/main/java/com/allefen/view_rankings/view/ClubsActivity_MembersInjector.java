/*
 * Fills the three @Inject service fields of ClubsActivity from Dagger providers. create or the
 * constructor keeps the providers. injectMembers asks each provider for a value in turn and writes
 * it through the static inject methods, which assign the protected fields directly and so need
 * this class in the activity's package. appService is not among them; it arrives through
 * setAppService.
 */
package com.allefen.view_rankings.view;

import com.allefen.core_sportmaniacs.service.athlete.AthleteService;
import com.allefen.core_sportmaniacs.service.ranking.RankingService;
import com.allefen.view_rankings.service.AnalyticsService;

import dagger.MembersInjector;

import javax.inject.Provider;

@SuppressWarnings({
    "unchecked",
    "rawtypes"
})
public final class ClubsActivity_MembersInjector implements MembersInjector<ClubsActivity> {
  private final Provider<AthleteService> athleteServiceProvider;

  private final Provider<RankingService> rankingServiceProvider;

  private final Provider<AnalyticsService> analyticsServiceProvider;

  public ClubsActivity_MembersInjector(Provider<AthleteService> athleteServiceProvider,
      Provider<RankingService> rankingServiceProvider,
      Provider<AnalyticsService> analyticsServiceProvider) {
    this.athleteServiceProvider = athleteServiceProvider;
    this.rankingServiceProvider = rankingServiceProvider;
    this.analyticsServiceProvider = analyticsServiceProvider;
  }

  public static MembersInjector<ClubsActivity> create(
      Provider<AthleteService> athleteServiceProvider,
      Provider<RankingService> rankingServiceProvider,
      Provider<AnalyticsService> analyticsServiceProvider) {
    return new ClubsActivity_MembersInjector(athleteServiceProvider, rankingServiceProvider, analyticsServiceProvider);
  }

  @Override
  public void injectMembers(ClubsActivity instance) {
    // Each call asks the providers again, so whether the activity gets shared or fresh service
    // objects depends on how those providers are scoped.
    injectAthleteService(instance, athleteServiceProvider.get());
    injectRankingService(instance, rankingServiceProvider.get());
    injectAnalyticsService(instance, analyticsServiceProvider.get());
  }

  public static void injectAthleteService(ClubsActivity instance, AthleteService athleteService) {
    instance.athleteService = athleteService;
  }

  public static void injectRankingService(ClubsActivity instance, RankingService rankingService) {
    instance.rankingService = rankingService;
  }

  public static void injectAnalyticsService(ClubsActivity instance,
      AnalyticsService analyticsService) {
    instance.analyticsService = analyticsService;
  }
}
