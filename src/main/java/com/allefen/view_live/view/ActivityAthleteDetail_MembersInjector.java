/*
 * Fills the eight dependency fields of an ActivityAthleteDetail from Dagger providers. The
 * constructor, or the static create factory, only stores the providers. Each injectMembers call
 * then asks every provider for a value and passes it to a matching public static helper that
 * writes one field on the target. The helpers are static so other code can set a field without
 * building an injector. Whether two injections share the same service objects depends on how each
 * provider is bound, not on this class.
 */
package com.allefen.view_live.view;

import com.allefen.core_copernico.datastore.preferences.CopernicoPrefs_;
import com.allefen.core_copernico.service.athlete.AthleteService;
import com.allefen.core_copernico.service.photo.PhotoService;
import com.allefen.core_copernico.service.race.RaceService;
import com.allefen.core_copernico.service.subscription.SubscriptionService;
import com.allefen.view_commons.service.assets.AssetsService;
import com.allefen.view_live.service.analytics.AnalyticsService;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class ActivityAthleteDetail_MembersInjector implements MembersInjector<ActivityAthleteDetail> {
  private final Provider<AthleteService> athleteServiceProvider;

  private final Provider<SubscriptionService> subscriptionServiceProvider;

  private final Provider<PhotoService> photoServiceProvider;

  private final Provider<AnalyticsService> analyticsServiceProvider;

  private final Provider<RaceService> raceServiceProvider;

  /**
   * Holds the AthleteService from the core_sportmaniacs package. Despite the shared simple name,
   * it is a different type from the core_copernico AthleteService above, so the two providers
   * cannot be swapped without a type error.
   */
  private final Provider<com.allefen.core_sportmaniacs.service.athlete.AthleteService> smAthleteServiceProvider;

  private final Provider<AssetsService> assetsServiceProvider;

  private final Provider<CopernicoPrefs_> myPrefsProvider;

  /**
   * Only stores the providers and calls none of them, so no service is created until injectMembers
   * runs.
   */
  public ActivityAthleteDetail_MembersInjector(
      Provider<AthleteService> athleteServiceProvider,
      Provider<SubscriptionService> subscriptionServiceProvider,
      Provider<PhotoService> photoServiceProvider,
      Provider<AnalyticsService> analyticsServiceProvider,
      Provider<RaceService> raceServiceProvider,
      Provider<com.allefen.core_sportmaniacs.service.athlete.AthleteService> smAthleteServiceProvider,
      Provider<AssetsService> assetsServiceProvider,
      Provider<CopernicoPrefs_> myPrefsProvider) {
    this.athleteServiceProvider = athleteServiceProvider;
    this.subscriptionServiceProvider = subscriptionServiceProvider;
    this.photoServiceProvider = photoServiceProvider;
    this.analyticsServiceProvider = analyticsServiceProvider;
    this.raceServiceProvider = raceServiceProvider;
    this.smAthleteServiceProvider = smAthleteServiceProvider;
    this.assetsServiceProvider = assetsServiceProvider;
    this.myPrefsProvider = myPrefsProvider;
  }

  /**
   * Static factory that builds the same object as the constructor. The arguments are positional
   * and must follow the constructor's order.
   */
  public static MembersInjector<ActivityAthleteDetail> create(
      Provider<AthleteService> athleteServiceProvider,
      Provider<SubscriptionService> subscriptionServiceProvider,
      Provider<PhotoService> photoServiceProvider,
      Provider<AnalyticsService> analyticsServiceProvider,
      Provider<RaceService> raceServiceProvider,
      Provider<com.allefen.core_sportmaniacs.service.athlete.AthleteService> smAthleteServiceProvider,
      Provider<AssetsService> assetsServiceProvider, Provider<CopernicoPrefs_> myPrefsProvider) {
    return new ActivityAthleteDetail_MembersInjector(athleteServiceProvider, subscriptionServiceProvider, photoServiceProvider, analyticsServiceProvider, raceServiceProvider, smAthleteServiceProvider, assetsServiceProvider, myPrefsProvider);
  }

  /**
   * Calls get() once on each provider per injection and assigns the results in a fixed order.
   * There is no null check, so a null from a provider is written to the field unchanged.
   */
  @Override
  public void injectMembers(ActivityAthleteDetail instance) {
    injectAthleteService(instance, athleteServiceProvider.get());
    injectSubscriptionService(instance, subscriptionServiceProvider.get());
    injectPhotoService(instance, photoServiceProvider.get());
    injectAnalyticsService(instance, analyticsServiceProvider.get());
    injectRaceService(instance, raceServiceProvider.get());
    injectSmAthleteService(instance, smAthleteServiceProvider.get());
    injectAssetsService(instance, assetsServiceProvider.get());
    injectMyPrefs(instance, myPrefsProvider.get());
  }

  /**
   * Writes the field directly, which needs the field to be reachable from this package. No
   * instance state is used, so the same call works from any caller holding an
   * ActivityAthleteDetail.
   */
  public static void injectAthleteService(ActivityAthleteDetail instance,
      AthleteService athleteService) {
    instance.athleteService = athleteService;
  }

  public static void injectSubscriptionService(ActivityAthleteDetail instance,
      SubscriptionService subscriptionService) {
    instance.subscriptionService = subscriptionService;
  }

  public static void injectPhotoService(ActivityAthleteDetail instance,
      PhotoService photoService) {
    instance.photoService = photoService;
  }

  public static void injectAnalyticsService(ActivityAthleteDetail instance,
      AnalyticsService analyticsService) {
    instance.analyticsService = analyticsService;
  }

  public static void injectRaceService(ActivityAthleteDetail instance, RaceService raceService) {
    instance.raceService = raceService;
  }

  public static void injectSmAthleteService(ActivityAthleteDetail instance,
      com.allefen.core_sportmaniacs.service.athlete.AthleteService smAthleteService) {
    instance.smAthleteService = smAthleteService;
  }

  public static void injectAssetsService(ActivityAthleteDetail instance,
      AssetsService assetsService) {
    instance.assetsService = assetsService;
  }

  /**
   * The preferences object is injected like the services and goes through no extra step.
   */
  public static void injectMyPrefs(ActivityAthleteDetail instance, CopernicoPrefs_ myPrefs) {
    instance.myPrefs = myPrefs;
  }
}
