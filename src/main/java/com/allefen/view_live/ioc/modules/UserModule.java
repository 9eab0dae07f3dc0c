/*
 * Exposes to this graph the AssetsService that the shared ViewCommonsApp instance's application
 * component returns, rather than building one here.
 */
package com.allefen.view_live.ioc.modules;

import com.allefen.view_commons.ViewCommonsApp;
import com.allefen.view_commons.service.assets.AssetsService;

import dagger.Provides;

import javax.inject.Singleton;

@dagger.Module
public class UserModule {

    @Provides
    @Singleton
    public AssetsService providesAssetsService() {
        return ViewCommonsApp.getInstance().getAppComponent().getAssetsService();
    }
}
