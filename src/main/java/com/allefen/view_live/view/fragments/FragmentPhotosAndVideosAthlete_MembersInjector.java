/*
 * Sets the photoService and athleteService fields of a FragmentPhotosAndVideosAthlete for Dagger.
 * create or the constructor keeps one provider per service, and injectMembers pulls a fresh value
 * from each provider and assigns it through the matching static inject method. Those static
 * methods can also be called on their own to set a single field, for example in a test.
 */
package com.allefen.view_live.view.fragments;

import com.allefen.core_copernico.service.athlete.AthleteService;
import com.allefen.core_copernico.service.photo.PhotoService;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class FragmentPhotosAndVideosAthlete_MembersInjector implements MembersInjector<FragmentPhotosAndVideosAthlete> {
  private final Provider<PhotoService> photoServiceProvider;

  private final Provider<AthleteService> athleteServiceProvider;

  public FragmentPhotosAndVideosAthlete_MembersInjector(Provider<PhotoService> photoServiceProvider,
      Provider<AthleteService> athleteServiceProvider) {
    this.photoServiceProvider = photoServiceProvider;
    this.athleteServiceProvider = athleteServiceProvider;
  }

  public static MembersInjector<FragmentPhotosAndVideosAthlete> create(Provider<PhotoService> photoServiceProvider,
      Provider<AthleteService> athleteServiceProvider) {
    return new FragmentPhotosAndVideosAthlete_MembersInjector(photoServiceProvider, athleteServiceProvider);
  }

  @Override
  public void injectMembers(FragmentPhotosAndVideosAthlete instance) {
    // The photo service is set before the athlete service, and each provider's get() runs once per
    // injection, so shared instances depend on how each provider is scoped.
    injectPhotoService(instance, photoServiceProvider.get());
    injectAthleteService(instance, athleteServiceProvider.get());
  }

  public static void injectPhotoService(FragmentPhotosAndVideosAthlete instance,
      PhotoService photoService) {
    instance.photoService = photoService;
  }

  public static void injectAthleteService(FragmentPhotosAndVideosAthlete instance,
      AthleteService athleteService) {
    instance.athleteService = athleteService;
  }
}
