/*
 * Supplies VirtualRacesService through ServiceModule.provideVirtualRacesService. get() forwards to
 * the static method, which throws a NullPointerException if the module returns null.
 */
package com.allefen.view_live.ioc.modules;

import com.allefen.core_copernico.service.virtualraces.VirtualRacesService;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

public final class ServiceModule_ProvideVirtualRacesServiceFactory
    implements Factory<VirtualRacesService> {
  private final ServiceModule module;

  public ServiceModule_ProvideVirtualRacesServiceFactory(ServiceModule module) {
    this.module = module;
  }

  /**
   * Stores no result, so each call asks the module and in turn ccServiceFactory afresh.
   */
  @Override
  public VirtualRacesService get() {
    return provideVirtualRacesService(module);
  }

  public static ServiceModule_ProvideVirtualRacesServiceFactory create(ServiceModule module) {
    return new ServiceModule_ProvideVirtualRacesServiceFactory(module);
  }

  public static VirtualRacesService provideVirtualRacesService(ServiceModule instance) {
    return Preconditions.checkNotNull(
        instance.provideVirtualRacesService(), "Cannot return null from a non-@Nullable @Provides method");
  }
}
