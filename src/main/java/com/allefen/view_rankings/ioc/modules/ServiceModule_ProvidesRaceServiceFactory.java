/*
 * Wraps ServiceModule.providesRaceService as a Dagger Factory. get() forwards each time to the
 * static method with the stored module, which asks the CSServiceFactory for the service.
 */
package com.allefen.view_rankings.ioc.modules;

import com.allefen.core_sportmaniacs.service.race.RaceService;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

public final class ServiceModule_ProvidesRaceServiceFactory implements Factory<RaceService> {
  private final ServiceModule module;

  public ServiceModule_ProvidesRaceServiceFactory(ServiceModule module) {
    this.module = module;
  }

  @Override
  public RaceService get() {
    return providesRaceService(module);
  }

  public static ServiceModule_ProvidesRaceServiceFactory create(ServiceModule module) {
    return new ServiceModule_ProvidesRaceServiceFactory(module);
  }

  /**
   * Static, so it can be used without a factory instance. A null result from the module raises a
   * NullPointerException with the given message.
   */
  public static RaceService providesRaceService(ServiceModule instance) {
    return Preconditions.checkNotNull(instance.providesRaceService(), "Cannot return null from a non-@Nullable @Provides method");
  }
}
