/*
 * Sets the photoService field of a FragmentPhotosAndVideosAthletePassive for Dagger. The
 * constructor or create stores the provider, and injectMembers asks it for a PhotoService each
 * time and assigns it through injectPhotoService, which callers can also use directly.
 */
package com.allefen.view_live.view.fragments;

import com.allefen.core_copernico.service.photo.PhotoService;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class FragmentPhotosAndVideosAthletePassive_MembersInjector implements MembersInjector<FragmentPhotosAndVideosAthletePassive> {
  private final Provider<PhotoService> photoServiceProvider;

  public FragmentPhotosAndVideosAthletePassive_MembersInjector(Provider<PhotoService> photoServiceProvider) {
    this.photoServiceProvider = photoServiceProvider;
  }

  public static MembersInjector<FragmentPhotosAndVideosAthletePassive> create(Provider<PhotoService> photoServiceProvider) {
    return new FragmentPhotosAndVideosAthletePassive_MembersInjector(photoServiceProvider);
  }

  @Override
  public void injectMembers(FragmentPhotosAndVideosAthletePassive instance) {
    // A new get() happens for every injection, so whether fragments share one service depends on
    // how the provider is scoped.
    injectPhotoService(instance, photoServiceProvider.get());
  }

  public static void injectPhotoService(FragmentPhotosAndVideosAthletePassive instance,
      PhotoService photoService) {
    instance.photoService = photoService;
  }
}
