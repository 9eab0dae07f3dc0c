/*
 * Supplies the core_sportmaniacs AthleteService by calling ServiceModule.provideAthleteService.
 * get() forwards to the static method, which throws if the module returns null.
 */
package com.allefen.view_live.ioc.modules;

import com.allefen.core_sportmaniacs.service.athlete.AthleteService;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

public final class ServiceModule_ProvideAthleteServiceFactory
    implements Factory<AthleteService> {
  private final ServiceModule module;

  public ServiceModule_ProvideAthleteServiceFactory(ServiceModule module) {
    this.module = module;
  }

  /**
   * Holds no instance, so each call goes back to the module and through it to csServiceFactory.
   */
  @Override
  public AthleteService get() {
    return provideAthleteService(module);
  }

  public static ServiceModule_ProvideAthleteServiceFactory create(ServiceModule module) {
    return new ServiceModule_ProvideAthleteServiceFactory(module);
  }

  public static AthleteService provideAthleteService(ServiceModule instance) {
    return Preconditions.checkNotNull(
        instance.provideAthleteService(), "Cannot return null from a non-@Nullable @Provides method");
  }
}
