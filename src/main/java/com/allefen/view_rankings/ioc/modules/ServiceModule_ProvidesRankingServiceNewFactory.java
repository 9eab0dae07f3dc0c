/*
 * Wraps ServiceModule.providesRankingServiceNew as a Dagger Factory, separate from the
 * RankingService binding. get() forwards to the module each call, and the module delegates to the
 * CSServiceFactory.
 */
package com.allefen.view_rankings.ioc.modules;

import com.allefen.core_sportmaniacs.service.rankingnew.RankingServiceNew;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

public final class ServiceModule_ProvidesRankingServiceNewFactory implements Factory<RankingServiceNew> {
  private final ServiceModule module;

  public ServiceModule_ProvidesRankingServiceNewFactory(ServiceModule module) {
    this.module = module;
  }

  @Override
  public RankingServiceNew get() {
    return providesRankingServiceNew(module);
  }

  public static ServiceModule_ProvidesRankingServiceNewFactory create(ServiceModule module) {
    return new ServiceModule_ProvidesRankingServiceNewFactory(module);
  }

  /**
   * Static, so it can be called without a factory instance. A null result from the module is
   * rejected with a NullPointerException carrying the given message.
   */
  public static RankingServiceNew providesRankingServiceNew(ServiceModule instance) {
    return Preconditions.checkNotNull(instance.providesRankingServiceNew(), "Cannot return null from a non-@Nullable @Provides method");
  }
}
