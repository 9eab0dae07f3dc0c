/*
 * Fills the race and athlete service fields of an ActivityEmergenciesComplete from two providers.
 * The constructor or create stores the providers. injectMembers then pulls one value from each,
 * race service first, and hands it to the matching static setter, which writes the field directly,
 * so both fields must be visible to this package.
 */
package com.allefen.view_live.view;

import com.allefen.core_copernico.service.athlete.AthleteService;
import com.allefen.core_copernico.service.race.RaceService;

import dagger.MembersInjector;

import javax.inject.Provider;

@SuppressWarnings({
        "unchecked",
        "rawtypes"
})
public final class ActivityEmergenciesComplete_MembersInjector implements MembersInjector<ActivityEmergenciesComplete> {
  private final Provider<RaceService> raceServiceProvider;

  private final Provider<AthleteService> athleteServiceProvider;

  public ActivityEmergenciesComplete_MembersInjector(
      Provider<RaceService> raceServiceProvider,
      Provider<AthleteService> athleteServiceProvider) {
    this.raceServiceProvider = raceServiceProvider;
    this.athleteServiceProvider = athleteServiceProvider;
  }

  public static MembersInjector<ActivityEmergenciesComplete> create(
      Provider<RaceService> raceServiceProvider,
      Provider<AthleteService> athleteServiceProvider) {
    return new ActivityEmergenciesComplete_MembersInjector(raceServiceProvider, athleteServiceProvider);
  }

  @Override
  public void injectMembers(ActivityEmergenciesComplete instance) {
    // Each call asks the provider again, so whether two injections share one instance depends on
    // how the provider is scoped.
    injectRaceService(instance, raceServiceProvider.get());
    injectAthleteService(instance, athleteServiceProvider.get());
  }

  public static void injectRaceService(ActivityEmergenciesComplete instance, RaceService raceService) {
    instance.raceService = raceService;
  }

  public static void injectAthleteService(ActivityEmergenciesComplete instance, AthleteService athleteService) {
    instance.athleteService = athleteService;
  }
}
