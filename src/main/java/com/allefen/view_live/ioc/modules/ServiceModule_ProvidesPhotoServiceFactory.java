/*
 * Exposes the module's PhotoService as a Factory. get() passes the bound ServiceModule to the
 * static helper, which calls providesPhotoService and throws a NullPointerException if that
 * returns null.
 */
package com.allefen.view_live.ioc.modules;

import com.allefen.core_copernico.service.photo.PhotoService;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

public final class ServiceModule_ProvidesPhotoServiceFactory implements Factory<PhotoService> {
  private final ServiceModule module;

  public ServiceModule_ProvidesPhotoServiceFactory(ServiceModule module) {
    this.module = module;
  }

  @Override
  public PhotoService get() {
    return providesPhotoService(module);
  }

  /**
   * Same as the constructor, so graph wiring can build the factory through a static call.
   */
  public static ServiceModule_ProvidesPhotoServiceFactory create(ServiceModule module) {
    return new ServiceModule_ProvidesPhotoServiceFactory(module);
  }

  public static PhotoService providesPhotoService(ServiceModule instance) {
    return Preconditions.checkNotNull(
        instance.providesPhotoService(),
        "Cannot return null from a non-@Nullable @Provides method");
  }
}
