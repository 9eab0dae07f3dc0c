/*
 * Builds a PhotoApiDao by taking an OkHttpClient, a Gson and SharedPreferences from three
 * providers and handing them to ApiModule.providesPhotoApiDao. The constructor only stores the
 * providers. get() resolves them in that order and passes them to the static providesPhotoApiDao,
 * which throws a NullPointerException if the module returns no DAO.
 */
package com.allefen.view_live.ioc.modules;

import android.content.SharedPreferences;

import com.google.gson.Gson;
import com.allefen.core_copernico.datastore.dao.api.photo.PhotoApiDao;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

import okhttp3.OkHttpClient;

public final class ApiModule_ProvidesPhotoApiDaoFactory implements Factory<PhotoApiDao> {
  private final ApiModule module;

  /**
   * Stored unresolved: no value is fetched from this or the other two providers until get() runs.
   */
  private final Provider<OkHttpClient> okHttpClientProvider;

  private final Provider<Gson> gsonProvider;

  private final Provider<SharedPreferences> sharedPreferencesProvider;

  public ApiModule_ProvidesPhotoApiDaoFactory(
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
  public PhotoApiDao get() {
    // Each call fetches values from all three providers and asks the module for a DAO again; this
    // factory caches none of them.
    return providesPhotoApiDao(
        module, okHttpClientProvider.get(), gsonProvider.get(), sharedPreferencesProvider.get());
  }

  public static ApiModule_ProvidesPhotoApiDaoFactory create(
      ApiModule module,
      Provider<OkHttpClient> okHttpClientProvider,
      Provider<Gson> gsonProvider,
      Provider<SharedPreferences> sharedPreferencesProvider) {
    return new ApiModule_ProvidesPhotoApiDaoFactory(
        module, okHttpClientProvider, gsonProvider, sharedPreferencesProvider);
  }

  /**
   * Takes the dependencies already resolved, so it can be called without building a factory or its
   * providers.
   */
  public static PhotoApiDao providesPhotoApiDao(
      ApiModule instance,
      OkHttpClient okHttpClient,
      Gson gson,
      SharedPreferences sharedPreferences) {
    return Preconditions.checkNotNull(
        instance.providesPhotoApiDao(okHttpClient, gson, sharedPreferences),
        "Cannot return null from a non-@Nullable @Provides method");
  }
}
