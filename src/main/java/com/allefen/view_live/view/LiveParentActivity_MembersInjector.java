/*
 * Copies service objects from Dagger providers into the fields of a LiveParentActivity. A
 * component builds one injector through create with eight providers, then calls injectMembers for
 * each activity; that method calls get on every provider once, in a fixed order, and passes each
 * result to a static setter that assigns one field. The static setters can also be called alone to
 * set a single field. Two distinct RaceService types are injected: the core_copernico one into
 * raceService and the core_sportmaniacs one into smRaceService.
 */
package com.allefen.view_live.view;

import com.allefen.core_copernico.service.athlete.AthleteLocationService;
import com.allefen.core_copernico.service.athlete.AthleteService;
import com.allefen.core_copernico.service.photo.PhotoService;
import com.allefen.core_copernico.service.race.RaceService;
import com.allefen.view_commons.service.assets.AssetsService;
import com.allefen.view_live.service.analytics.AnalyticsService;
import com.allefen.view_live.service.twitter.TwitterService;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class LiveParentActivity_MembersInjector implements MembersInjector<LiveParentActivity> {
  private final Provider<AnalyticsService> analyticsServiceProvider;

  private final Provider<AthleteLocationService> athleteLocationServiceProvider;

  private final Provider<TwitterService> twitterServiceProvider;

  private final Provider<RaceService> raceServiceProvider;

  private final Provider<PhotoService> photoServiceProvider;

  private final Provider<AthleteService> athleteServiceProvider;

  private final Provider<AssetsService> assetsServiceProvider;

  /**
   * Fully qualified because the simple name RaceService is already taken by the core_copernico
   * import, so this provider feeds a different type into smRaceService.
   */
  private final Provider<com.allefen.core_sportmaniacs.service.race.RaceService> smRaceServiceProvider;

  /**
   * Only stores the providers; nothing is resolved until injectMembers runs, so a provider whose
   * dependencies are not ready yet can still be passed here.
   */
  public LiveParentActivity_MembersInjector(
      Provider<AnalyticsService> analyticsServiceProvider,
      Provider<AthleteLocationService> athleteLocationServiceProvider,
      Provider<TwitterService> twitterServiceProvider, Provider<RaceService> raceServiceProvider,
      Provider<PhotoService> photoServiceProvider, Provider<AthleteService> athleteServiceProvider,
      Provider<AssetsService> assetsServiceProvider,
      Provider<com.allefen.core_sportmaniacs.service.race.RaceService> smRaceServiceProvider) {
    this.analyticsServiceProvider = analyticsServiceProvider;
    this.athleteLocationServiceProvider = athleteLocationServiceProvider;
    this.twitterServiceProvider = twitterServiceProvider;
    this.raceServiceProvider = raceServiceProvider;
    this.photoServiceProvider = photoServiceProvider;
    this.athleteServiceProvider = athleteServiceProvider;
    this.assetsServiceProvider = assetsServiceProvider;
    this.smRaceServiceProvider = smRaceServiceProvider;
  }

  /**
   * Arguments go to the constructor in the same positions; swapping two providers of the same
   * generic type (for example the two RaceService types are distinct, but AthleteService and
   * AthleteLocationService are not interchangeable) would fail to compile only where the types
   * differ.
   */
  public static MembersInjector<LiveParentActivity> create(
      Provider<AnalyticsService> analyticsServiceProvider,
      Provider<AthleteLocationService> athleteLocationServiceProvider,
      Provider<TwitterService> twitterServiceProvider, Provider<RaceService> raceServiceProvider,
      Provider<PhotoService> photoServiceProvider, Provider<AthleteService> athleteServiceProvider,
      Provider<AssetsService> assetsServiceProvider,
      Provider<com.allefen.core_sportmaniacs.service.race.RaceService> smRaceServiceProvider) {
    return new LiveParentActivity_MembersInjector(analyticsServiceProvider, athleteLocationServiceProvider, twitterServiceProvider, raceServiceProvider, photoServiceProvider, athleteServiceProvider, assetsServiceProvider, smRaceServiceProvider);
  }

  /**
   * Values from get are not kept in this injector, so calling injectMembers a second time asks
   * every provider again and overwrites all eight fields.
   */
  @Override
  public void injectMembers(LiveParentActivity instance) {
    // If a provider throws, the fields assigned after it keep their previous values; the order
    // here decides which fields are already set at that point.
    injectAnalyticsService(instance, analyticsServiceProvider.get());
    injectAthleteLocationService(instance, athleteLocationServiceProvider.get());
    injectTwitterService(instance, twitterServiceProvider.get());
    injectRaceService(instance, raceServiceProvider.get());
    injectPhotoService(instance, photoServiceProvider.get());
    injectAthleteService(instance, athleteServiceProvider.get());
    injectAssetsService(instance, assetsServiceProvider.get());
    injectSmRaceService(instance, smRaceServiceProvider.get());
  }

  /**
   * The setters assign directly with no null check, so a null from a provider is stored as is; the
   * target fields cannot be private since they are written from outside the activity.
   */
  public static void injectAnalyticsService(LiveParentActivity instance,
      AnalyticsService analyticsService) {
    instance.analyticsService = analyticsService;
  }

  public static void injectAthleteLocationService(LiveParentActivity instance,
      AthleteLocationService athleteLocationService) {
    instance.athleteLocationService = athleteLocationService;
  }

  public static void injectTwitterService(LiveParentActivity instance,
      TwitterService twitterService) {
    instance.twitterService = twitterService;
  }

  public static void injectRaceService(LiveParentActivity instance, RaceService raceService) {
    instance.raceService = raceService;
  }

  public static void injectPhotoService(LiveParentActivity instance, PhotoService photoService) {
    instance.photoService = photoService;
  }

  public static void injectAthleteService(LiveParentActivity instance,
      AthleteService athleteService) {
    instance.athleteService = athleteService;
  }

  public static void injectAssetsService(LiveParentActivity instance,
      AssetsService assetsService) {
    instance.assetsService = assetsService;
  }

  /**
   * Writes smRaceService, not raceService; the two fields hold different RaceService types and
   * must not be confused.
   */
  public static void injectSmRaceService(LiveParentActivity instance,
      com.allefen.core_sportmaniacs.service.race.RaceService smRaceService) {
    instance.smRaceService = smRaceService;
  }
}
