/*
 * Supplies NotificationService from ServiceModule.provideNotificationService. get() forwards to
 * the static method, which throws if the module returns null.
 */
package com.allefen.view_live.ioc.modules;

import com.allefen.view_live.service.NotificationService;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

public final class ServiceModule_ProvideNotificationServiceFactory
    implements Factory<NotificationService> {
  private final ServiceModule module;

  public ServiceModule_ProvideNotificationServiceFactory(ServiceModule module) {
    this.module = module;
  }

  /**
   * The module builds a new NotificationService from its Context on each call, so any
   * single-instance reuse must happen outside this factory.
   */
  @Override
  public NotificationService get() {
    return provideNotificationService(module);
  }

  public static ServiceModule_ProvideNotificationServiceFactory create(ServiceModule module) {
    return new ServiceModule_ProvideNotificationServiceFactory(module);
  }

  public static NotificationService provideNotificationService(ServiceModule instance) {
    return Preconditions.checkNotNull(
        instance.provideNotificationService(), "Cannot return null from a non-@Nullable @Provides method");
  }
}
