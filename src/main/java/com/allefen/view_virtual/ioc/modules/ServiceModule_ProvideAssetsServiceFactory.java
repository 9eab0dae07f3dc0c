/*
 * Adapts ServiceModule.provideAssetsService to a Dagger Factory, routing get() through a static
 * helper that null-checks the module's field.
 */
package com.allefen.view_virtual.ioc.modules;

import com.allefen.view_commons.service.assets.AssetsService;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

public final class ServiceModule_ProvideAssetsServiceFactory implements Factory<AssetsService> {
  private final ServiceModule module;

  public ServiceModule_ProvideAssetsServiceFactory(ServiceModule module) {
    this.module = module;
  }

  @Override
  public AssetsService get() {
    return provideAssetsService(module);
  }

  public static ServiceModule_ProvideAssetsServiceFactory create(ServiceModule module) {
    return new ServiceModule_ProvideAssetsServiceFactory(module);
  }

  public static AssetsService provideAssetsService(ServiceModule instance) {
    // This throws while the module's assetsService is still unset, that is, before
    // setAssetsService has been called.
    return Preconditions.checkNotNull(instance.provideAssetsService(), "Cannot return null from a non-@Nullable @Provides method");
  }
}
