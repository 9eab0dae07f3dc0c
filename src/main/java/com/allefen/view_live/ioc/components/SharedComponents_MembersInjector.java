/*
 * Implements Dagger's MembersInjector for SharedComponents. It keeps one Provider per injected
 * field, and on injectMembers it asks each provider for a value and writes that value into the
 * matching protected field. Instances come from create or the constructor, both of which take the
 * twelve providers in the same positional order. The static inject methods each set one field and
 * are what injectMembers calls, so a field can also be set on its own with a ready value. No
 * argument is null-checked.
 */
package com.allefen.view_live.ioc.components;

import com.allefen.core_copernico.service.athlete.AthleteService;
import com.allefen.core_copernico.service.photo.PhotoService;
import com.allefen.core_copernico.service.subscription.SubscriptionService;
import com.allefen.core_copernico.service.virtualraces.VirtualRacesService;
import com.allefen.core_sportmaniacs.service.inscription.InscriptionService;
import com.allefen.core_sportmaniacs.service.race.RaceService;
import com.allefen.core_sportmaniacs.service.user.AppUserService;
import com.allefen.view_live.service.NotificationService;
import com.allefen.view_live.service.analytics.AnalyticsService;
import com.allefen.view_live.service.twitter.TwitterService;

import dagger.MembersInjector;

import javax.inject.Provider;

import okhttp3.OkHttpClient;

public final class SharedComponents_MembersInjector implements MembersInjector<SharedComponents> {
  /**
   * In this file RaceService is the imported core_sportmaniacs type, the reverse of
   * SharedComponents, so the copernico provider below needs its fully qualified name.
   */
  private final Provider<RaceService> sportManiacsRaceServiceProvider;

  private final Provider<com.allefen.core_copernico.service.race.RaceService>
      copernicoRaceServiceProvider;

  private final Provider<OkHttpClient> okHttpClientProvider;

  private final Provider<AppUserService> appUserServiceProvider;

  private final Provider<AthleteService> athleteServiceProvider;

  private final Provider<InscriptionService> inscriptionServiceProvider;

  private final Provider<TwitterService> twitterServiceProvider;

  private final Provider<SubscriptionService> subscriptionServiceProvider;

  private final Provider<AnalyticsService> analyticsServiceProvider;

  private final Provider<PhotoService> photoServiceProvider;

  private final Provider<NotificationService> notificationServiceProvider;

  private final Provider<VirtualRacesService> virtualRacesServiceProvider;

  /**
   * Every parameter has a distinct type, so swapping two arguments fails to compile. A null
   * provider is stored as is and only fails, with a NullPointerException, when injectMembers calls
   * get on it.
   */
  public SharedComponents_MembersInjector(
      Provider<RaceService> sportManiacsRaceServiceProvider,
      Provider<com.allefen.core_copernico.service.race.RaceService> copernicoRaceServiceProvider,
      Provider<OkHttpClient> okHttpClientProvider,
      Provider<AppUserService> appUserServiceProvider,
      Provider<AthleteService> athleteServiceProvider,
      Provider<InscriptionService> inscriptionServiceProvider,
      Provider<TwitterService> twitterServiceProvider,
      Provider<SubscriptionService> subscriptionServiceProvider,
      Provider<AnalyticsService> analyticsServiceProvider,
      Provider<PhotoService> photoServiceProvider,
      Provider<NotificationService> notificationServiceProvider,
      Provider<VirtualRacesService> virtualRacesServiceProvider) {
    // These assignments only store the providers; no service is requested until injectMembers
    // runs.
    this.sportManiacsRaceServiceProvider = sportManiacsRaceServiceProvider;
    this.copernicoRaceServiceProvider = copernicoRaceServiceProvider;
    this.okHttpClientProvider = okHttpClientProvider;
    this.appUserServiceProvider = appUserServiceProvider;
    this.athleteServiceProvider = athleteServiceProvider;
    this.inscriptionServiceProvider = inscriptionServiceProvider;
    this.twitterServiceProvider = twitterServiceProvider;
    this.subscriptionServiceProvider = subscriptionServiceProvider;
    this.analyticsServiceProvider = analyticsServiceProvider;
    this.photoServiceProvider = photoServiceProvider;
    this.notificationServiceProvider = notificationServiceProvider;
    this.virtualRacesServiceProvider = virtualRacesServiceProvider;
  }

  /**
   * Forwards its arguments unchanged and in the same order to the constructor, with no caching, so
   * each call returns a new injector.
   */
  public static MembersInjector<SharedComponents> create(
      Provider<RaceService> sportManiacsRaceServiceProvider,
      Provider<com.allefen.core_copernico.service.race.RaceService> copernicoRaceServiceProvider,
      Provider<OkHttpClient> okHttpClientProvider,
      Provider<AppUserService> appUserServiceProvider,
      Provider<AthleteService> athleteServiceProvider,
      Provider<InscriptionService> inscriptionServiceProvider,
      Provider<TwitterService> twitterServiceProvider,
      Provider<SubscriptionService> subscriptionServiceProvider,
      Provider<AnalyticsService> analyticsServiceProvider,
      Provider<PhotoService> photoServiceProvider,
      Provider<NotificationService> notificationServiceProvider,
      Provider<VirtualRacesService> virtualRacesServiceProvider) {
    return new SharedComponents_MembersInjector(
        sportManiacsRaceServiceProvider,
        copernicoRaceServiceProvider,
        okHttpClientProvider,
        appUserServiceProvider,
        athleteServiceProvider,
        inscriptionServiceProvider,
        twitterServiceProvider,
        subscriptionServiceProvider,
        analyticsServiceProvider,
        photoServiceProvider,
        notificationServiceProvider,
        virtualRacesServiceProvider);
  }

  /**
   * Fields are set in the sequence below, which differs from the field order in SharedComponents.
   * If a provider's get throws, fields already set stay set and later ones keep their previous
   * value.
   */
  @Override
  public void injectMembers(SharedComponents instance) {
    // get is called again on every injectMembers call, so whether two injected instances share a
    // service depends on the provider: a scoped one returns its cached object, an unscoped one may
    // build a new one.
    injectSportManiacsRaceService(instance, sportManiacsRaceServiceProvider.get());
    injectCopernicoRaceService(instance, copernicoRaceServiceProvider.get());
    injectOkHttpClient(instance, okHttpClientProvider.get());
    injectAppUserService(instance, appUserServiceProvider.get());
    injectAthleteService(instance, athleteServiceProvider.get());
    injectInscriptionService(instance, inscriptionServiceProvider.get());
    injectTwitterService(instance, twitterServiceProvider.get());
    injectSubscriptionService(instance, subscriptionServiceProvider.get());
    injectAnalyticsService(instance, analyticsServiceProvider.get());
    injectPhotoService(instance, photoServiceProvider.get());
    injectNotificationService(instance, notificationServiceProvider.get());
    injectVirtualRacesService(instance, virtualRacesServiceProvider.get());
  }

  /**
   * Static so it can assign a value without an injector instance. A null instance throws
   * NullPointerException, and a null value is stored as given.
   */
  public static void injectSportManiacsRaceService(
      SharedComponents instance, RaceService sportManiacsRaceService) {
    instance.sportManiacsRaceService = sportManiacsRaceService;
  }

  /**
   * Takes the core_copernico RaceService, written out in full because the short name in this file
   * means the core_sportmaniacs type.
   */
  public static void injectCopernicoRaceService(
      SharedComponents instance,
      com.allefen.core_copernico.service.race.RaceService copernicoRaceService) {
    instance.copernicoRaceService = copernicoRaceService;
  }

  /**
   * Stores the client reference directly, so SharedComponents.getOkHttpClient returns this same
   * object.
   */
  public static void injectOkHttpClient(SharedComponents instance, OkHttpClient okHttpClient) {
    instance.okHttpClient = okHttpClient;
  }

  public static void injectAppUserService(
      SharedComponents instance, AppUserService appUserService) {
    instance.appUserService = appUserService;
  }

  public static void injectAthleteService(
      SharedComponents instance, AthleteService athleteService) {
    instance.athleteService = athleteService;
  }

  public static void injectInscriptionService(
      SharedComponents instance, InscriptionService inscriptionService) {
    instance.inscriptionService = inscriptionService;
  }

  /**
   * Each setter overwrites any earlier value without checks, so calling injectMembers twice
   * replaces every field with fresh provider results.
   */
  public static void injectTwitterService(
      SharedComponents instance, TwitterService twitterService) {
    instance.twitterService = twitterService;
  }

  public static void injectSubscriptionService(
      SharedComponents instance, SubscriptionService subscriptionService) {
    instance.subscriptionService = subscriptionService;
  }

  public static void injectAnalyticsService(
      SharedComponents instance, AnalyticsService analyticsService) {
    instance.analyticsService = analyticsService;
  }

  public static void injectPhotoService(SharedComponents instance, PhotoService photoService) {
    instance.photoService = photoService;
  }

  public static void injectNotificationService(
      SharedComponents instance, NotificationService notificationService) {
    instance.notificationService = notificationService;
  }

  public static void injectVirtualRacesService(
      SharedComponents instance, VirtualRacesService virtualRacesService) {
    instance.virtualRacesService = virtualRacesService;
  }
}
