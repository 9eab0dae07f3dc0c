/*
 * Dagger members injector that fills the service and preference fields of an
 * ActivitySelectAthlete. It holds one Provider per dependency, and injectMembers takes a value
 * from each. The first eight values go through the static setters of
 * LiveParentActivity_MembersInjector, and the last two through this class's own setters. Two
 * separate AthleteService providers are kept: one feeds the parent injector's setter and the other
 * feeds injectAthleteService here, so each assignment gets whatever its own provider returns.
 */
package com.allefen.view_live.view;

import com.allefen.core_copernico.datastore.preferences.CopernicoPrefs_;
import com.allefen.core_copernico.service.athlete.AthleteLocationService;
import com.allefen.core_copernico.service.athlete.AthleteService;
import com.allefen.core_copernico.service.photo.PhotoService;
import com.allefen.core_copernico.service.race.RaceService;
import com.allefen.view_commons.service.assets.AssetsService;
import com.allefen.view_live.service.analytics.AnalyticsService;
import com.allefen.view_live.service.twitter.TwitterService;

import dagger.MembersInjector;

import javax.inject.Provider;

@SuppressWarnings({
        "unchecked",
        "rawtypes"
})
public final class ActivitySelectAthlete_MembersInjector implements MembersInjector<ActivitySelectAthlete> {
  // Providers are held rather than values, so every injectMembers call asks them again; their
  // scoping decides whether the same instance comes back.
  private final Provider<AnalyticsService> analyticsServiceProvider;

  private final Provider<AthleteLocationService> athleteLocationServiceProvider;

  private final Provider<TwitterService> twitterServiceProvider;

  private final Provider<RaceService> raceServiceProvider;

  private final Provider<PhotoService> photoServiceProvider;

  private final Provider<AthleteService> athleteServiceProvider;

  private final Provider<AssetsService> assetsServiceProvider;

  // Fully qualified to tell this race service apart from the imported RaceService of the other
  // package.
  private final Provider<com.allefen.core_sportmaniacs.service.race.RaceService> smRaceServiceProvider;

  // Second AthleteService provider, used only by this class's injectAthleteService and not by the
  // parent-level setter.
  private final Provider<AthleteService> athleteServiceProvider2;

  private final Provider<CopernicoPrefs_> myPrefsProvider;

  public ActivitySelectAthlete_MembersInjector(
      Provider<AnalyticsService> analyticsServiceProvider,
      Provider<AthleteLocationService> athleteLocationServiceProvider,
      Provider<TwitterService> twitterServiceProvider,
      Provider<RaceService> raceServiceProvider,
      Provider<PhotoService> photoServiceProvider,
      Provider<AthleteService> athleteServiceProvider,
      Provider<AssetsService> assetsServiceProvider,
      Provider<com.allefen.core_sportmaniacs.service.race.RaceService> smRaceServiceProvider,
      Provider<AthleteService> athleteServiceProvider2,
      Provider<CopernicoPrefs_> myPrefsProvider) {
    this.analyticsServiceProvider = analyticsServiceProvider;
    this.athleteLocationServiceProvider = athleteLocationServiceProvider;
    this.twitterServiceProvider = twitterServiceProvider;
    this.raceServiceProvider = raceServiceProvider;
    this.photoServiceProvider = photoServiceProvider;
    this.athleteServiceProvider = athleteServiceProvider;
    this.assetsServiceProvider = assetsServiceProvider;
    this.smRaceServiceProvider = smRaceServiceProvider;
    this.athleteServiceProvider2 = athleteServiceProvider2;
    this.myPrefsProvider = myPrefsProvider;
  }

  // Static factory that does the same as the constructor; the arguments must be in the
  // constructor's order.
  public static MembersInjector<ActivitySelectAthlete> create(
      Provider<AnalyticsService> analyticsServiceProvider,
      Provider<AthleteLocationService> athleteLocationServiceProvider,
      Provider<TwitterService> twitterServiceProvider,
      Provider<RaceService> raceServiceProvider,
      Provider<PhotoService> photoServiceProvider,
      Provider<AthleteService> athleteServiceProvider,
      Provider<AssetsService> assetsServiceProvider,
      Provider<com.allefen.core_sportmaniacs.service.race.RaceService> smRaceServiceProvider,
      Provider<AthleteService> athleteServiceProvider2,
      Provider<CopernicoPrefs_> myPrefsProvider) {
    return new ActivitySelectAthlete_MembersInjector(analyticsServiceProvider, athleteLocationServiceProvider, twitterServiceProvider, raceServiceProvider, photoServiceProvider, athleteServiceProvider, assetsServiceProvider, smRaceServiceProvider, athleteServiceProvider2, myPrefsProvider);
  }

  @Override
  public void injectMembers(ActivitySelectAthlete instance) {
    // Order of assignment: the eight parent-level setters first, then the two declared in this
    // class.
    LiveParentActivity_MembersInjector.injectAnalyticsService(instance, analyticsServiceProvider.get());
    LiveParentActivity_MembersInjector.injectAthleteLocationService(instance, athleteLocationServiceProvider.get());
    LiveParentActivity_MembersInjector.injectTwitterService(instance, twitterServiceProvider.get());
    LiveParentActivity_MembersInjector.injectRaceService(instance, raceServiceProvider.get());
    LiveParentActivity_MembersInjector.injectPhotoService(instance, photoServiceProvider.get());
    LiveParentActivity_MembersInjector.injectAthleteService(instance, athleteServiceProvider.get());
    LiveParentActivity_MembersInjector.injectAssetsService(instance, assetsServiceProvider.get());
    LiveParentActivity_MembersInjector.injectSmRaceService(instance, smRaceServiceProvider.get());
    // Writes athleteService as seen from ActivitySelectAthlete; if that is the same field the
    // parent setter just filled, this later value wins.
    injectAthleteService(instance, athleteServiceProvider2.get());
    injectMyPrefs(instance, myPrefsProvider.get());
  }

  // Plain field assignment that can be called without any Provider.
  public static void injectAthleteService(ActivitySelectAthlete instance, AthleteService athleteService) {
    instance.athleteService = athleteService;
  }

  public static void injectMyPrefs(ActivitySelectAthlete instance, CopernicoPrefs_ myPrefs) {
    instance.myPrefs = myPrefs;
  }
}
