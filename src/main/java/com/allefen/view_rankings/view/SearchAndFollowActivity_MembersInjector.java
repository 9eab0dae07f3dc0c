/*
 * Fills the four service fields of an already-built SearchAndFollowActivity from Dagger providers.
 * The providers are captured once, through create or the constructor. Each injectMembers call asks
 * every provider for a value and hands it to one of the static setters, which assign the
 * activity's fields directly. The setters can also be called alone to set a single field.
 */
package com.allefen.view_rankings.view;

import com.allefen.core_sportmaniacs.service.athlete.AthleteService;
import com.allefen.core_sportmaniacs.service.race.RaceService;
import com.allefen.core_sportmaniacs.service.ranking.RankingService;
import com.allefen.view_rankings.service.AnalyticsService;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class SearchAndFollowActivity_MembersInjector implements MembersInjector<SearchAndFollowActivity> {
  private final Provider<RankingService> rankingServiceProvider;

  private final Provider<RaceService> raceServiceProvider;

  private final Provider<AthleteService> athleteServiceProvider;

  private final Provider<AnalyticsService> analyticsServiceProvider;

  public SearchAndFollowActivity_MembersInjector(Provider<RankingService> rankingServiceProvider,
      Provider<RaceService> raceServiceProvider, Provider<AthleteService> athleteServiceProvider,
      Provider<AnalyticsService> analyticsServiceProvider) {
    this.rankingServiceProvider = rankingServiceProvider;
    this.raceServiceProvider = raceServiceProvider;
    this.athleteServiceProvider = athleteServiceProvider;
    this.analyticsServiceProvider = analyticsServiceProvider;
  }

  public static MembersInjector<SearchAndFollowActivity> create(
      Provider<RankingService> rankingServiceProvider,
      Provider<RaceService> raceServiceProvider,
      Provider<AthleteService> athleteServiceProvider,
      Provider<AnalyticsService> analyticsServiceProvider) {
    return new SearchAndFollowActivity_MembersInjector(rankingServiceProvider, raceServiceProvider, athleteServiceProvider, analyticsServiceProvider);
  }

  @Override
  public void injectMembers(SearchAndFollowActivity instance) {
    // get is called on every injection, so whether two activities share a service instance depends
    // on how each provider is scoped, not on this class.
    injectRankingService(instance, rankingServiceProvider.get());
    injectRaceService(instance, raceServiceProvider.get());
    injectAthleteService(instance, athleteServiceProvider.get());
    injectAnalyticsService(instance, analyticsServiceProvider.get());
  }

  public static void injectRankingService(SearchAndFollowActivity instance,
      RankingService rankingService) {
    // Direct assignment means the activity's field cannot be private and must be reachable from
    // this package.
    instance.rankingService = rankingService;
  }

  public static void injectRaceService(SearchAndFollowActivity instance, RaceService raceService) {
    instance.raceService = raceService;
  }

  public static void injectAthleteService(SearchAndFollowActivity instance,
      AthleteService athleteService) {
    instance.athleteService = athleteService;
  }

  public static void injectAnalyticsService(SearchAndFollowActivity instance,
      AnalyticsService analyticsService) {
    instance.analyticsService = analyticsService;
  }
}
