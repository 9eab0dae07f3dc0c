/*
 * Adapts ServiceModule.provideAppService to the Factory interface. get() goes through the static
 * helper, which returns the module's AppService after a null check.
 */
package com.allefen.view_virtual.ioc.modules;

import com.allefen.view_commons.service.app.AppService;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

public final class ServiceModule_ProvideAppServiceFactory implements Factory<AppService> {
  private final ServiceModule module;

  public ServiceModule_ProvideAppServiceFactory(ServiceModule module) {
    this.module = module;
  }

  @Override
  public AppService get() {
    return provideAppService(module);
  }

  public static ServiceModule_ProvideAppServiceFactory create(ServiceModule module) {
    return new ServiceModule_ProvideAppServiceFactory(module);
  }

  public static AppService provideAppService(ServiceModule instance) {
    // A null here means setAppService had not yet run on the module. The check turns that into a
    // NullPointerException at lookup time.
    return Preconditions.checkNotNull(instance.provideAppService(), "Cannot return null from a non-@Nullable @Provides method");
  }
}
