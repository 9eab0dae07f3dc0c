/*
 * Fills the four @Inject fields of a GalleryFragment from Dagger providers. The constructor and
 * create only keep the providers; each injectMembers call asks every provider for a value, so
 * whether instances are shared depends on how the providers are scoped. The static inject methods
 * write the protected fields directly, which compiles because this class sits in the fragment's
 * package.
 */
package com.allefen.view_rankings.fragment;

import com.allefen.core_copernico.datastore.preferences.CopernicoPrefs_;
import com.allefen.core_sportmaniacs.service.photo.PhotoService;
import com.allefen.core_sportmaniacs.service.race.RaceService;
import com.allefen.view_rankings.service.AnalyticsService;

import dagger.MembersInjector;

import javax.inject.Provider;

@SuppressWarnings({
    "unchecked",
    "rawtypes",
    "KotlinInternal",
    "KotlinInternalInJava",
    "cast"
})
public final class GalleryFragment_MembersInjector implements MembersInjector<GalleryFragment> {
  private final Provider<PhotoService> photoServiceProvider;

  private final Provider<AnalyticsService> analyticsServiceProvider;

  private final Provider<RaceService> raceServiceProvider;

  private final Provider<CopernicoPrefs_> myPrefsProvider;

  public GalleryFragment_MembersInjector(Provider<PhotoService> photoServiceProvider,
      Provider<AnalyticsService> analyticsServiceProvider,
      Provider<RaceService> raceServiceProvider, Provider<CopernicoPrefs_> myPrefsProvider) {
    this.photoServiceProvider = photoServiceProvider;
    this.analyticsServiceProvider = analyticsServiceProvider;
    this.raceServiceProvider = raceServiceProvider;
    this.myPrefsProvider = myPrefsProvider;
  }

  public static MembersInjector<GalleryFragment> create(
      Provider<PhotoService> photoServiceProvider,
      Provider<AnalyticsService> analyticsServiceProvider,
      Provider<RaceService> raceServiceProvider, Provider<CopernicoPrefs_> myPrefsProvider) {
    return new GalleryFragment_MembersInjector(photoServiceProvider, analyticsServiceProvider, raceServiceProvider, myPrefsProvider);
  }

  @Override
  public void injectMembers(GalleryFragment instance) {
    // None of the four assignments reads another field, so their order carries no meaning.
    injectPhotoService(instance, photoServiceProvider.get());
    injectAnalyticsService(instance, analyticsServiceProvider.get());
    injectRaceService(instance, raceServiceProvider.get());
    injectMyPrefs(instance, myPrefsProvider.get());
  }

  public static void injectPhotoService(GalleryFragment instance, PhotoService photoService) {
    instance.photoService = photoService;
  }

  public static void injectAnalyticsService(GalleryFragment instance,
      AnalyticsService analyticsService) {
    instance.analyticsService = analyticsService;
  }

  public static void injectRaceService(GalleryFragment instance, RaceService raceService) {
    instance.raceService = raceService;
  }

  public static void injectMyPrefs(GalleryFragment instance, CopernicoPrefs_ myPrefs) {
    instance.myPrefs = myPrefs;
  }
}
