/*
 * Implements Dagger's MembersInjector for the tracker. It keeps one Provider for each injected
 * service, and injectMembers takes a value from each one and writes it into the matching protected
 * field. The static inject methods each set one field directly, so a caller can fill a field
 * without a Provider. Because the fields are protected, this class must stay in the tracker's
 * package to reach them.
 */
package com.allefen.view_virtual.view.viewcontroller;

import com.allefen.core_copernico.service.virtualraces.VirtualRacesService;
import com.allefen.core_sportmaniacs.service.user.AppUserService;
import com.allefen.core_virtual.service.tracking.CVTrackingService;
import com.allefen.view_commons.service.app.AppService;

import dagger.MembersInjector;

import javax.inject.Provider;

@SuppressWarnings("WeakerAccess")
public final class ViewControllerTracker_MembersInjector implements MembersInjector<ViewControllerTracker> {
  private final Provider<CVTrackingService> trackingServiceProvider;

  private final Provider<VirtualRacesService> virtualRacesServiceProvider;

  private final Provider<AppService> appServiceProvider;

  private final Provider<AppUserService> appUserServiceProvider;

  public ViewControllerTracker_MembersInjector(Provider<CVTrackingService> trackingServiceProvider,
      Provider<VirtualRacesService> virtualRacesServiceProvider,
      Provider<AppService> appServiceProvider, Provider<AppUserService> appUserServiceProvider) {
    this.trackingServiceProvider = trackingServiceProvider;
    this.virtualRacesServiceProvider = virtualRacesServiceProvider;
    this.appServiceProvider = appServiceProvider;
    this.appUserServiceProvider = appUserServiceProvider;
  }

  /**
   * Static factory that builds the injector from the same four providers and returns it under the
   * interface type.
   */
  public static MembersInjector<ViewControllerTracker> create(
      Provider<CVTrackingService> trackingServiceProvider,
      Provider<VirtualRacesService> virtualRacesServiceProvider,
      Provider<AppService> appServiceProvider, Provider<AppUserService> appUserServiceProvider) {
    return new ViewControllerTracker_MembersInjector(
        trackingServiceProvider,
        virtualRacesServiceProvider,
        appServiceProvider,
        appUserServiceProvider);
  }

  @Override
  public void injectMembers(ViewControllerTracker instance) {
    // Each call asks every provider again, so whether instances are shared between trackers
    // depends on how the providers are scoped; the order of the four calls is fixed as shown.
    injectTrackingService(instance, trackingServiceProvider.get());
    injectVirtualRacesService(instance, virtualRacesServiceProvider.get());
    injectAppService(instance, appServiceProvider.get());
    injectAppUserService(instance, appUserServiceProvider.get());
  }

  public static void injectTrackingService(
      ViewControllerTracker instance, CVTrackingService trackingService) {
    instance.trackingService = trackingService;
  }

  public static void injectVirtualRacesService(
      ViewControllerTracker instance,
      VirtualRacesService virtualRacesService) {
    instance.virtualRacesService = virtualRacesService;
  }

  public static void injectAppService(
      ViewControllerTracker instance, AppService appService) {
    instance.appService = appService;
  }

  public static void injectAppUserService(
      ViewControllerTracker instance, AppUserService appUserService) {
    instance.appUserService = appUserService;
  }
}
