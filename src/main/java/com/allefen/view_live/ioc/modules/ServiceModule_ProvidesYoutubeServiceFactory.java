/*
 * Provides the concrete YoutubeServiceImpl from ServiceModule's providesYoutubeService. get()
 * hands the stored module to the static helper, which calls it and raises a NullPointerException
 * with the message below when it yields null.
 */
package com.allefen.view_live.ioc.modules;

import com.allefen.core_commons.base.service.youtube.YoutubeServiceImpl;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

public final class ServiceModule_ProvidesYoutubeServiceFactory implements Factory<YoutubeServiceImpl> {
  private final ServiceModule module;

  public ServiceModule_ProvidesYoutubeServiceFactory(ServiceModule module) {
    this.module = module;
  }

  @Override
  public YoutubeServiceImpl get() {
    return providesYoutubeService(module);
  }

  /**
   * Static counterpart of the constructor, binding one module per factory.
   */
  public static ServiceModule_ProvidesYoutubeServiceFactory create(ServiceModule module) {
    return new ServiceModule_ProvidesYoutubeServiceFactory(module);
  }

  public static YoutubeServiceImpl providesYoutubeService(ServiceModule instance) {
    return Preconditions.checkNotNull(
        instance.providesYoutubeService(),
        "Cannot return null from a non-@Nullable @Provides method");
  }
}
