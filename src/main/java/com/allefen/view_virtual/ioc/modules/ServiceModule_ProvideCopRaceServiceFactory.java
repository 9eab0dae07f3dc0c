/*
 * Factory for the Copernico RaceService, the imported one rather than the sportmaniacs type. get()
 * delegates to the static helper, which null-checks the module's result.
 */
package com.allefen.view_virtual.ioc.modules;

import com.allefen.core_copernico.service.race.RaceService;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

public final class ServiceModule_ProvideCopRaceServiceFactory implements Factory<RaceService> {
  private final ServiceModule module;

  public ServiceModule_ProvideCopRaceServiceFactory(ServiceModule module) {
    this.module = module;
  }

  @Override
  public RaceService get() {
    return provideCopRaceService(module);
  }

  public static ServiceModule_ProvideCopRaceServiceFactory create(ServiceModule module) {
    return new ServiceModule_ProvideCopRaceServiceFactory(module);
  }

  public static RaceService provideCopRaceService(ServiceModule instance) {
    // A null from coreCopernicoFactory.provideRaceService surfaces here as a NullPointerException
    // with this message.
    return Preconditions.checkNotNull(instance.provideCopRaceService(), "Cannot return null from a non-@Nullable @Provides method");
  }
}
