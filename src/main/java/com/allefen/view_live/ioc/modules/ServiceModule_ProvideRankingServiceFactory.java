/*
 * Supplies the core_copernico RankingService by calling ServiceModule.provideRankingService. get()
 * forwards to the static method, which throws if the module yields null.
 */
package com.allefen.view_live.ioc.modules;

import com.allefen.core_copernico.service.ranking.RankingService;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

public final class ServiceModule_ProvideRankingServiceFactory
    implements Factory<RankingService> {
  private final ServiceModule module;

  public ServiceModule_ProvideRankingServiceFactory(ServiceModule module) {
    this.module = module;
  }

  /**
   * Keeps nothing, so each call reaches the module and its ccServiceFactory again.
   */
  @Override
  public RankingService get() {
    return provideRankingService(module);
  }

  public static ServiceModule_ProvideRankingServiceFactory create(ServiceModule module) {
    return new ServiceModule_ProvideRankingServiceFactory(module);
  }

  public static RankingService provideRankingService(ServiceModule instance) {
    return Preconditions.checkNotNull(
        instance.provideRankingService(), "Cannot return null from a non-@Nullable @Provides method");
  }
}
