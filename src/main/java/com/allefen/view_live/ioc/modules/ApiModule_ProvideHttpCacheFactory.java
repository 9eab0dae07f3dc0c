/*
 * Supplies the okhttp3 Cache built by an ApiModule through Dagger's Factory interface: get()
 * forwards to the static provideHttpCache, which calls the module and throws if the result is
 * null.
 */
package com.allefen.view_live.ioc.modules;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import okhttp3.Cache;

public final class ApiModule_ProvideHttpCacheFactory implements Factory<Cache> {
  private final ApiModule module;

  public ApiModule_ProvideHttpCacheFactory(ApiModule module) {
    this.module = module;
  }

  /**
   * Keeps no Cache of its own, so every call asks the module again.
   */
  @Override
  public Cache get() {
    return provideHttpCache(module);
  }

  public static ApiModule_ProvideHttpCacheFactory create(ApiModule module) {
    return new ApiModule_ProvideHttpCacheFactory(module);
  }

  public static Cache provideHttpCache(ApiModule instance) {
    return Preconditions.checkNotNull(instance.provideHttpCache(), "Cannot return null from a non-@Nullable @Provides method");
  }
}
