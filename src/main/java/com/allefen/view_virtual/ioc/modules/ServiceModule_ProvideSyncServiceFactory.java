/*
 * Wraps the module's CVSyncService provider as a Dagger Factory. get() hands the stored module to
 * the static helper, which calls cvServiceFactory and validates the result.
 */
package com.allefen.view_virtual.ioc.modules;

import com.allefen.core_virtual.service.synchronize.CVSyncService;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

public final class ServiceModule_ProvideSyncServiceFactory implements Factory<CVSyncService> {
  private final ServiceModule module;

  public ServiceModule_ProvideSyncServiceFactory(ServiceModule module) {
    this.module = module;
  }

  @Override
  public CVSyncService get() {
    return provideSyncService(module);
  }

  public static ServiceModule_ProvideSyncServiceFactory create(ServiceModule module) {
    return new ServiceModule_ProvideSyncServiceFactory(module);
  }

  public static CVSyncService provideSyncService(ServiceModule instance) {
    // Each call goes through to the factory again, and a null sync service throws here.
    return Preconditions.checkNotNull(instance.provideSyncService(), "Cannot return null from a non-@Nullable @Provides method");
  }
}
