/*
 * Wraps the module's providesMapService as a Factory of IMapService. The constructor or create()
 * binds one ServiceModule, and every get() calls through the static helper, which checks the
 * result for null.
 */
package com.allefen.view_live.ioc.modules;

import com.allefen.core_copernico.service.map.IMapService;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

public final class ServiceModule_ProvidesMapServiceFactory implements Factory<IMapService> {
  /**
   * Held for the factory's lifetime and read again on every get().
   */
  private final ServiceModule module;

  public ServiceModule_ProvidesMapServiceFactory(ServiceModule module) {
    this.module = module;
  }

  @Override
  public IMapService get() {
    return providesMapService(module);
  }

  public static ServiceModule_ProvidesMapServiceFactory create(ServiceModule module) {
    return new ServiceModule_ProvidesMapServiceFactory(module);
  }

  public static IMapService providesMapService(ServiceModule instance) {
    return Preconditions.checkNotNull(
        instance.providesMapService(),
        "Cannot return null from a non-@Nullable @Provides method");
  }
}
