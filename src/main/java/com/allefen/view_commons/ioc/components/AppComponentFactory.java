/*
 * Static helper that creates a new VideoServiceImpl for a context; AppComponent calls it once when
 * it is constructed.
 */
package com.allefen.view_commons.ioc.components;

import android.content.Context;

import com.allefen.core_commons.base.service.video.VideoService;
import com.allefen.core_commons.base.service.video.VideoServiceImpl;

public final class AppComponentFactory {

    public static VideoService factoryVideoService(Context context) {
        return new VideoServiceImpl(context);
    }
}
