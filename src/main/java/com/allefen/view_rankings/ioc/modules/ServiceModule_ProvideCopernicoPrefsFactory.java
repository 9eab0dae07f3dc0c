/*
 * Wraps ServiceModule.provideCopernicoPrefs as a Dagger Factory whose get() calls the module each
 * time. The value comes from the CCServiceFactory held by the module.
 */
package com.allefen.view_rankings.ioc.modules;

import com.allefen.core_copernico.datastore.preferences.CopernicoPrefs_;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

public final class ServiceModule_ProvideCopernicoPrefsFactory implements Factory<CopernicoPrefs_> {
  private final ServiceModule module;

  public ServiceModule_ProvideCopernicoPrefsFactory(ServiceModule module) {
    this.module = module;
  }

  @Override
  public CopernicoPrefs_ get() {
    return provideCopernicoPrefs(module);
  }

  public static ServiceModule_ProvideCopernicoPrefsFactory create(ServiceModule module) {
    return new ServiceModule_ProvideCopernicoPrefsFactory(module);
  }

  /**
   * Static, so it works without a factory instance. Preconditions.checkNotNull throws a
   * NullPointerException with the given message if the module yields null.
   */
  public static CopernicoPrefs_ provideCopernicoPrefs(ServiceModule instance) {
    return Preconditions.checkNotNull(instance.provideCopernicoPrefs(), "Cannot return null from a non-@Nullable @Provides method");
  }
}
