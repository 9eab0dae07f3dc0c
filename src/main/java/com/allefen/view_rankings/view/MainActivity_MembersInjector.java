/*
 * Fills MainActivity's four service fields from Dagger providers. Each injectMembers call asks
 * every provider for an instance at that moment, in the order ranking, race, analytics, user, and
 * writes each one straight into the field. The fields therefore need to be visible from this
 * package. The static inject methods let a caller set one field on its own without a provider.
 */
package com.allefen.view_rankings.view;

import com.allefen.core_sportmaniacs.service.race.RaceService;
import com.allefen.core_sportmaniacs.service.ranking.RankingService;
import com.allefen.core_sportmaniacs.service.user.AppUserService;
import com.allefen.view_rankings.service.AnalyticsService;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class MainActivity_MembersInjector implements MembersInjector<MainActivity> {
  private final Provider<RankingService> rankingServiceProvider;

  private final Provider<RaceService> raceServiceProvider;

  private final Provider<AnalyticsService> analyticsServiceProvider;

  private final Provider<AppUserService> appUserServiceProvider;

  public MainActivity_MembersInjector(Provider<RankingService> rankingServiceProvider,
      Provider<RaceService> raceServiceProvider,
      Provider<AnalyticsService> analyticsServiceProvider,
      Provider<AppUserService> appUserServiceProvider) {
    this.rankingServiceProvider = rankingServiceProvider;
    this.raceServiceProvider = raceServiceProvider;
    this.analyticsServiceProvider = analyticsServiceProvider;
    this.appUserServiceProvider = appUserServiceProvider;
  }

  /**
   * Factory equivalent to the constructor, returning the injector typed as the MembersInjector
   * interface.
   */
  public static MembersInjector<MainActivity> create(
      Provider<RankingService> rankingServiceProvider,
      Provider<RaceService> raceServiceProvider,
      Provider<AnalyticsService> analyticsServiceProvider,
      Provider<AppUserService> appUserServiceProvider) {
    return new MainActivity_MembersInjector(rankingServiceProvider, raceServiceProvider,
        analyticsServiceProvider, appUserServiceProvider);
  }

  @Override
  public void injectMembers(MainActivity instance) {
    // get() is called on each injection; whether that yields a fresh instance or a shared one
    // depends on the provider's scope.
    injectRankingService(instance, rankingServiceProvider.get());
    injectRaceService(instance, raceServiceProvider.get());
    injectAnalyticsService(instance, analyticsServiceProvider.get());
    injectAppUserService(instance, appUserServiceProvider.get());
  }

  /**
   * Direct assignment with no null check, so passing null leaves the field null.
   */
  public static void injectRankingService(MainActivity instance, RankingService rankingService) {
    instance.rankingService = rankingService;
  }

  public static void injectRaceService(MainActivity instance, RaceService raceService) {
    instance.raceService = raceService;
  }

  public static void injectAnalyticsService(MainActivity instance,
      AnalyticsService analyticsService) {
    instance.analyticsService = analyticsService;
  }

  public static void injectAppUserService(MainActivity instance, AppUserService appUserService) {
    instance.appUserService = appUserService;
  }
}
