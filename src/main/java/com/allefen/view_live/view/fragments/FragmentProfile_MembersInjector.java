/*
 * Dagger members injector that fills six service and preferences fields of a FragmentProfile. The
 * constructor keeps each Provider. injectMembers asks each provider for a value and assigns it
 * through the matching static inject method, in the order the fields are declared. The static
 * inject methods write the fields directly, so those fields must be visible within this package,
 * and each method can also be called alone to set one dependency.
 */
package com.allefen.view_live.view.fragments;

import com.allefen.core_copernico.datastore.preferences.CopernicoPrefs_;
import com.allefen.core_copernico.service.athlete.AthleteService;
import com.allefen.core_copernico.service.photo.PhotoService;
import com.allefen.core_copernico.service.race.RaceService;
import com.allefen.core_sportmaniacs.service.user.AppUserService;
import com.allefen.view_live.service.analytics.AnalyticsService;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class FragmentProfile_MembersInjector implements MembersInjector<FragmentProfile> {
  private final Provider<CopernicoPrefs_> myPrefsProvider;

  /**
   * This AthleteService comes from the core_copernico package, unlike the one injected into
   * FragmentResults and FragmentResultsExt.
   */
  private final Provider<AthleteService> athleteServiceProvider;

  private final Provider<RaceService> raceServiceProvider;

  private final Provider<AppUserService> appUserServiceProvider;

  private final Provider<AnalyticsService> analyticsServiceProvider;

  private final Provider<PhotoService> photoServiceProvider;

  public FragmentProfile_MembersInjector(
      Provider<CopernicoPrefs_> myPrefsProvider,
      Provider<AthleteService> athleteServiceProvider,
      Provider<RaceService> raceServiceProvider,
      Provider<AppUserService> appUserServiceProvider,
      Provider<AnalyticsService> analyticsServiceProvider,
      Provider<PhotoService> photoServiceProvider) {
    this.myPrefsProvider = myPrefsProvider;
    this.athleteServiceProvider = athleteServiceProvider;
    this.raceServiceProvider = raceServiceProvider;
    this.appUserServiceProvider = appUserServiceProvider;
    this.analyticsServiceProvider = analyticsServiceProvider;
    this.photoServiceProvider = photoServiceProvider;
  }

  /**
   * Returns the injector typed as the Dagger interface. The arguments are passed straight to the
   * constructor in the same order.
   */
  public static MembersInjector<FragmentProfile> create(
      Provider<CopernicoPrefs_> myPrefsProvider,
      Provider<AthleteService> athleteServiceProvider,
      Provider<RaceService> raceServiceProvider,
      Provider<AppUserService> appUserServiceProvider,
      Provider<AnalyticsService> analyticsServiceProvider,
      Provider<PhotoService> photoServiceProvider) {
    return new FragmentProfile_MembersInjector(
        myPrefsProvider,
        athleteServiceProvider,
        raceServiceProvider,
        appUserServiceProvider,
        analyticsServiceProvider,
        photoServiceProvider);
  }

  @Override
  public void injectMembers(FragmentProfile instance) {
    // Provider.get is called once per field on every injection, so whether an instance is shared
    // between fragments depends on how each provider is bound. Nothing is null-checked: a null
    // provider throws here, and a null value is stored as it is.
    injectMyPrefs(instance, myPrefsProvider.get());
    injectAthleteService(instance, athleteServiceProvider.get());
    injectRaceService(instance, raceServiceProvider.get());
    injectAppUserService(instance, appUserServiceProvider.get());
    injectAnalyticsService(instance, analyticsServiceProvider.get());
    injectPhotoService(instance, photoServiceProvider.get());
  }

  public static void injectMyPrefs(FragmentProfile instance, CopernicoPrefs_ myPrefs) {
    // Plain field write with no check. A later call replaces the previous value.
    instance.myPrefs = myPrefs;
  }

  public static void injectAthleteService(FragmentProfile instance, AthleteService athleteService) {
    instance.athleteService = athleteService;
  }

  public static void injectRaceService(FragmentProfile instance, RaceService raceService) {
    instance.raceService = raceService;
  }

  public static void injectAppUserService(FragmentProfile instance, AppUserService appUserService) {
    instance.appUserService = appUserService;
  }

  public static void injectAnalyticsService(FragmentProfile instance,
      AnalyticsService analyticsService) {
    instance.analyticsService = analyticsService;
  }

  public static void injectPhotoService(FragmentProfile instance, PhotoService photoService) {
    instance.photoService = photoService;
  }
}
