/*
 * Implements VideoService by holding the context it is built with, and does nothing more.
 */
package com.allefen.core_commons.base.service.video;

import android.content.Context;

public class VideoServiceImpl implements VideoService {

    private final Context context;

    public VideoServiceImpl(Context context) {
        this.context = context;
    }
}
