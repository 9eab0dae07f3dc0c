/*
 * Declares two singleton bindings: TwitterRepository, built here over the injected TwitterApiDao,
 * and CopernicoPrefs_, taken from the CCServiceFactory given to the constructor.
 */
package com.allefen.view_live.ioc.modules;

import com.allefen.core_copernico.datastore.preferences.CopernicoPrefs_;
import com.allefen.core_copernico.ioc.CCServiceFactory;
import com.allefen.view_live.dao.twitter.TwitterApiDao;
import com.allefen.view_live.repository.twitter.TwitterRepository;
import com.allefen.view_live.repository.twitter.TwitterRepositoryImpl;

import dagger.Provides;

import javax.inject.Singleton;

@dagger.Module
public class RepositoryModule {

    /**
     * Dereferenced only by providesCopernicoPrefs, so a null factory fails there and not at
     * construction.
     */
    private final CCServiceFactory ccServiceFactory;

    public RepositoryModule(
            CCServiceFactory ccServiceFactory
    ) {
        this.ccServiceFactory = ccServiceFactory;
    }

    @Provides
    @Singleton
    public TwitterRepository providesTwitterRepositoryImpl(final TwitterApiDao twitterApiDao) {
        return new TwitterRepositoryImpl(twitterApiDao);
    }

    @Provides
    @Singleton
    public CopernicoPrefs_ providesCopernicoPrefs() {
        return ccServiceFactory.provideCopernicoPrefs();
    }

}
