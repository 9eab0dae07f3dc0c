/*
 * Wraps UserModule's providesAssetsService as a Factory of AssetsService. get() calls the module
 * through the static helper on every request, and a null from the module surfaces as a
 * NullPointerException.
 */
package com.allefen.view_live.ioc.modules;

import com.allefen.view_commons.service.assets.AssetsService;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

public final class UserModule_ProvidesAssetsServiceFactory implements Factory<AssetsService> {
  private final UserModule module;

  public UserModule_ProvidesAssetsServiceFactory(UserModule module) {
    this.module = module;
  }

  @Override
  public AssetsService get() {
    return providesAssetsService(module);
  }

  public static UserModule_ProvidesAssetsServiceFactory create(UserModule module) {
    return new UserModule_ProvidesAssetsServiceFactory(module);
  }

  public static AssetsService providesAssetsService(UserModule instance) {
    return Preconditions.checkNotNull(
        instance.providesAssetsService(),
        "Cannot return null from a non-@Nullable @Provides method");
  }
}
