/*
 * Wraps a ServiceModule as a Dagger Factory for VVAnalyticsService. get() passes the held module
 * to the static provideAnalyticsService, which calls the module's provider and checks the result.
 */
package com.allefen.view_virtual.ioc.modules;

import com.allefen.view_virtual.service.VVAnalyticsService;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

public final class ServiceModule_ProvideAnalyticsServiceFactory implements Factory<VVAnalyticsService> {
  private final ServiceModule module;

  public ServiceModule_ProvideAnalyticsServiceFactory(ServiceModule module) {
    this.module = module;
  }

  @Override
  public VVAnalyticsService get() {
    return provideAnalyticsService(module);
  }

  public static ServiceModule_ProvideAnalyticsServiceFactory create(ServiceModule module) {
    return new ServiceModule_ProvideAnalyticsServiceFactory(module);
  }

  public static VVAnalyticsService provideAnalyticsService(ServiceModule instance) {
    // Preconditions.checkNotNull throws a NullPointerException with this message when the module
    // was built with a null analytics service.
    return Preconditions.checkNotNull(instance.provideAnalyticsService(), "Cannot return null from a non-@Nullable @Provides method");
  }
}
