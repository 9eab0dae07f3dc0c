/*
 * Wraps ServiceModule.providesRankingService as a Dagger Factory. get() keeps no copy of the
 * result and calls the module, and through it the CSServiceFactory, each time.
 */
package com.allefen.view_rankings.ioc.modules;

import com.allefen.core_sportmaniacs.service.ranking.RankingService;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

public final class ServiceModule_ProvidesRankingServiceFactory implements Factory<RankingService> {
  private final ServiceModule module;

  public ServiceModule_ProvidesRankingServiceFactory(ServiceModule module) {
    this.module = module;
  }

  @Override
  public RankingService get() {
    return providesRankingService(module);
  }

  public static ServiceModule_ProvidesRankingServiceFactory create(ServiceModule module) {
    return new ServiceModule_ProvidesRankingServiceFactory(module);
  }

  /**
   * Static, so callers need no factory instance. Preconditions.checkNotNull turns a null module
   * result into a NullPointerException with the given message.
   */
  public static RankingService providesRankingService(ServiceModule instance) {
    return Preconditions.checkNotNull(instance.providesRankingService(), "Cannot return null from a non-@Nullable @Provides method");
  }
}
