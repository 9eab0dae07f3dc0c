/*
 * Declares one operation for sharing a bitmap image with an accompanying text message.
 */
package com.allefen.core_copernico.service.facebook;

import android.app.Activity;
import android.graphics.Bitmap;

public interface FacebookService {

    void shareImage(String message, Bitmap image, Activity activity);

}
