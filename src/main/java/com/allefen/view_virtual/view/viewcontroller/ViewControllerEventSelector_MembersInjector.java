/*
 * Fills the six service fields of a ViewControllerEventSelector under Dagger's MembersInjector
 * contract. The injector keeps one Provider per service. injectMembers takes one instance from
 * each provider in a fixed order and passes it to the matching static setter, which writes the
 * field on the target. The static setters can also be called directly with a service already in
 * hand, with no provider involved. create only forwards the same six providers, in the same order,
 * to the constructor.
 */
package com.allefen.view_virtual.view.viewcontroller;

import com.allefen.core_copernico.service.race.RaceService;
import com.allefen.core_copernico.service.virtualraces.VirtualRacesService;
import com.allefen.core_proxy.service.race.CVRaceService;
import com.allefen.core_virtual.service.inscription.CVInscriptionService;
import com.allefen.core_virtual.service.tracking.CVTrackingService;
import com.allefen.view_commons.service.assets.AssetsService;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class ViewControllerEventSelector_MembersInjector implements MembersInjector<ViewControllerEventSelector> {
  private final Provider<CVRaceService> raceServiceProvider;

  private final Provider<CVTrackingService> trackingServiceProvider;

  private final Provider<AssetsService> assetsServiceProvider;

  private final Provider<VirtualRacesService> virtualRacesServiceProvider;

  /**
   * Supplies the core_copernico RaceService, which is a different type from the CVRaceService held
   * in raceServiceProvider, so the two must not be swapped.
   */
  private final Provider<RaceService> copRaceServiceProvider;

  private final Provider<CVInscriptionService> inscriptionServiceProvider;

  /**
   * Argument order must match create and the field names, because all six are plain Provider
   * parameters and only differ in their generic type.
   */
  public ViewControllerEventSelector_MembersInjector(Provider<CVRaceService> raceServiceProvider,
      Provider<CVTrackingService> trackingServiceProvider,
      Provider<AssetsService> assetsServiceProvider,
      Provider<VirtualRacesService> virtualRacesServiceProvider,
      Provider<RaceService> copRaceServiceProvider,
      Provider<CVInscriptionService> inscriptionServiceProvider) {
    this.raceServiceProvider = raceServiceProvider;
    this.trackingServiceProvider = trackingServiceProvider;
    this.assetsServiceProvider = assetsServiceProvider;
    this.virtualRacesServiceProvider = virtualRacesServiceProvider;
    this.copRaceServiceProvider = copRaceServiceProvider;
    this.inscriptionServiceProvider = inscriptionServiceProvider;
  }

  public static MembersInjector<ViewControllerEventSelector> create(
      Provider<CVRaceService> raceServiceProvider,
      Provider<CVTrackingService> trackingServiceProvider,
      Provider<AssetsService> assetsServiceProvider,
      Provider<VirtualRacesService> virtualRacesServiceProvider,
      Provider<RaceService> copRaceServiceProvider,
      Provider<CVInscriptionService> inscriptionServiceProvider) {
    return new ViewControllerEventSelector_MembersInjector(raceServiceProvider, trackingServiceProvider, assetsServiceProvider, virtualRacesServiceProvider, copRaceServiceProvider, inscriptionServiceProvider);
  }

  @Override
  public void injectMembers(ViewControllerEventSelector instance) {
    // get() is called once per service on each injectMembers call; whether that gives a fresh or
    // shared instance depends on how each provider is scoped in the component.
    injectRaceService(instance, raceServiceProvider.get());
    injectTrackingService(instance, trackingServiceProvider.get());
    injectAssetsService(instance, assetsServiceProvider.get());
    injectVirtualRacesService(instance, virtualRacesServiceProvider.get());
    injectCopRaceService(instance, copRaceServiceProvider.get());
    injectInscriptionService(instance, inscriptionServiceProvider.get());
  }

  /**
   * Writes straight into the target's field, so that field must stay non-private and visible from
   * this package; making it private would break compilation here.
   */
  public static void injectRaceService(ViewControllerEventSelector instance,
      CVRaceService raceService) {
    instance.raceService = raceService;
  }

  public static void injectTrackingService(ViewControllerEventSelector instance,
      CVTrackingService trackingService) {
    instance.trackingService = trackingService;
  }

  public static void injectAssetsService(ViewControllerEventSelector instance,
      AssetsService assetsService) {
    instance.assetsService = assetsService;
  }

  public static void injectVirtualRacesService(ViewControllerEventSelector instance,
      VirtualRacesService virtualRacesService) {
    instance.virtualRacesService = virtualRacesService;
  }

  public static void injectCopRaceService(ViewControllerEventSelector instance,
      RaceService copRaceService) {
    instance.copRaceService = copRaceService;
  }

  public static void injectInscriptionService(ViewControllerEventSelector instance,
      CVInscriptionService inscriptionService) {
    instance.inscriptionService = inscriptionService;
  }
}
