/*
 * Wraps ServiceModule.providesAnalyticsService as a Dagger Factory. get() forwards to the static
 * method with the module stored at construction.
 */
package com.allefen.view_rankings.ioc.modules;

import com.allefen.view_rankings.service.AnalyticsService;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

public final class ServiceModule_ProvidesAnalyticsServiceFactory implements Factory<AnalyticsService> {
  private final ServiceModule module;

  public ServiceModule_ProvidesAnalyticsServiceFactory(ServiceModule module) {
    this.module = module;
  }

  @Override
  public AnalyticsService get() {
    return providesAnalyticsService(module);
  }

  public static ServiceModule_ProvidesAnalyticsServiceFactory create(ServiceModule module) {
    return new ServiceModule_ProvidesAnalyticsServiceFactory(module);
  }

  /**
   * The module hands back its constructor argument, so this null check fails whenever the module
   * was built with a null analyticsService. The resulting NullPointerException carries the given
   * message.
   */
  public static AnalyticsService providesAnalyticsService(ServiceModule instance) {
    return Preconditions.checkNotNull(instance.providesAnalyticsService(), "Cannot return null from a non-@Nullable @Provides method");
  }
}
