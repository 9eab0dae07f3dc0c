/*
 * Builds a TwitterApiDao from ApiModule.providesTwitterApiDao, feeding it an OkHttpClient, a Gson
 * and SharedPreferences drawn from three providers. The providers are kept as given and are only
 * resolved inside get(). The resolved values then go to the static providesTwitterApiDao, which
 * throws a NullPointerException when the module hands back null.
 */
package com.allefen.view_live.ioc.modules;

import android.content.SharedPreferences;

import com.google.gson.Gson;
import com.allefen.view_live.dao.twitter.TwitterApiDao;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

import okhttp3.OkHttpClient;

public final class ApiModule_ProvidesTwitterApiDaoFactory implements Factory<TwitterApiDao> {
  private final ApiModule module;

  /**
   * Not resolved here; a failing provider surfaces only when get() is called.
   */
  private final Provider<OkHttpClient> okHttpClientProvider;

  private final Provider<Gson> gsonProvider;

  private final Provider<SharedPreferences> sharedPreferencesProvider;

  public ApiModule_ProvidesTwitterApiDaoFactory(
      ApiModule module,
      Provider<OkHttpClient> okHttpClientProvider,
      Provider<Gson> gsonProvider,
      Provider<SharedPreferences> sharedPreferencesProvider) {
    this.module = module;
    this.okHttpClientProvider = okHttpClientProvider;
    this.gsonProvider = gsonProvider;
    this.sharedPreferencesProvider = sharedPreferencesProvider;
  }

  @Override
  public TwitterApiDao get() {
    // Resolves the three providers in argument order on every call and requests a fresh DAO from
    // the module; nothing is cached in this factory.
    return providesTwitterApiDao(
        module, okHttpClientProvider.get(), gsonProvider.get(), sharedPreferencesProvider.get());
  }

  public static ApiModule_ProvidesTwitterApiDaoFactory create(
      ApiModule module,
      Provider<OkHttpClient> okHttpClientProvider,
      Provider<Gson> gsonProvider,
      Provider<SharedPreferences> sharedPreferencesProvider) {
    return new ApiModule_ProvidesTwitterApiDaoFactory(
        module, okHttpClientProvider, gsonProvider, sharedPreferencesProvider);
  }

  /**
   * Accepts the resolved dependencies directly, so a caller holding them needs no factory
   * instance.
   */
  public static TwitterApiDao providesTwitterApiDao(
      ApiModule instance,
      OkHttpClient okHttpClient,
      Gson gson,
      SharedPreferences sharedPreferences) {
    return Preconditions.checkNotNull(
        instance.providesTwitterApiDao(okHttpClient, gson, sharedPreferences),
        "Cannot return null from a non-@Nullable @Provides method");
  }
}
