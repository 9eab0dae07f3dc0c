/*
 * Provides the concrete class behind the image-sharing interface, taking a message, bitmap and
 * activity on each call.
 */
package com.allefen.core_copernico.service.facebook;

import android.app.Activity;
import android.graphics.Bitmap;

public class FacebookServiceImpl implements FacebookService {

    @Override
    public void shareImage(String message, Bitmap image, Activity activity) {
    }
}
