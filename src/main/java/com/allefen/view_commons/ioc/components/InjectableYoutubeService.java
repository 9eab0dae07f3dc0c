/*
 * Implementers receive AppComponent's lazily created YoutubeServiceImpl, which is typed as the
 * concrete class.
 */
package com.allefen.view_commons.ioc.components;

import com.allefen.core_commons.base.service.youtube.YoutubeServiceImpl;

public interface InjectableYoutubeService {

    void setYoutubeService(YoutubeServiceImpl youtubeService);
}
