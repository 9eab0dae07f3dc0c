/*
 * Provides the RaceService returned by ServiceModule's providesSportmaniacsRaceService. get()
 * forwards the stored module to the static helper, which returns a non-null result or throws a
 * NullPointerException with the message below.
 */
package com.allefen.view_live.ioc.modules;

import com.allefen.core_sportmaniacs.service.race.RaceService;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

public final class ServiceModule_ProvidesSportmaniacsRaceServiceFactory implements Factory<RaceService> {
  private final ServiceModule module;

  public ServiceModule_ProvidesSportmaniacsRaceServiceFactory(ServiceModule module) {
    this.module = module;
  }

  /**
   * Each call runs the module method again, because this class holds no result between calls.
   */
  @Override
  public RaceService get() {
    return providesSportmaniacsRaceService(module);
  }

  public static ServiceModule_ProvidesSportmaniacsRaceServiceFactory create(ServiceModule module) {
    return new ServiceModule_ProvidesSportmaniacsRaceServiceFactory(module);
  }

  public static RaceService providesSportmaniacsRaceService(ServiceModule instance) {
    return Preconditions.checkNotNull(
        instance.providesSportmaniacsRaceService(),
        "Cannot return null from a non-@Nullable @Provides method");
  }
}
