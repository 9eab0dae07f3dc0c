/*
 * Sets the athlete service, race service and preferences fields of an ActivityEmergencies from
 * three providers held since construction. injectMembers fetches one value per provider, in the
 * order athlete, race, preferences. It passes each value to a static setter that assigns the field
 * directly. The static setters can also be called on their own to put in a chosen value for a
 * single field.
 */
package com.allefen.view_live.view;

import com.allefen.core_copernico.datastore.preferences.CopernicoPrefs_;
import com.allefen.core_copernico.service.athlete.AthleteService;
import com.allefen.core_copernico.service.race.RaceService;

import dagger.MembersInjector;

import javax.inject.Provider;

@SuppressWarnings({
        "unchecked",
        "rawtypes"
})
public final class ActivityEmergencies_MembersInjector implements MembersInjector<ActivityEmergencies> {
  private final Provider<AthleteService> athleteServiceProvider;

  private final Provider<RaceService> raceServiceProvider;

  private final Provider<CopernicoPrefs_> myPrefsProvider;

  public ActivityEmergencies_MembersInjector(
      Provider<AthleteService> athleteServiceProvider,
      Provider<RaceService> raceServiceProvider,
      Provider<CopernicoPrefs_> myPrefsProvider) {
    this.athleteServiceProvider = athleteServiceProvider;
    this.raceServiceProvider = raceServiceProvider;
    this.myPrefsProvider = myPrefsProvider;
  }

  public static MembersInjector<ActivityEmergencies> create(
      Provider<AthleteService> athleteServiceProvider,
      Provider<RaceService> raceServiceProvider,
      Provider<CopernicoPrefs_> myPrefsProvider) {
    return new ActivityEmergencies_MembersInjector(athleteServiceProvider, raceServiceProvider, myPrefsProvider);
  }

  @Override
  public void injectMembers(ActivityEmergencies instance) {
    // Provider.get runs at injection time, not at construction. A provider that throws surfaces
    // here and leaves the fields after it unset.
    injectAthleteService(instance, athleteServiceProvider.get());
    injectRaceService(instance, raceServiceProvider.get());
    injectMyPrefs(instance, myPrefsProvider.get());
  }

  public static void injectAthleteService(ActivityEmergencies instance, AthleteService athleteService) {
    instance.athleteService = athleteService;
  }

  public static void injectRaceService(ActivityEmergencies instance, RaceService raceService) {
    instance.raceService = raceService;
  }

  // Writes straight to the package-visible myPrefs field; a null from the provider is stored as
  // is, with no check.
  public static void injectMyPrefs(ActivityEmergencies instance, CopernicoPrefs_ myPrefs) {
    instance.myPrefs = myPrefs;
  }
}
