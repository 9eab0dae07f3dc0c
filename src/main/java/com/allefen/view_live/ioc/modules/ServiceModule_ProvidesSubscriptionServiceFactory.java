/*
 * Makes the module's SubscriptionService available as a Factory. One ServiceModule is fixed at
 * construction, every get() asks it for the service through the static helper, and a null answer
 * becomes a NullPointerException.
 */
package com.allefen.view_live.ioc.modules;

import com.allefen.core_copernico.service.subscription.SubscriptionService;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

public final class ServiceModule_ProvidesSubscriptionServiceFactory implements Factory<SubscriptionService> {
  private final ServiceModule module;

  public ServiceModule_ProvidesSubscriptionServiceFactory(ServiceModule module) {
    this.module = module;
  }

  @Override
  public SubscriptionService get() {
    return providesSubscriptionService(module);
  }

  public static ServiceModule_ProvidesSubscriptionServiceFactory create(ServiceModule module) {
    return new ServiceModule_ProvidesSubscriptionServiceFactory(module);
  }

  /**
   * Both get() and direct static callers use this method, so both paths apply the same null check.
   */
  public static SubscriptionService providesSubscriptionService(ServiceModule instance) {
    return Preconditions.checkNotNull(
        instance.providesSubscriptionService(),
        "Cannot return null from a non-@Nullable @Provides method");
  }
}
