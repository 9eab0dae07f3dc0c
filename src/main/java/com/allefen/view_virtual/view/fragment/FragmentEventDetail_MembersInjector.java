/*
 * Dagger members injector for `FragmentEventDetail` that fills six service fields from six
 * providers. `create` or the constructor stores the providers. `injectMembers` then calls `get()`
 * on each and passes the result to a static setter that assigns the matching field. The static
 * setters can also be called one at a time with ready-made values.
 */
package com.allefen.view_virtual.view.fragment;

import com.allefen.core_copernico.service.race.RaceService;
import com.allefen.core_copernico.service.virtualraces.VirtualRacesService;
import com.allefen.core_proxy.service.race.CVRaceService;
import com.allefen.view_commons.service.app.AppService;
import com.allefen.view_commons.service.assets.AssetsService;
import com.allefen.view_virtual.service.VVAnalyticsService;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class FragmentEventDetail_MembersInjector implements MembersInjector<FragmentEventDetail> {
  /**
   * Each provider backs exactly one field; none is read until `injectMembers` runs.
   */
  private final Provider<VirtualRacesService> virtualRacesServiceProvider;

  private final Provider<CVRaceService> raceServiceProvider;

  private final Provider<AppService> appServiceProvider;

  private final Provider<AssetsService> assetsServiceProvider;

  /**
   * This `RaceService` goes into `copRaceService` and is a different type from the `CVRaceService`
   * that fills `raceService`.
   */
  private final Provider<RaceService> copRaceServiceProvider;

  private final Provider<VVAnalyticsService> analyticsServiceProvider;

  public FragmentEventDetail_MembersInjector(
      Provider<VirtualRacesService> virtualRacesServiceProvider, Provider<CVRaceService> raceServiceProvider, Provider<AppService> appServiceProvider, Provider<AssetsService> assetsServiceProvider, Provider<RaceService> copRaceServiceProvider, Provider<VVAnalyticsService> analyticsServiceProvider) {
    this.virtualRacesServiceProvider = virtualRacesServiceProvider;
    this.raceServiceProvider = raceServiceProvider;
    this.appServiceProvider = appServiceProvider;
    this.assetsServiceProvider = assetsServiceProvider;
    this.copRaceServiceProvider = copRaceServiceProvider;
    this.analyticsServiceProvider = analyticsServiceProvider;
  }

  public static MembersInjector<FragmentEventDetail> create(
      Provider<VirtualRacesService> virtualRacesServiceProvider, Provider<CVRaceService> raceServiceProvider, Provider<AppService> appServiceProvider, Provider<AssetsService> assetsServiceProvider, Provider<RaceService> copRaceServiceProvider, Provider<VVAnalyticsService> analyticsServiceProvider) {
    return new FragmentEventDetail_MembersInjector(virtualRacesServiceProvider, raceServiceProvider, appServiceProvider, assetsServiceProvider, copRaceServiceProvider, analyticsServiceProvider);
  }

  @Override
  public void injectMembers(FragmentEventDetail instance) {
    // Fields are set in this fixed order; if a provider throws, the fields after it stay unset on
    // the instance.
    injectVirtualRacesService(instance, virtualRacesServiceProvider.get());
    injectRaceService(instance, raceServiceProvider.get());
    injectAppService(instance, appServiceProvider.get());
    injectAssetsService(instance, assetsServiceProvider.get());
    injectCopRaceService(instance, copRaceServiceProvider.get());
    injectAnalyticsService(instance, analyticsServiceProvider.get());
  }

  /**
   * Each setter writes a non-private field directly, so it compiles only from this package, and a
   * null value is stored as given.
   */
  public static void injectVirtualRacesService(FragmentEventDetail instance,
      VirtualRacesService virtualRacesService) {
    instance.virtualRacesService = virtualRacesService;
  }

  public static void injectRaceService(FragmentEventDetail instance, CVRaceService raceService) {
    // Assigns the `CVRaceService` to `raceService`; the similarly named `copRaceService` is filled
    // separately below.
    instance.raceService = raceService;
  }

  public static void injectAppService(FragmentEventDetail instance, AppService appService) {
    instance.appService = appService;
  }

  public static void injectAssetsService(FragmentEventDetail instance,
      AssetsService assetsService) {
    instance.assetsService = assetsService;
  }

  public static void injectCopRaceService(FragmentEventDetail instance,
      RaceService copRaceService) {
    instance.copRaceService = copRaceService;
  }

  public static void injectAnalyticsService(FragmentEventDetail instance,
      VVAnalyticsService analyticsService) {
    instance.analyticsService = analyticsService;
  }
}
