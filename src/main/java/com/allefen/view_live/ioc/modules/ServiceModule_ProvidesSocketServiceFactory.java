/*
 * Turns the module's providesSocketService into a Factory of SocketService. The constructor stores
 * the module, get() delegates to the static helper, and the helper rejects a null result with a
 * NullPointerException.
 */
package com.allefen.view_live.ioc.modules;

import com.allefen.core_copernico.service.socket.SocketService;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

public final class ServiceModule_ProvidesSocketServiceFactory implements Factory<SocketService> {
  private final ServiceModule module;

  public ServiceModule_ProvidesSocketServiceFactory(ServiceModule module) {
    this.module = module;
  }

  @Override
  public SocketService get() {
    return providesSocketService(module);
  }

  public static ServiceModule_ProvidesSocketServiceFactory create(ServiceModule module) {
    return new ServiceModule_ProvidesSocketServiceFactory(module);
  }

  /**
   * Can be called directly with any module instance, bypassing the factory object.
   */
  public static SocketService providesSocketService(ServiceModule instance) {
    return Preconditions.checkNotNull(
        instance.providesSocketService(),
        "Cannot return null from a non-@Nullable @Provides method");
  }
}
