/*
 * Fills the service fields of an ActivityInfoRace from thirteen providers supplied at
 * construction. injectMembers passes eight of them to the static setters of
 * LiveParentActivity_MembersInjector and the other five to this class's own static setters, which
 * assign ActivityInfoRace fields directly. A provider is queried only when injectMembers runs, so
 * building the injector fetches no services. There are two RaceService providers and two
 * AnalyticsService providers: one of each goes to a LiveParentActivity setter and the other to a
 * setter here.
 */
package com.allefen.view_live.view;

import com.allefen.core_copernico.service.athlete.AthleteLocationService;
import com.allefen.core_copernico.service.athlete.AthleteService;
import com.allefen.core_copernico.service.map.IMapService;
import com.allefen.core_copernico.service.photo.PhotoService;
import com.allefen.core_copernico.service.race.RaceService;
import com.allefen.core_copernico.service.socket.SocketService;
import com.allefen.core_copernico.service.subscription.SubscriptionService;
import com.allefen.view_commons.service.assets.AssetsService;
import com.allefen.view_live.service.analytics.AnalyticsService;
import com.allefen.view_live.service.twitter.TwitterService;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class ActivityInfoRace_MembersInjector implements MembersInjector<ActivityInfoRace> {
  /**
   * Goes to the LiveParentActivity analytics setter, while analyticsServiceProvider2 goes to this
   * class's injectAnalyticsService.
   */
  private final Provider<AnalyticsService> analyticsServiceProvider;

  private final Provider<AthleteLocationService> athleteLocationServiceProvider;

  private final Provider<TwitterService> twitterServiceProvider;

  private final Provider<RaceService> raceServiceProvider;

  private final Provider<PhotoService> photoServiceProvider;

  private final Provider<AthleteService> athleteServiceProvider;

  private final Provider<AssetsService> assetsServiceProvider;

  /**
   * This RaceService comes from the core_sportmaniacs package, a different type from the imported
   * core_copernico RaceService, and is handed to injectSmRaceService.
   */
  private final Provider<com.allefen.core_sportmaniacs.service.race.RaceService> smRaceServiceProvider;

  private final Provider<SocketService> socketServiceProvider;

  private final Provider<IMapService> mapServiceProvider;

  /**
   * Supplies the core_copernico RaceService that this class's own injectRaceService assigns, kept
   * apart from raceServiceProvider, which goes to the LiveParentActivity setter.
   */
  private final Provider<RaceService> raceServiceProvider2;

  private final Provider<SubscriptionService> subscriptionServiceProvider;

  private final Provider<AnalyticsService> analyticsServiceProvider2;

  /**
   * Only stores each provider without calling get(). The argument order must match the order that
   * create passes.
   */
  public ActivityInfoRace_MembersInjector(
      Provider<AnalyticsService> analyticsServiceProvider,
      Provider<AthleteLocationService> athleteLocationServiceProvider,
      Provider<TwitterService> twitterServiceProvider,
      Provider<RaceService> raceServiceProvider,
      Provider<PhotoService> photoServiceProvider,
      Provider<AthleteService> athleteServiceProvider,
      Provider<AssetsService> assetsServiceProvider,
      Provider<com.allefen.core_sportmaniacs.service.race.RaceService> smRaceServiceProvider,
      Provider<SocketService> socketServiceProvider,
      Provider<IMapService> mapServiceProvider,
      Provider<RaceService> raceServiceProvider2,
      Provider<SubscriptionService> subscriptionServiceProvider,
      Provider<AnalyticsService> analyticsServiceProvider2) {
    this.analyticsServiceProvider = analyticsServiceProvider;
    this.athleteLocationServiceProvider = athleteLocationServiceProvider;
    this.twitterServiceProvider = twitterServiceProvider;
    this.raceServiceProvider = raceServiceProvider;
    this.photoServiceProvider = photoServiceProvider;
    this.athleteServiceProvider = athleteServiceProvider;
    this.assetsServiceProvider = assetsServiceProvider;
    this.smRaceServiceProvider = smRaceServiceProvider;
    this.socketServiceProvider = socketServiceProvider;
    this.mapServiceProvider = mapServiceProvider;
    this.raceServiceProvider2 = raceServiceProvider2;
    this.subscriptionServiceProvider = subscriptionServiceProvider;
    this.analyticsServiceProvider2 = analyticsServiceProvider2;
  }

  /**
   * Forwards its arguments to the constructor by position only. Because two parameters are
   * RaceService providers and two are AnalyticsService providers, swapping them would still
   * compile but would fill the wrong fields.
   */
  public static MembersInjector<ActivityInfoRace> create(
      Provider<AnalyticsService> analyticsServiceProvider,
      Provider<AthleteLocationService> athleteLocationServiceProvider,
      Provider<TwitterService> twitterServiceProvider,
      Provider<RaceService> raceServiceProvider,
      Provider<PhotoService> photoServiceProvider,
      Provider<AthleteService> athleteServiceProvider,
      Provider<AssetsService> assetsServiceProvider,
      Provider<com.allefen.core_sportmaniacs.service.race.RaceService> smRaceServiceProvider,
      Provider<SocketService> socketServiceProvider,
      Provider<IMapService> mapServiceProvider,
      Provider<RaceService> raceServiceProvider2,
      Provider<SubscriptionService> subscriptionServiceProvider,
      Provider<AnalyticsService> analyticsServiceProvider2) {
    return new ActivityInfoRace_MembersInjector(analyticsServiceProvider, athleteLocationServiceProvider, twitterServiceProvider, raceServiceProvider, photoServiceProvider, athleteServiceProvider, assetsServiceProvider, smRaceServiceProvider, socketServiceProvider, mapServiceProvider, raceServiceProvider2, subscriptionServiceProvider, analyticsServiceProvider2);
  }

  /**
   * Calls get() once per provider, so an unscoped provider may hand out a fresh object on every
   * injection. The eight LiveParentActivity setters run first, followed by the five setters
   * declared here.
   */
  @Override
  public void injectMembers(ActivityInfoRace instance) {
    LiveParentActivity_MembersInjector.injectAnalyticsService(instance, analyticsServiceProvider.get());
    LiveParentActivity_MembersInjector.injectAthleteLocationService(instance, athleteLocationServiceProvider.get());
    LiveParentActivity_MembersInjector.injectTwitterService(instance, twitterServiceProvider.get());
    LiveParentActivity_MembersInjector.injectRaceService(instance, raceServiceProvider.get());
    LiveParentActivity_MembersInjector.injectPhotoService(instance, photoServiceProvider.get());
    LiveParentActivity_MembersInjector.injectAthleteService(instance, athleteServiceProvider.get());
    LiveParentActivity_MembersInjector.injectAssetsService(instance, assetsServiceProvider.get());
    LiveParentActivity_MembersInjector.injectSmRaceService(instance, smRaceServiceProvider.get());
    injectSocketService(instance, socketServiceProvider.get());
    injectMapService(instance, mapServiceProvider.get());
    // The field set here takes its value from raceServiceProvider2, not from raceServiceProvider,
    // which was used on the LiveParentActivity setter above.
    injectRaceService(instance, raceServiceProvider2.get());
    injectSubscriptionService(instance, subscriptionServiceProvider.get());
    injectAnalyticsService(instance, analyticsServiceProvider2.get());
  }

  /**
   * Because it is public and static, it can also be called with a service built by hand, without
   * going through a provider. The value is stored as given, including null.
   */
  public static void injectSocketService(ActivityInfoRace instance, SocketService socketService) {
    instance.socketService = socketService;
  }

  public static void injectMapService(ActivityInfoRace instance, IMapService mapService) {
    instance.mapService = mapService;
  }

  public static void injectRaceService(ActivityInfoRace instance, RaceService raceService) {
    instance.raceService = raceService;
  }

  public static void injectSubscriptionService(ActivityInfoRace instance,
      SubscriptionService subscriptionService) {
    instance.subscriptionService = subscriptionService;
  }

  /**
   * Writes ActivityInfoRace.analyticsService with the object from analyticsServiceProvider2. The
   * object from the other analytics provider has already gone through
   * LiveParentActivity_MembersInjector.
   */
  public static void injectAnalyticsService(ActivityInfoRace instance,
      AnalyticsService analyticsService) {
    instance.analyticsService = analyticsService;
  }
}
