/*
 * Copies four services from Dagger providers into a FragmentClassificationAthleteExtended. A
 * component builds the injector through create, then calls injectMembers for each fragment, which
 * calls get once on each provider and passes the result to a static setter that assigns one field.
 * The order is athlete, race, analytics, socket. The static setters can also be used alone to set
 * one field.
 */
package com.allefen.view_live.view.fragments;

import com.allefen.core_copernico.service.athlete.AthleteService;
import com.allefen.core_copernico.service.race.RaceService;
import com.allefen.core_copernico.service.socket.SocketService;
import com.allefen.view_live.service.analytics.AnalyticsService;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class FragmentClassificationAthleteExtended_MembersInjector implements MembersInjector<FragmentClassificationAthleteExtended> {
  private final Provider<AthleteService> athleteServiceProvider;

  private final Provider<RaceService> raceServiceProvider;

  private final Provider<AnalyticsService> analyticsServiceProvider;

  private final Provider<SocketService> socketServiceProvider;

  /**
   * Stores the providers without calling them; services are obtained only when injectMembers runs.
   */
  public FragmentClassificationAthleteExtended_MembersInjector(
      Provider<AthleteService> athleteServiceProvider,
      Provider<RaceService> raceServiceProvider,
      Provider<AnalyticsService> analyticsServiceProvider,
      Provider<SocketService> socketServiceProvider) {
    this.athleteServiceProvider = athleteServiceProvider;
    this.raceServiceProvider = raceServiceProvider;
    this.analyticsServiceProvider = analyticsServiceProvider;
    this.socketServiceProvider = socketServiceProvider;
  }

  /**
   * Arguments are forwarded in the same order to the constructor.
   */
  public static MembersInjector<FragmentClassificationAthleteExtended> create(
      Provider<AthleteService> athleteServiceProvider,
      Provider<RaceService> raceServiceProvider,
      Provider<AnalyticsService> analyticsServiceProvider,
      Provider<SocketService> socketServiceProvider) {
    return new FragmentClassificationAthleteExtended_MembersInjector(athleteServiceProvider, raceServiceProvider, analyticsServiceProvider, socketServiceProvider);
  }

  /**
   * Nothing is cached between calls, so each call fetches from all four providers again and
   * overwrites the fields; if one get throws, the fields after it in this order stay as they were.
   */
  @Override
  public void injectMembers(FragmentClassificationAthleteExtended instance) {
    injectAthleteService(instance, athleteServiceProvider.get());
    injectRaceService(instance, raceServiceProvider.get());
    injectAnalyticsService(instance, analyticsServiceProvider.get());
    injectSocketService(instance, socketServiceProvider.get());
  }

  /**
   * The setters assign the field directly with no null check, so a null value is stored unchanged.
   */
  public static void injectAthleteService(FragmentClassificationAthleteExtended instance,
      AthleteService athleteService) {
    instance.athleteService = athleteService;
  }

  public static void injectRaceService(FragmentClassificationAthleteExtended instance,
      RaceService raceService) {
    instance.raceService = raceService;
  }

  public static void injectAnalyticsService(FragmentClassificationAthleteExtended instance,
      AnalyticsService analyticsService) {
    instance.analyticsService = analyticsService;
  }

  /**
   * socketService is assigned last, so it is the only field not yet set if an earlier get fails.
   */
  public static void injectSocketService(FragmentClassificationAthleteExtended instance,
      SocketService socketService) {
    instance.socketService = socketService;
  }
}
