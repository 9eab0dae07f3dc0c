/*
 * Presents the module's CVTrackingService provider as a Dagger Factory. get() forwards the stored
 * module to the static helper, which calls cvServiceFactory through it.
 */
package com.allefen.view_virtual.ioc.modules;

import com.allefen.core_virtual.service.tracking.CVTrackingService;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

public final class ServiceModule_ProvideCVTrackingServiceFactory implements Factory<CVTrackingService> {
  private final ServiceModule module;

  public ServiceModule_ProvideCVTrackingServiceFactory(ServiceModule module) {
    this.module = module;
  }

  @Override
  public CVTrackingService get() {
    return provideCVTrackingService(module);
  }

  public static ServiceModule_ProvideCVTrackingServiceFactory create(ServiceModule module) {
    return new ServiceModule_ProvideCVTrackingServiceFactory(module);
  }

  public static CVTrackingService provideCVTrackingService(ServiceModule instance) {
    // The result is not cached, so each call triggers a fresh factory request. A null result fails
    // the check with a NullPointerException.
    return Preconditions.checkNotNull(instance.provideCVTrackingService(), "Cannot return null from a non-@Nullable @Provides method");
  }
}
