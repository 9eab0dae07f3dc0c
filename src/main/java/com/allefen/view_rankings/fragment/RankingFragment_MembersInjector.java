/*
 * Injects four service fields into a RankingFragment from Dagger providers. injectMembers calls
 * get on each provider in a fixed order and assigns the result. The static inject methods set a
 * single field directly, and they reach the fields through package access because both classes
 * share a package.
 */
package com.allefen.view_rankings.fragment;

import com.allefen.core_sportmaniacs.service.race.RaceService;
import com.allefen.core_sportmaniacs.service.ranking.RankingService;
import com.allefen.core_sportmaniacs.service.rankingnew.RankingServiceNew;
import com.allefen.view_rankings.service.AnalyticsService;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class RankingFragment_MembersInjector implements MembersInjector<RankingFragment> {
  /**
   * Providers are held rather than instances, so each injectMembers call asks them again; whether
   * that yields a new or a shared object depends on the binding's scope.
   */
  private final Provider<RankingService> rankingServiceProvider;

  private final Provider<RankingServiceNew> rankingServiceNewProvider;

  private final Provider<RaceService> raceServiceProvider;

  private final Provider<AnalyticsService> analyticsServiceProvider;

  public RankingFragment_MembersInjector(Provider<RankingService> rankingServiceProvider,
      Provider<RankingServiceNew> rankingServiceNewProvider,
      Provider<RaceService> raceServiceProvider,
      Provider<AnalyticsService> analyticsServiceProvider) {
    this.rankingServiceProvider = rankingServiceProvider;
    this.rankingServiceNewProvider = rankingServiceNewProvider;
    this.raceServiceProvider = raceServiceProvider;
    this.analyticsServiceProvider = analyticsServiceProvider;
  }

  /**
   * Static factory equivalent to the constructor, returning the injector through the
   * MembersInjector interface.
   */
  public static MembersInjector<RankingFragment> create(
      Provider<RankingService> rankingServiceProvider,
      Provider<RankingServiceNew> rankingServiceNewProvider,
      Provider<RaceService> raceServiceProvider,
      Provider<AnalyticsService> analyticsServiceProvider) {
    return new RankingFragment_MembersInjector(
        rankingServiceProvider,
        rankingServiceNewProvider,
        raceServiceProvider,
        analyticsServiceProvider);
  }

  @Override
  public void injectMembers(RankingFragment instance) {
    // Order is ranking, ranking-new, race, analytics; a provider that throws leaves the later
    // fields unset.
    injectRankingService(instance, rankingServiceProvider.get());
    injectRankingServiceNew(instance, rankingServiceNewProvider.get());
    injectRaceService(instance, raceServiceProvider.get());
    injectAnalyticsService(instance, analyticsServiceProvider.get());
  }

  public static void injectRankingService(RankingFragment instance,
      RankingService rankingService) {
    instance.rankingService = rankingService;
  }

  public static void injectRankingServiceNew(RankingFragment instance,
      RankingServiceNew rankingServiceNew) {
    instance.rankingServiceNew = rankingServiceNew;
  }

  public static void injectRaceService(RankingFragment instance, RaceService raceService) {
    instance.raceService = raceService;
  }

  public static void injectAnalyticsService(RankingFragment instance,
      AnalyticsService analyticsService) {
    instance.analyticsService = analyticsService;
  }
}
