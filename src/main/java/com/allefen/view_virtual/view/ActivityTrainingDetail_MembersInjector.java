/*
 * Sets the four service fields of an ActivityTrainingDetail from Dagger providers. The constructor
 * and create only store the providers, and nothing is fetched until injectMembers. injectMembers
 * calls get() on each provider in a fixed order and passes each result to the matching static
 * setter. The setters write the fields directly, so those fields must stay visible from this
 * package.
 */
package com.allefen.view_virtual.view;

import com.allefen.core_copernico.service.virtualraces.VirtualRacesService;
import com.allefen.core_proxy.service.race.CVRaceService;
import com.allefen.view_commons.service.assets.AssetsService;
import com.allefen.view_virtual.service.VVAnalyticsService;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class ActivityTrainingDetail_MembersInjector implements MembersInjector<ActivityTrainingDetail> {
  private final Provider<VirtualRacesService> virtualRacesServiceProvider;

  private final Provider<CVRaceService> raceServiceProvider;

  private final Provider<AssetsService> assetsServiceProvider;

  private final Provider<VVAnalyticsService> analyticsServiceProvider;

  public ActivityTrainingDetail_MembersInjector(Provider<VirtualRacesService> virtualRacesServiceProvider, Provider<CVRaceService> raceServiceProvider, Provider<AssetsService> assetsServiceProvider, Provider<VVAnalyticsService> analyticsServiceProvider) {
    this.virtualRacesServiceProvider = virtualRacesServiceProvider;
    this.raceServiceProvider = raceServiceProvider;
    this.assetsServiceProvider = assetsServiceProvider;
    this.analyticsServiceProvider = analyticsServiceProvider;
  }

  /**
   * Factory with the same effect as the constructor, taking the arguments in the same order.
   */
  public static MembersInjector<ActivityTrainingDetail> create(Provider<VirtualRacesService> virtualRacesServiceProvider, Provider<CVRaceService> raceServiceProvider, Provider<AssetsService> assetsServiceProvider, Provider<VVAnalyticsService> analyticsServiceProvider) {
    return new ActivityTrainingDetail_MembersInjector(virtualRacesServiceProvider, raceServiceProvider, assetsServiceProvider, analyticsServiceProvider);
  }

  @Override
  public void injectMembers(ActivityTrainingDetail instance) {
    // Each injectMembers call asks every provider again. Whether that gives a shared or a fresh
    // instance depends on the binding's scope in Dagger, not on this class.
    injectVirtualRacesService(instance, virtualRacesServiceProvider.get());
    injectRaceService(instance, raceServiceProvider.get());
    injectAssetsService(instance, assetsServiceProvider.get());
    injectAnalyticsService(instance, analyticsServiceProvider.get());
  }

  public static void injectVirtualRacesService(ActivityTrainingDetail instance, VirtualRacesService virtualRacesService) {
    // Plain assignment with no null check, so a null service is stored as given.
    instance.virtualRacesService = virtualRacesService;
  }

  public static void injectRaceService(ActivityTrainingDetail instance, CVRaceService raceService) {
    instance.raceService = raceService;
  }

  public static void injectAssetsService(ActivityTrainingDetail instance, AssetsService assetsService) {
    instance.assetsService = assetsService;
  }

  public static void injectAnalyticsService(ActivityTrainingDetail instance, VVAnalyticsService analyticsService) {
    instance.analyticsService = analyticsService;
  }
}
