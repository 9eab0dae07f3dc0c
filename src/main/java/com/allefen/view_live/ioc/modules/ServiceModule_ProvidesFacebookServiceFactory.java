/*
 * Supplies a FacebookService to the injection graph by calling the module's
 * providesFacebookService on every get(). A null result is rejected with a NullPointerException.
 */
package com.allefen.view_live.ioc.modules;

import com.allefen.core_copernico.service.facebook.FacebookService;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

public final class ServiceModule_ProvidesFacebookServiceFactory implements Factory<FacebookService> {
  private final ServiceModule module;

  public ServiceModule_ProvidesFacebookServiceFactory(ServiceModule module) {
    this.module = module;
  }

  @Override
  public FacebookService get() {
    return providesFacebookService(module);
  }

  public static ServiceModule_ProvidesFacebookServiceFactory create(ServiceModule module) {
    return new ServiceModule_ProvidesFacebookServiceFactory(module);
  }

  /**
   * The static form lets callers get the service from any ServiceModule without a factory object,
   * and get() routes through it, so the null check lives in one place.
   */
  public static FacebookService providesFacebookService(ServiceModule instance) {
    return Preconditions.checkNotNull(
        instance.providesFacebookService(),
        "Cannot return null from a non-@Nullable @Provides method");
  }
}
