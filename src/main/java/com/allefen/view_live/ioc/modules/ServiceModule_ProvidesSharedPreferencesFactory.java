/*
 * Supplies Android SharedPreferences from ServiceModule to the injection graph. Each get() calls
 * the module afresh, and the static helper fails with a NullPointerException when the module
 * returns null.
 */
package com.allefen.view_live.ioc.modules;

import android.content.SharedPreferences;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

public final class ServiceModule_ProvidesSharedPreferencesFactory implements Factory<SharedPreferences> {
  private final ServiceModule module;

  public ServiceModule_ProvidesSharedPreferencesFactory(ServiceModule module) {
    this.module = module;
  }

  /**
   * Nothing is cached here: two get() calls mean two module calls, so one shared instance must
   * come from the module or from a scoped wrapper.
   */
  @Override
  public SharedPreferences get() {
    return providesSharedPreferences(module);
  }

  public static ServiceModule_ProvidesSharedPreferencesFactory create(ServiceModule module) {
    return new ServiceModule_ProvidesSharedPreferencesFactory(module);
  }

  public static SharedPreferences providesSharedPreferences(ServiceModule instance) {
    return Preconditions.checkNotNull(
        instance.providesSharedPreferences(),
        "Cannot return null from a non-@Nullable @Provides method");
  }
}
