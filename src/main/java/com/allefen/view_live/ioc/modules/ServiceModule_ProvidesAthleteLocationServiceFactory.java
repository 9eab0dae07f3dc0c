/*
 * Supplies AthleteLocationService from ServiceModule.providesAthleteLocationService. get()
 * forwards to the static method, which throws if the module gives back null.
 */
package com.allefen.view_live.ioc.modules;

import com.allefen.core_copernico.service.athlete.AthleteLocationService;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

public final class ServiceModule_ProvidesAthleteLocationServiceFactory
    implements Factory<AthleteLocationService> {
  private final ServiceModule module;

  public ServiceModule_ProvidesAthleteLocationServiceFactory(ServiceModule module) {
    this.module = module;
  }

  /**
   * Each call goes back to the module, which asks ccServiceFactory again; this factory keeps no
   * instance.
   */
  @Override
  public AthleteLocationService get() {
    return providesAthleteLocationService(module);
  }

  public static ServiceModule_ProvidesAthleteLocationServiceFactory create(ServiceModule module) {
    return new ServiceModule_ProvidesAthleteLocationServiceFactory(module);
  }

  public static AthleteLocationService providesAthleteLocationService(ServiceModule instance) {
    return Preconditions.checkNotNull(
        instance.providesAthleteLocationService(), "Cannot return null from a non-@Nullable @Provides method");
  }
}
