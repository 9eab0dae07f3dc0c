/*
 * Implementers receive the assets service, which is built after the app service.
 */
package com.allefen.view_commons.ioc.components;

import com.allefen.view_commons.service.assets.AssetsService;

public interface InjectableAssetsService {

    void setAssetsService(AssetsService assetsService);
}
