/*
 * Builds a TwitterService from ServiceModule, giving it a TwitterRepository obtained from a second
 * provider. On each get() the repository provider is asked first, and the module's
 * providesTwitterService then receives that repository. The static helper throws a
 * NullPointerException if the module returns null.
 */
package com.allefen.view_live.ioc.modules;

import com.allefen.view_live.repository.twitter.TwitterRepository;
import com.allefen.view_live.service.twitter.TwitterService;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

public final class ServiceModule_ProvidesTwitterServiceFactory implements Factory<TwitterService> {
  private final ServiceModule module;

  /**
   * Source of the repository dependency, queried once per get(). Whether each call gets a new or
   * reused repository depends on this provider.
   */
  private final Provider<TwitterRepository> repositoryProvider;

  public ServiceModule_ProvidesTwitterServiceFactory(ServiceModule module,
      Provider<TwitterRepository> repositoryProvider) {
    this.module = module;
    this.repositoryProvider = repositoryProvider;
  }

  @Override
  public TwitterService get() {
    return providesTwitterService(module, repositoryProvider.get());
  }

  public static ServiceModule_ProvidesTwitterServiceFactory create(ServiceModule module,
      Provider<TwitterRepository> repositoryProvider) {
    return new ServiceModule_ProvidesTwitterServiceFactory(module, repositoryProvider);
  }

  public static TwitterService providesTwitterService(ServiceModule instance,
      TwitterRepository repository) {
    return Preconditions.checkNotNull(
        instance.providesTwitterService(repository),
        "Cannot return null from a non-@Nullable @Provides method");
  }
}
