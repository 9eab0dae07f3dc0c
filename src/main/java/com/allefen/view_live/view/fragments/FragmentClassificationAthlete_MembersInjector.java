/*
 * Copies five services from Dagger providers into a FragmentClassificationAthlete. A component
 * builds the injector through create, then calls injectMembers for each fragment; that method
 * calls get once on each provider and passes the result to a static setter that assigns one field,
 * in the order athlete, race, analytics, socket, athlete location. It takes the same four
 * providers as the extended classification injector plus an AthleteLocationService provider. The
 * static setters can also be called alone to set one field.
 */
package com.allefen.view_live.view.fragments;

import com.allefen.core_copernico.service.athlete.AthleteLocationService;
import com.allefen.core_copernico.service.athlete.AthleteService;
import com.allefen.core_copernico.service.race.RaceService;
import com.allefen.core_copernico.service.socket.SocketService;
import com.allefen.view_live.service.analytics.AnalyticsService;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class FragmentClassificationAthlete_MembersInjector implements MembersInjector<FragmentClassificationAthlete> {
  private final Provider<AthleteService> athleteServiceProvider;

  private final Provider<RaceService> raceServiceProvider;

  private final Provider<AnalyticsService> analyticsServiceProvider;

  private final Provider<SocketService> socketServiceProvider;

  /**
   * The extra provider compared with the extended classification fragment; it feeds
   * athleteLocationService.
   */
  private final Provider<AthleteLocationService> athleteLocationServiceProvider;

  /**
   * Only stores the providers; no service is requested until injectMembers.
   */
  public FragmentClassificationAthlete_MembersInjector(
      Provider<AthleteService> athleteServiceProvider,
      Provider<RaceService> raceServiceProvider,
      Provider<AnalyticsService> analyticsServiceProvider,
      Provider<SocketService> socketServiceProvider,
      Provider<AthleteLocationService> athleteLocationServiceProvider) {
    this.athleteServiceProvider = athleteServiceProvider;
    this.raceServiceProvider = raceServiceProvider;
    this.analyticsServiceProvider = analyticsServiceProvider;
    this.socketServiceProvider = socketServiceProvider;
    this.athleteLocationServiceProvider = athleteLocationServiceProvider;
  }

  /**
   * Parameter order must match the constructor, which places the AthleteLocationService provider
   * last.
   */
  public static MembersInjector<FragmentClassificationAthlete> create(
      Provider<AthleteService> athleteServiceProvider,
      Provider<RaceService> raceServiceProvider,
      Provider<AnalyticsService> analyticsServiceProvider,
      Provider<SocketService> socketServiceProvider,
      Provider<AthleteLocationService> athleteLocationServiceProvider) {
    return new FragmentClassificationAthlete_MembersInjector(athleteServiceProvider, raceServiceProvider, analyticsServiceProvider, socketServiceProvider, athleteLocationServiceProvider);
  }

  /**
   * Each call asks every provider again and overwrites all five fields; if one get throws, the
   * fields later in this order keep their old values.
   */
  @Override
  public void injectMembers(FragmentClassificationAthlete instance) {
    injectAthleteService(instance, athleteServiceProvider.get());
    injectRaceService(instance, raceServiceProvider.get());
    injectAnalyticsService(instance, analyticsServiceProvider.get());
    injectSocketService(instance, socketServiceProvider.get());
    // athleteLocationService is set last, so the other four fields are already assigned by the
    // time its provider is asked.
    injectAthleteLocationService(instance, athleteLocationServiceProvider.get());
  }

  /**
   * Direct field assignment with no null check; a null passed here is stored as is.
   */
  public static void injectAthleteService(FragmentClassificationAthlete instance,
      AthleteService athleteService) {
    instance.athleteService = athleteService;
  }

  public static void injectRaceService(FragmentClassificationAthlete instance,
      RaceService raceService) {
    instance.raceService = raceService;
  }

  public static void injectAnalyticsService(FragmentClassificationAthlete instance,
      AnalyticsService analyticsService) {
    instance.analyticsService = analyticsService;
  }

  public static void injectSocketService(FragmentClassificationAthlete instance,
      SocketService socketService) {
    instance.socketService = socketService;
  }

  /**
   * Present only in this injector, not in the extended classification one, so code moved between
   * the two fragments cannot rely on athleteLocationService being set.
   */
  public static void injectAthleteLocationService(FragmentClassificationAthlete instance,
      AthleteLocationService athleteLocationService) {
    instance.athleteLocationService = athleteLocationService;
  }
}
