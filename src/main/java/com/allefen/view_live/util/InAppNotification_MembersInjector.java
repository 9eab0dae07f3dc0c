/*
 * Fills InAppNotification's three injected fields from providers. The constructor or create stores
 * one provider each for RaceService, AthleteService and PhotoService. injectMembers then takes one
 * instance from each provider per call and writes them in that order. The static inject methods
 * let a caller set one field alone. They reach the package-visible fields directly, which ties
 * this class to InAppNotification's package.
 */
package com.allefen.view_live.util;

import com.allefen.core_copernico.service.athlete.AthleteService;
import com.allefen.core_copernico.service.photo.PhotoService;
import com.allefen.core_copernico.service.race.RaceService;

import dagger.MembersInjector;

import javax.inject.Provider;

@SuppressWarnings({
        "unchecked",
        "rawtypes"
})
public final class InAppNotification_MembersInjector implements MembersInjector<InAppNotification> {
  private final Provider<RaceService> raceServiceProvider;

  private final Provider<AthleteService> athleteServiceProvider;

  private final Provider<PhotoService> photoServiceProvider;

  public InAppNotification_MembersInjector(
      Provider<RaceService> raceServiceProvider,
      Provider<AthleteService> athleteServiceProvider,
      Provider<PhotoService> photoServiceProvider) {
    this.raceServiceProvider = raceServiceProvider;
    this.athleteServiceProvider = athleteServiceProvider;
    this.photoServiceProvider = photoServiceProvider;
  }

  public static MembersInjector<InAppNotification> create(
      Provider<RaceService> raceServiceProvider,
      Provider<AthleteService> athleteServiceProvider,
      Provider<PhotoService> photoServiceProvider) {
    return new InAppNotification_MembersInjector(raceServiceProvider, athleteServiceProvider, photoServiceProvider);
  }

  @Override
  public void injectMembers(InAppNotification instance) {
    // Each get happens on every injection, so whether instances are shared depends on the
    // providers' own scope.
    injectRaceService(instance, raceServiceProvider.get());
    injectAthleteService(instance, athleteServiceProvider.get());
    injectPhotoService(instance, photoServiceProvider.get());
  }

  // Assigns without any null check, so a null passed here ends up in the field.
  public static void injectRaceService(InAppNotification instance, RaceService raceService) {
    instance.raceService = raceService;
  }

  public static void injectAthleteService(InAppNotification instance, AthleteService athleteService) {
    instance.athleteService = athleteService;
  }

  public static void injectPhotoService(InAppNotification instance, PhotoService photoService) {
    instance.photoService = photoService;
  }
}
