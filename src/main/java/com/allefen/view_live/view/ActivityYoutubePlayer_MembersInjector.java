/*
 * Fills the service fields of an ActivityYoutubePlayer through Dagger's MembersInjector contract,
 * using eleven providers handed in at construction. The static create factory and the constructor
 * store the providers, and injectMembers then pulls one value from each provider and writes it
 * into the activity. The first eight values go through LiveParentActivity_MembersInjector into the
 * fields the parent activity declares, and the last three go through this class's own static
 * setters into fields ActivityYoutubePlayer declares itself. Callers must run injectMembers on an
 * existing instance before the activity reads any of these services.
 */
package com.allefen.view_live.view;

import com.allefen.core_commons.base.service.youtube.YoutubeServiceImpl;
import com.allefen.core_copernico.service.athlete.AthleteLocationService;
import com.allefen.core_copernico.service.athlete.AthleteService;
import com.allefen.core_copernico.service.photo.PhotoService;
import com.allefen.core_copernico.service.race.RaceService;
import com.allefen.view_commons.service.assets.AssetsService;
import com.allefen.view_live.service.analytics.AnalyticsService;
import com.allefen.view_live.service.twitter.TwitterService;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class ActivityYoutubePlayer_MembersInjector implements MembersInjector<ActivityYoutubePlayer> {
  private final Provider<AnalyticsService> analyticsServiceProvider;

  private final Provider<AthleteLocationService> athleteLocationServiceProvider;

  private final Provider<TwitterService> twitterServiceProvider;

  private final Provider<RaceService> raceServiceProvider;

  private final Provider<PhotoService> photoServiceProvider;

  private final Provider<AthleteService> athleteServiceProvider;

  private final Provider<AssetsService> assetsServiceProvider;

  /**
   * Core_sportmaniacs RaceService, a separate type from the imported core_copernico RaceService
   * held by raceServiceProvider, so the two cannot be swapped.
   */
  private final Provider<com.allefen.core_sportmaniacs.service.race.RaceService> smRaceServiceProvider;

  /**
   * Second TwitterService provider; it feeds ActivityYoutubePlayer's own twitterService field,
   * while twitterServiceProvider feeds the parent's field of the same type.
   */
  private final Provider<TwitterService> twitterServiceProvider2;

  private final Provider<YoutubeServiceImpl> youtubeServiceProvider;

  /**
   * Second AnalyticsService provider, for the activity's own analyticsService field rather than
   * the parent's.
   */
  private final Provider<AnalyticsService> analyticsServiceProvider2;

  /**
   * Argument order must match create and the field order; the two TwitterService and two
   * AnalyticsService parameters share a type, so swapping them still compiles but would fill the
   * wrong field.
   */
  public ActivityYoutubePlayer_MembersInjector(
      Provider<AnalyticsService> analyticsServiceProvider,
      Provider<AthleteLocationService> athleteLocationServiceProvider,
      Provider<TwitterService> twitterServiceProvider,
      Provider<RaceService> raceServiceProvider,
      Provider<PhotoService> photoServiceProvider,
      Provider<AthleteService> athleteServiceProvider,
      Provider<AssetsService> assetsServiceProvider,
      Provider<com.allefen.core_sportmaniacs.service.race.RaceService> smRaceServiceProvider,
      Provider<TwitterService> twitterServiceProvider2,
      Provider<YoutubeServiceImpl> youtubeServiceProvider,
      Provider<AnalyticsService> analyticsServiceProvider2) {
    this.analyticsServiceProvider = analyticsServiceProvider;
    this.athleteLocationServiceProvider = athleteLocationServiceProvider;
    this.twitterServiceProvider = twitterServiceProvider;
    this.raceServiceProvider = raceServiceProvider;
    this.photoServiceProvider = photoServiceProvider;
    this.athleteServiceProvider = athleteServiceProvider;
    this.assetsServiceProvider = assetsServiceProvider;
    this.smRaceServiceProvider = smRaceServiceProvider;
    this.twitterServiceProvider2 = twitterServiceProvider2;
    this.youtubeServiceProvider = youtubeServiceProvider;
    this.analyticsServiceProvider2 = analyticsServiceProvider2;
  }

  /**
   * Static entry point that just forwards to the constructor; it adds no checks, so each provider
   * argument is stored as given.
   */
  public static MembersInjector<ActivityYoutubePlayer> create(
      Provider<AnalyticsService> analyticsServiceProvider,
      Provider<AthleteLocationService> athleteLocationServiceProvider,
      Provider<TwitterService> twitterServiceProvider,
      Provider<RaceService> raceServiceProvider,
      Provider<PhotoService> photoServiceProvider,
      Provider<AthleteService> athleteServiceProvider,
      Provider<AssetsService> assetsServiceProvider,
      Provider<com.allefen.core_sportmaniacs.service.race.RaceService> smRaceServiceProvider,
      Provider<TwitterService> twitterServiceProvider2,
      Provider<YoutubeServiceImpl> youtubeServiceProvider,
      Provider<AnalyticsService> analyticsServiceProvider2) {
    return new ActivityYoutubePlayer_MembersInjector(analyticsServiceProvider, athleteLocationServiceProvider, twitterServiceProvider, raceServiceProvider, photoServiceProvider, athleteServiceProvider, assetsServiceProvider, smRaceServiceProvider, twitterServiceProvider2, youtubeServiceProvider, analyticsServiceProvider2);
  }

  /**
   * Parent fields are set before the subclass's own fields. Each get() is called once per
   * injection, so whether two injected activities share a service depends on the scope behind each
   * provider.
   */
  @Override
  public void injectMembers(ActivityYoutubePlayer instance) {
    LiveParentActivity_MembersInjector.injectAnalyticsService(instance, analyticsServiceProvider.get());
    LiveParentActivity_MembersInjector.injectAthleteLocationService(instance, athleteLocationServiceProvider.get());
    LiveParentActivity_MembersInjector.injectTwitterService(instance, twitterServiceProvider.get());
    LiveParentActivity_MembersInjector.injectRaceService(instance, raceServiceProvider.get());
    LiveParentActivity_MembersInjector.injectPhotoService(instance, photoServiceProvider.get());
    LiveParentActivity_MembersInjector.injectAthleteService(instance, athleteServiceProvider.get());
    LiveParentActivity_MembersInjector.injectAssetsService(instance, assetsServiceProvider.get());
    LiveParentActivity_MembersInjector.injectSmRaceService(instance, smRaceServiceProvider.get());
    // These three setters write ActivityYoutubePlayer's own fields, which are separate from the
    // parent's same-named fields set by the earlier LiveParentActivity_MembersInjector calls.
    injectTwitterService(instance, twitterServiceProvider2.get());
    injectYoutubeService(instance, youtubeServiceProvider.get());
    injectAnalyticsService(instance, analyticsServiceProvider2.get());
  }

  /**
   * Direct field writes like this need the activity's fields to be visible from this package; a
   * null instance throws NullPointerException.
   */
  public static void injectTwitterService(ActivityYoutubePlayer instance,
      TwitterService twitterService) {
    instance.twitterService = twitterService;
  }

  /**
   * Stores the concrete YoutubeServiceImpl type, not an interface, so the activity's field has
   * that same type.
   */
  public static void injectYoutubeService(ActivityYoutubePlayer instance,
      YoutubeServiceImpl youtubeService) {
    instance.youtubeService = youtubeService;
  }

  /**
   * Assigns analyticsServiceProvider2's value; for a given instance this runs after the parent's
   * analytics field has been set.
   */
  public static void injectAnalyticsService(ActivityYoutubePlayer instance,
      AnalyticsService analyticsService) {
    instance.analyticsService = analyticsService;
  }
}
