/*
 * Factory for the sportmaniacs RaceService, which is distinct from the Copernico type. get()
 * routes through the static helper to coreSMFactory and null-checks the result.
 */
package com.allefen.view_virtual.ioc.modules;

import com.allefen.core_sportmaniacs.service.race.RaceService;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

public final class ServiceModule_ProvideSMRaceServiceFactory implements Factory<RaceService> {
  private final ServiceModule module;

  public ServiceModule_ProvideSMRaceServiceFactory(ServiceModule module) {
    this.module = module;
  }

  @Override
  public RaceService get() {
    return provideSMRaceService(module);
  }

  public static ServiceModule_ProvideSMRaceServiceFactory create(ServiceModule module) {
    return new ServiceModule_ProvideSMRaceServiceFactory(module);
  }

  public static RaceService provideSMRaceService(ServiceModule instance) {
    // A null race service from coreSMFactory produces a NullPointerException here instead of
    // reaching the caller.
    return Preconditions.checkNotNull(instance.provideSMRaceService(), "Cannot return null from a non-@Nullable @Provides method");
  }
}
