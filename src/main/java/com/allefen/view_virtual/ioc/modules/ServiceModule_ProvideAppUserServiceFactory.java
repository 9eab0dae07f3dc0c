/*
 * Exposes the module's AppUserService provider as a Factory. Each get() reaches coreSMFactory
 * through the module, and the static helper checks the result.
 */
package com.allefen.view_virtual.ioc.modules;

import com.allefen.core_sportmaniacs.service.user.AppUserService;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

public final class ServiceModule_ProvideAppUserServiceFactory implements Factory<AppUserService> {
  private final ServiceModule module;

  public ServiceModule_ProvideAppUserServiceFactory(ServiceModule module) {
    this.module = module;
  }

  @Override
  public AppUserService get() {
    return provideAppUserService(module);
  }

  public static ServiceModule_ProvideAppUserServiceFactory create(ServiceModule module) {
    return new ServiceModule_ProvideAppUserServiceFactory(module);
  }

  public static AppUserService provideAppUserService(ServiceModule instance) {
    // Nothing is cached, so every call asks coreSMFactory again. A null from that factory fails
    // here with a NullPointerException.
    return Preconditions.checkNotNull(instance.provideAppUserService(), "Cannot return null from a non-@Nullable @Provides method");
  }
}
