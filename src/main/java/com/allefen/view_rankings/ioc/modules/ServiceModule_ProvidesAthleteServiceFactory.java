/*
 * Wraps ServiceModule.providesAthleteService as a Dagger Factory. The value itself comes from the
 * CSServiceFactory inside the module, and get() calls through to it again each time.
 */
package com.allefen.view_rankings.ioc.modules;

import com.allefen.core_sportmaniacs.service.athlete.AthleteService;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

public final class ServiceModule_ProvidesAthleteServiceFactory implements Factory<AthleteService> {
  private final ServiceModule module;

  public ServiceModule_ProvidesAthleteServiceFactory(ServiceModule module) {
    this.module = module;
  }

  @Override
  public AthleteService get() {
    return providesAthleteService(module);
  }

  public static ServiceModule_ProvidesAthleteServiceFactory create(ServiceModule module) {
    return new ServiceModule_ProvidesAthleteServiceFactory(module);
  }

  /**
   * Static, so it can be called without a factory. It rejects a null result from the module with a
   * NullPointerException carrying the given message.
   */
  public static AthleteService providesAthleteService(ServiceModule instance) {
    return Preconditions.checkNotNull(instance.providesAthleteService(), "Cannot return null from a non-@Nullable @Provides method");
  }
}
