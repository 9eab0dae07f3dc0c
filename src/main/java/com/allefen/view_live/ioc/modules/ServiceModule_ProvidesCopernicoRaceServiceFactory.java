/*
 * Supplies the core_copernico RaceService, not the sportmaniacs one, by calling
 * ServiceModule.providesCopernicoRaceService. get() forwards to the static method, which throws if
 * the result is null.
 */
package com.allefen.view_live.ioc.modules;

import com.allefen.core_copernico.service.race.RaceService;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

public final class ServiceModule_ProvidesCopernicoRaceServiceFactory
    implements Factory<RaceService> {
  private final ServiceModule module;

  public ServiceModule_ProvidesCopernicoRaceServiceFactory(ServiceModule module) {
    this.module = module;
  }

  /**
   * Holds no instance, so every call reaches the module and ccServiceFactory once more.
   */
  @Override
  public RaceService get() {
    return providesCopernicoRaceService(module);
  }

  public static ServiceModule_ProvidesCopernicoRaceServiceFactory create(ServiceModule module) {
    return new ServiceModule_ProvidesCopernicoRaceServiceFactory(module);
  }

  public static RaceService providesCopernicoRaceService(ServiceModule instance) {
    return Preconditions.checkNotNull(
        instance.providesCopernicoRaceService(), "Cannot return null from a non-@Nullable @Provides method");
  }
}
