/*
 * Supplies TwitterRepository by resolving a TwitterApiDao provider and passing the DAO to
 * RepositoryModule.providesTwitterRepositoryImpl. get() fetches the DAO on each call, then the
 * static method asks the module for the repository and throws if it is null.
 */
package com.allefen.view_live.ioc.modules;

import com.allefen.view_live.dao.twitter.TwitterApiDao;
import com.allefen.view_live.repository.twitter.TwitterRepository;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

public final class RepositoryModule_ProvidesTwitterRepositoryImplFactory
    implements Factory<TwitterRepository> {
  private final RepositoryModule module;

  /**
   * Kept unresolved until get(), so building this factory does not create a DAO.
   */
  private final Provider<TwitterApiDao> apiDaoProvider;

  public RepositoryModule_ProvidesTwitterRepositoryImplFactory(
      RepositoryModule module, Provider<TwitterApiDao> apiDaoProvider) {
    this.module = module;
    this.apiDaoProvider = apiDaoProvider;
  }

  @Override
  public TwitterRepository get() {
    // Every call fetches a DAO and wraps it in a new TwitterRepositoryImpl via the module; no
    // repository is kept here.
    return providesTwitterRepositoryImpl(module, apiDaoProvider.get());
  }

  public static RepositoryModule_ProvidesTwitterRepositoryImplFactory create(
      RepositoryModule module, Provider<TwitterApiDao> apiDaoProvider) {
    return new RepositoryModule_ProvidesTwitterRepositoryImplFactory(module, apiDaoProvider);
  }

  /**
   * Takes an already resolved DAO, so callers that have one can skip the provider.
   */
  public static TwitterRepository providesTwitterRepositoryImpl(
      RepositoryModule instance, TwitterApiDao twitterApiDao) {
    return Preconditions.checkNotNull(
        instance.providesTwitterRepositoryImpl(twitterApiDao),
        "Cannot return null from a non-@Nullable @Provides method");
  }
}
