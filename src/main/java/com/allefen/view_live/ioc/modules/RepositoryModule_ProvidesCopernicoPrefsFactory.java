/*
 * Supplies CopernicoPrefs_ by calling RepositoryModule.providesCopernicoPrefs. get() forwards to
 * the static method, which throws if the module, and through it the CCServiceFactory, returns
 * null.
 */
package com.allefen.view_live.ioc.modules;

import com.allefen.core_copernico.datastore.preferences.CopernicoPrefs_;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

public final class RepositoryModule_ProvidesCopernicoPrefsFactory
    implements Factory<CopernicoPrefs_> {
  private final RepositoryModule module;

  public RepositoryModule_ProvidesCopernicoPrefsFactory(RepositoryModule module) {
    this.module = module;
  }

  /**
   * Holds no instance, so each call reaches the module and its CCServiceFactory again.
   */
  @Override
  public CopernicoPrefs_ get() {
    return providesCopernicoPrefs(module);
  }

  public static RepositoryModule_ProvidesCopernicoPrefsFactory create(RepositoryModule module) {
    return new RepositoryModule_ProvidesCopernicoPrefsFactory(module);
  }

  /**
   * Usable without a factory instance when only the module is at hand.
   */
  public static CopernicoPrefs_ providesCopernicoPrefs(RepositoryModule instance) {
    return Preconditions.checkNotNull(
        instance.providesCopernicoPrefs(), "Cannot return null from a non-@Nullable @Provides method");
  }
}
