/*
 * Fills six service fields of an ActivitySplitDetail from Providers that are handed in once when
 * the injector is built. The static create factory wraps the constructor. injectMembers asks each
 * provider for a value in a fixed order and passes it to the matching static inject method, which
 * assigns the field directly. Those static methods can also be called alone to set a single field.
 */
package com.allefen.view_live.view;

import com.allefen.core_commons.base.service.youtube.YoutubeServiceImpl;
import com.allefen.core_copernico.service.map.IMapService;
import com.allefen.core_copernico.service.photo.PhotoService;
import com.allefen.core_copernico.service.race.RaceService;
import com.allefen.view_commons.service.assets.AssetsService;
import com.allefen.view_live.service.analytics.AnalyticsService;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class ActivitySplitDetail_MembersInjector implements MembersInjector<ActivitySplitDetail> {

  /**
   * The providers are kept for the injector's lifetime, and get() is called again on every
   * injectMembers call, so whether two activities share one service object depends on each
   * provider, not on this class.
   */
  private final Provider<RaceService> raceServiceProvider;

  private final Provider<YoutubeServiceImpl> youtubeServiceProvider;

  private final Provider<AnalyticsService> analyticsServiceProvider;

  private final Provider<PhotoService> photoServiceProvider;

  private final Provider<IMapService> mapServiceProvider;

  private final Provider<AssetsService> assetsServiceProvider;

  /**
   * No null checks are made here; a null provider only fails later, with a NullPointerException,
   * when injectMembers calls get() on it.
   */
  public ActivitySplitDetail_MembersInjector(Provider<RaceService> raceServiceProvider,
      Provider<YoutubeServiceImpl> youtubeServiceProvider,
      Provider<AnalyticsService> analyticsServiceProvider,
      Provider<PhotoService> photoServiceProvider, Provider<IMapService> mapServiceProvider,
      Provider<AssetsService> assetsServiceProvider) {
    this.raceServiceProvider = raceServiceProvider;
    this.youtubeServiceProvider = youtubeServiceProvider;
    this.analyticsServiceProvider = analyticsServiceProvider;
    this.photoServiceProvider = photoServiceProvider;
    this.mapServiceProvider = mapServiceProvider;
    this.assetsServiceProvider = assetsServiceProvider;
  }

  /**
   * Takes the same six providers in the same order as the constructor and returns a new injector.
   */
  public static MembersInjector<ActivitySplitDetail> create(
      Provider<RaceService> raceServiceProvider, Provider<YoutubeServiceImpl> youtubeServiceProvider,
      Provider<AnalyticsService> analyticsServiceProvider,
      Provider<PhotoService> photoServiceProvider, Provider<IMapService> mapServiceProvider,
      Provider<AssetsService> assetsServiceProvider) {
    return new ActivitySplitDetail_MembersInjector(raceServiceProvider, youtubeServiceProvider, analyticsServiceProvider, photoServiceProvider, mapServiceProvider, assetsServiceProvider);
  }

  @Override
  public void injectMembers(ActivitySplitDetail instance) {
    // If one provider throws, the fields before it are already set and the ones after it stay
    // untouched.
    injectRaceService(instance, raceServiceProvider.get());
    injectYoutubeService(instance, youtubeServiceProvider.get());
    injectAnalyticsService(instance, analyticsServiceProvider.get());
    injectPhotoService(instance, photoServiceProvider.get());
    injectMapService(instance, mapServiceProvider.get());
    injectAssetsService(instance, assetsServiceProvider.get());
  }

  /**
   * The field is written directly, so it must be visible from this package; a null service is
   * stored as is.
   */
  public static void injectRaceService(ActivitySplitDetail instance,
      RaceService raceService) {
    instance.raceService = raceService;
  }

  public static void injectYoutubeService(ActivitySplitDetail instance,
      YoutubeServiceImpl youtubeService) {
    instance.youtubeService = youtubeService;
  }

  public static void injectAnalyticsService(ActivitySplitDetail instance,
      AnalyticsService analyticsService) {
    instance.analyticsService = analyticsService;
  }

  public static void injectPhotoService(ActivitySplitDetail instance,
      PhotoService photoService) {
    instance.photoService = photoService;
  }

  public static void injectMapService(ActivitySplitDetail instance,
      IMapService mapService) {
    instance.mapService = mapService;
  }

  public static void injectAssetsService(ActivitySplitDetail instance,
      AssetsService assetsService) {
    instance.assetsService = assetsService;
  }
}
