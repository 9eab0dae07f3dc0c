/*
 * Wraps ServiceModule.providesNotificationService as a Dagger Factory. The module constructs a new
 * NotificationService per call, so get() here yields a distinct object every time unless the
 * caller caches it.
 */
package com.allefen.view_rankings.ioc.modules;

import com.allefen.view_rankings.service.NotificationService;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

public final class ServiceModule_ProvidesNotificationServiceFactory implements Factory<NotificationService> {
  private final ServiceModule module;

  public ServiceModule_ProvidesNotificationServiceFactory(ServiceModule module) {
    this.module = module;
  }

  @Override
  public NotificationService get() {
    return providesNotificationService(module);
  }

  public static ServiceModule_ProvidesNotificationServiceFactory create(ServiceModule module) {
    return new ServiceModule_ProvidesNotificationServiceFactory(module);
  }

  /**
   * Static, so it works without a factory. The check cannot fail for this module's current body,
   * since it always returns a newly constructed object.
   */
  public static NotificationService providesNotificationService(ServiceModule instance) {
    return Preconditions.checkNotNull(instance.providesNotificationService(), "Cannot return null from a non-@Nullable @Provides method");
  }
}
