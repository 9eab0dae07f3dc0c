/*
 * Supplies AppUserService by calling ServiceModule.providesAppUserService. get() forwards to the
 * static method, which throws if the module returns null.
 */
package com.allefen.view_live.ioc.modules;

import com.allefen.core_sportmaniacs.service.user.AppUserService;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

public final class ServiceModule_ProvidesAppUserServiceFactory
    implements Factory<AppUserService> {
  private final ServiceModule module;

  public ServiceModule_ProvidesAppUserServiceFactory(ServiceModule module) {
    this.module = module;
  }

  /**
   * Caches nothing, so each call reaches the module and its csServiceFactory again.
   */
  @Override
  public AppUserService get() {
    return providesAppUserService(module);
  }

  public static ServiceModule_ProvidesAppUserServiceFactory create(ServiceModule module) {
    return new ServiceModule_ProvidesAppUserServiceFactory(module);
  }

  public static AppUserService providesAppUserService(ServiceModule instance) {
    return Preconditions.checkNotNull(
        instance.providesAppUserService(), "Cannot return null from a non-@Nullable @Provides method");
  }
}
