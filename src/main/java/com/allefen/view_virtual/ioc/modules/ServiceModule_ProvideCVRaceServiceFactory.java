/*
 * Wraps the module's CVRaceService provider, which is backed by coreProxyFactory, as a Factory.
 * get() and the static helper share one path that includes a null check.
 */
package com.allefen.view_virtual.ioc.modules;

import com.allefen.core_proxy.service.race.CVRaceService;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

public final class ServiceModule_ProvideCVRaceServiceFactory implements Factory<CVRaceService> {
  private final ServiceModule module;

  public ServiceModule_ProvideCVRaceServiceFactory(ServiceModule module) {
    this.module = module;
  }

  @Override
  public CVRaceService get() {
    return provideCVRaceService(module);
  }

  public static ServiceModule_ProvideCVRaceServiceFactory create(ServiceModule module) {
    return new ServiceModule_ProvideCVRaceServiceFactory(module);
  }

  public static CVRaceService provideCVRaceService(ServiceModule instance) {
    // A null race service from coreProxyFactory is reported here as a NullPointerException.
    return Preconditions.checkNotNull(instance.provideCVRaceService(), "Cannot return null from a non-@Nullable @Provides method");
  }
}
