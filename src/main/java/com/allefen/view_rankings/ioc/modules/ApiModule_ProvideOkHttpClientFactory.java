/*
 * Supplies the OkHttpClient binding for Dagger. get() first obtains a Cache from cacheProvider and
 * then passes it to ApiModule.provideOkHttpClient. A null client from the module is turned into a
 * NullPointerException carrying the given message.
 */
package com.allefen.view_rankings.ioc.modules;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

import okhttp3.Cache;
import okhttp3.OkHttpClient;

public final class ApiModule_ProvideOkHttpClientFactory implements Factory<OkHttpClient> {
  private final ApiModule module;

  /**
   * Asked for a Cache on every get(), so the cache is resolved when the client is built, not when
   * this factory is created.
   */
  private final Provider<Cache> cacheProvider;

  public ApiModule_ProvideOkHttpClientFactory(ApiModule module, Provider<Cache> cacheProvider) {
    this.module = module;
    this.cacheProvider = cacheProvider;
  }

  @Override
  public OkHttpClient get() {
    return provideOkHttpClient(module, cacheProvider.get());
  }

  public static ApiModule_ProvideOkHttpClientFactory create(ApiModule module,
      Provider<Cache> cacheProvider) {
    return new ApiModule_ProvideOkHttpClientFactory(module, cacheProvider);
  }

  /**
   * Static, so it can be called with any module and cache without a factory instance; get()
   * forwards here with its stored module.
   */
  public static OkHttpClient provideOkHttpClient(ApiModule instance, Cache cache) {
    return Preconditions.checkNotNull(instance.provideOkHttpClient(cache), "Cannot return null from a non-@Nullable @Provides method");
  }
}
