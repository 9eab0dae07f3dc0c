/*
 * Fills the service and preference fields of an ActivityMap from sixteen providers supplied at
 * construction. injectMembers hands the first eight to LiveParentActivity_MembersInjector's static
 * setters and the last eight to this class's own setters, which assign ActivityMap fields
 * directly. Providers are read only during injectMembers. There are two TwitterService providers
 * and two RaceService providers: one of each feeds a LiveParentActivity setter and the other feeds
 * a setter here. The order of providers in the constructor, in create and in the fields must stay
 * the same.
 */
package com.allefen.view_live.view;

import com.allefen.core_copernico.datastore.preferences.CopernicoPrefs_;
import com.allefen.core_copernico.service.athlete.AthleteLocationService;
import com.allefen.core_copernico.service.athlete.AthleteService;
import com.allefen.core_copernico.service.map.IMapService;
import com.allefen.core_copernico.service.photo.PhotoService;
import com.allefen.core_copernico.service.race.RaceService;
import com.allefen.core_copernico.service.socket.SocketService;
import com.allefen.core_copernico.service.subscription.SubscriptionService;
import com.allefen.core_sportmaniacs.service.user.AppUserService;
import com.allefen.view_commons.service.assets.AssetsService;
import com.allefen.view_live.service.analytics.AnalyticsService;
import com.allefen.view_live.service.twitter.TwitterService;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class ActivityMap_MembersInjector implements MembersInjector<ActivityMap> {
  private final Provider<AnalyticsService> analyticsServiceProvider;

  private final Provider<AthleteLocationService> athleteLocationServiceProvider;

  private final Provider<TwitterService> twitterServiceProvider;

  private final Provider<RaceService> raceServiceProvider;

  private final Provider<PhotoService> photoServiceProvider;

  private final Provider<AthleteService> athleteServiceProvider;

  private final Provider<AssetsService> assetsServiceProvider;

  /**
   * Race service from core_sportmaniacs, a different type from the core_copernico RaceService held
   * in raceServiceProvider and raceServiceProvider2.
   */
  private final Provider<com.allefen.core_sportmaniacs.service.race.RaceService> smRaceServiceProvider;

  private final Provider<IMapService> mapServiceProvider;

  /**
   * Athlete service from core_sportmaniacs, separate from the core_copernico AthleteService that
   * athleteServiceProvider feeds to the LiveParentActivity setter.
   */
  private final Provider<com.allefen.core_sportmaniacs.service.athlete.AthleteService> smAthleteServiceProvider;

  /**
   * Feeds this class's injectTwitterService, whereas twitterServiceProvider feeds the
   * LiveParentActivity twitter setter.
   */
  private final Provider<TwitterService> twitterServiceProvider2;

  private final Provider<RaceService> raceServiceProvider2;

  /**
   * Supplies the CopernicoPrefs_ object that injectMyPrefs stores in ActivityMap.myPrefs.
   */
  private final Provider<CopernicoPrefs_> myPrefsProvider;

  private final Provider<SubscriptionService> subscriptionServiceProvider;

  private final Provider<SocketService> socketServiceProvider;

  private final Provider<AppUserService> appUserServiceProvider;

  /**
   * Only keeps the providers. Because several parameters share a type, a wrong argument order
   * compiles and goes unnoticed until the wrong service shows up in a field.
   */
  public ActivityMap_MembersInjector(Provider<AnalyticsService> analyticsServiceProvider,
      Provider<AthleteLocationService> athleteLocationServiceProvider,
      Provider<TwitterService> twitterServiceProvider,
      Provider<RaceService> raceServiceProvider,
      Provider<PhotoService> photoServiceProvider,
      Provider<AthleteService> athleteServiceProvider,
      Provider<AssetsService> assetsServiceProvider,
      Provider<com.allefen.core_sportmaniacs.service.race.RaceService> smRaceServiceProvider,
      Provider<IMapService> mapServiceProvider,
      Provider<com.allefen.core_sportmaniacs.service.athlete.AthleteService> smAthleteServiceProvider,
      Provider<TwitterService> twitterServiceProvider2,
      Provider<RaceService> raceServiceProvider2,
      Provider<CopernicoPrefs_> myPrefsProvider,
      Provider<SubscriptionService> subscriptionServiceProvider,
      Provider<SocketService> socketServiceProvider,
      Provider<AppUserService> appUserServiceProvider) {
    this.analyticsServiceProvider = analyticsServiceProvider;
    this.athleteLocationServiceProvider = athleteLocationServiceProvider;
    this.twitterServiceProvider = twitterServiceProvider;
    this.raceServiceProvider = raceServiceProvider;
    this.photoServiceProvider = photoServiceProvider;
    this.athleteServiceProvider = athleteServiceProvider;
    this.assetsServiceProvider = assetsServiceProvider;
    this.smRaceServiceProvider = smRaceServiceProvider;
    this.mapServiceProvider = mapServiceProvider;
    this.smAthleteServiceProvider = smAthleteServiceProvider;
    this.twitterServiceProvider2 = twitterServiceProvider2;
    this.raceServiceProvider2 = raceServiceProvider2;
    this.myPrefsProvider = myPrefsProvider;
    this.subscriptionServiceProvider = subscriptionServiceProvider;
    this.socketServiceProvider = socketServiceProvider;
    this.appUserServiceProvider = appUserServiceProvider;
  }

  /**
   * Positional pass-through to the constructor with the same sixteen arguments in the same order.
   */
  public static MembersInjector<ActivityMap> create(
      Provider<AnalyticsService> analyticsServiceProvider,
      Provider<AthleteLocationService> athleteLocationServiceProvider,
      Provider<TwitterService> twitterServiceProvider,
      Provider<RaceService> raceServiceProvider,
      Provider<PhotoService> photoServiceProvider,
      Provider<AthleteService> athleteServiceProvider,
      Provider<AssetsService> assetsServiceProvider,
      Provider<com.allefen.core_sportmaniacs.service.race.RaceService> smRaceServiceProvider,
      Provider<IMapService> mapServiceProvider,
      Provider<com.allefen.core_sportmaniacs.service.athlete.AthleteService> smAthleteServiceProvider,
      Provider<TwitterService> twitterServiceProvider2,
      Provider<RaceService> raceServiceProvider2,
      Provider<CopernicoPrefs_> myPrefsProvider,
      Provider<SubscriptionService> subscriptionServiceProvider,
      Provider<SocketService> socketServiceProvider,
      Provider<AppUserService> appUserServiceProvider) {
    return new ActivityMap_MembersInjector(analyticsServiceProvider, athleteLocationServiceProvider, twitterServiceProvider, raceServiceProvider, photoServiceProvider, athleteServiceProvider, assetsServiceProvider, smRaceServiceProvider, mapServiceProvider, smAthleteServiceProvider, twitterServiceProvider2, raceServiceProvider2, myPrefsProvider, subscriptionServiceProvider, socketServiceProvider, appUserServiceProvider);
  }

  /**
   * One get() per provider per call, in a fixed order: the LiveParentActivity setters first, then
   * the ActivityMap setters. Every provider here, including the two TwitterService and the two
   * RaceService providers, is queried separately.
   */
  @Override
  public void injectMembers(ActivityMap instance) {
    LiveParentActivity_MembersInjector.injectAnalyticsService(instance, analyticsServiceProvider.get());
    LiveParentActivity_MembersInjector.injectAthleteLocationService(instance, athleteLocationServiceProvider.get());
    LiveParentActivity_MembersInjector.injectTwitterService(instance, twitterServiceProvider.get());
    LiveParentActivity_MembersInjector.injectRaceService(instance, raceServiceProvider.get());
    LiveParentActivity_MembersInjector.injectPhotoService(instance, photoServiceProvider.get());
    LiveParentActivity_MembersInjector.injectAthleteService(instance, athleteServiceProvider.get());
    LiveParentActivity_MembersInjector.injectAssetsService(instance, assetsServiceProvider.get());
    LiveParentActivity_MembersInjector.injectSmRaceService(instance, smRaceServiceProvider.get());
    injectMapService(instance, mapServiceProvider.get());
    injectSmAthleteService(instance, smAthleteServiceProvider.get());
    // Uses twitterServiceProvider2, so this field may hold a different object from the one set
    // through the LiveParentActivity twitter setter, depending on the provider's scope.
    injectTwitterService(instance, twitterServiceProvider2.get());
    // Likewise takes raceServiceProvider2 rather than the raceServiceProvider passed to the
    // LiveParentActivity setter.
    injectRaceService(instance, raceServiceProvider2.get());
    injectMyPrefs(instance, myPrefsProvider.get());
    injectSubscriptionService(instance, subscriptionServiceProvider.get());
    injectSocketService(instance, socketServiceProvider.get());
    injectAppUserService(instance, appUserServiceProvider.get());
  }

  /**
   * Each static setter here assigns one ActivityMap field as given, with no null check, and can be
   * called directly with a service built by hand.
   */
  public static void injectMapService(ActivityMap instance, IMapService mapService) {
    instance.mapService = mapService;
  }

  /**
   * Takes the core_sportmaniacs AthleteService by its fully qualified name, because the simple
   * name AthleteService is already bound by import to the core_copernico type.
   */
  public static void injectSmAthleteService(ActivityMap instance,
      com.allefen.core_sportmaniacs.service.athlete.AthleteService smAthleteService) {
    instance.smAthleteService = smAthleteService;
  }

  public static void injectTwitterService(ActivityMap instance, TwitterService twitterService) {
    instance.twitterService = twitterService;
  }

  public static void injectRaceService(ActivityMap instance, RaceService raceService) {
    instance.raceService = raceService;
  }

  /**
   * Stores the preferences object from myPrefsProvider in ActivityMap.myPrefs.
   */
  public static void injectMyPrefs(ActivityMap instance, CopernicoPrefs_ myPrefs) {
    instance.myPrefs = myPrefs;
  }

  public static void injectSubscriptionService(ActivityMap instance,
      SubscriptionService subscriptionService) {
    instance.subscriptionService = subscriptionService;
  }

  public static void injectSocketService(ActivityMap instance, SocketService socketService) {
    instance.socketService = socketService;
  }

  /**
   * Assigns the AppUserService from core_sportmaniacs, the last dependency set in injectMembers.
   */
  public static void injectAppUserService(ActivityMap instance, AppUserService appUserService) {
    instance.appUserService = appUserService;
  }
}
