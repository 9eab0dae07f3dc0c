/*
 * Fills the six service fields of an ActivityUserRacing by pulling one value from each of six
 * javax.inject Providers and assigning it directly. The providers are fixed at construction,
 * either through the constructor or the static create factory. Each injectMembers call then reads
 * every provider once, in a fixed order. The public static inject methods let a caller set any
 * single field with a value it already holds, skipping the providers.
 */
package com.allefen.view_live.view;

import com.allefen.core_copernico.service.athlete.AthleteService;
import com.allefen.core_copernico.service.race.RaceService;
import com.allefen.core_copernico.service.socket.SocketService;
import com.allefen.core_sportmaniacs.service.user.AppUserService;
import com.allefen.view_commons.service.assets.AssetsService;
import com.allefen.view_live.service.analytics.AnalyticsService;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class ActivityUserRacing_MembersInjector implements MembersInjector<ActivityUserRacing> {
  /**
   * Each provider is held rather than resolved, so get() is deferred until injectMembers runs and
   * is repeated for every activity injected.
   */
  private final Provider<RaceService> raceServiceProvider;

  private final Provider<AppUserService> appUserServiceProvider;

  private final Provider<AthleteService> athleteServiceProvider;

  private final Provider<SocketService> socketServiceProvider;

  private final Provider<AssetsService> assetsServiceProvider;

  private final Provider<AnalyticsService> analyticsServiceProvider;

  /**
   * Stores the providers as given without checking them, so a null provider only fails later, when
   * injectMembers calls get() on it.
   */
  public ActivityUserRacing_MembersInjector(Provider<RaceService> raceServiceProvider,
      Provider<AppUserService> appUserServiceProvider,
      Provider<AthleteService> athleteServiceProvider,
      Provider<SocketService> socketServiceProvider,
      Provider<AssetsService> assetsServiceProvider,
      Provider<AnalyticsService> analyticsServiceProvider) {
    this.raceServiceProvider = raceServiceProvider;
    this.appUserServiceProvider = appUserServiceProvider;
    this.athleteServiceProvider = athleteServiceProvider;
    this.socketServiceProvider = socketServiceProvider;
    this.assetsServiceProvider = assetsServiceProvider;
    this.analyticsServiceProvider = analyticsServiceProvider;
  }

  /**
   * Returns the injector through the MembersInjector interface, so callers depend only on
   * injectMembers rather than on this class.
   */
  public static MembersInjector<ActivityUserRacing> create(
      Provider<RaceService> raceServiceProvider,
      Provider<AppUserService> appUserServiceProvider,
      Provider<AthleteService> athleteServiceProvider,
      Provider<SocketService> socketServiceProvider,
      Provider<AssetsService> assetsServiceProvider,
      Provider<AnalyticsService> analyticsServiceProvider) {
    return new ActivityUserRacing_MembersInjector(raceServiceProvider, appUserServiceProvider, athleteServiceProvider, socketServiceProvider, assetsServiceProvider, analyticsServiceProvider);
  }

  @Override
  public void injectMembers(ActivityUserRacing instance) {
    // Fields are set in declaration order; if a provider throws, the fields set before it keep
    // their values and the later ones stay unassigned.
    injectRaceService(instance, raceServiceProvider.get());
    injectAppUserService(instance, appUserServiceProvider.get());
    injectAthleteService(instance, athleteServiceProvider.get());
    injectSocketService(instance, socketServiceProvider.get());
    injectAssetsService(instance, assetsServiceProvider.get());
    injectAnalyticsService(instance, analyticsServiceProvider.get());
  }

  /**
   * Assigns straight to the field, so ActivityUserRacing must declare it with at least package
   * access in this package.
   */
  public static void injectRaceService(ActivityUserRacing instance, RaceService raceService) {
    instance.raceService = raceService;
  }

  public static void injectAppUserService(ActivityUserRacing instance,
      AppUserService appUserService) {
    instance.appUserService = appUserService;
  }

  public static void injectAthleteService(ActivityUserRacing instance,
      AthleteService athleteService) {
    instance.athleteService = athleteService;
  }

  public static void injectSocketService(ActivityUserRacing instance,
      SocketService socketService) {
    instance.socketService = socketService;
  }

  public static void injectAssetsService(ActivityUserRacing instance,
      AssetsService assetsService) {
    instance.assetsService = assetsService;
  }

  /**
   * Like the other setters, it overwrites any value already in the field, so calling it after
   * injectMembers replaces the injected service.
   */
  public static void injectAnalyticsService(ActivityUserRacing instance,
      AnalyticsService analyticsService) {
    instance.analyticsService = analyticsService;
  }
}
