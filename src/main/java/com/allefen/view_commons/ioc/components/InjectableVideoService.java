/*
 * Implementers receive the one video service that AppComponent created through
 * AppComponentFactory.
 */
package com.allefen.view_commons.ioc.components;

import com.allefen.core_commons.base.service.video.VideoService;

public interface InjectableVideoService {

    void setVideoService(VideoService videoService);
}
