// Stand-in for cameraview 1.x's CameraUtils: decodes a JPEG off the UI thread.
package com.otaliastudios.cameraview;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.os.Looper;

public final class CameraUtils {

    public interface BitmapCallback {
        void onBitmapReady(Bitmap bitmap);
    }

    private CameraUtils() {
    }

    // calls back on the UI thread with the bitmap, or null when the bytes are no image
    public static void decodeBitmap(final byte[] source, final BitmapCallback callback) {
        final Handler ui = new Handler(Looper.getMainLooper());
        new Thread(() -> {
            final Bitmap bitmap = source == null ? null : BitmapFactory.decodeByteArray(source, 0, source.length);
            ui.post(() -> callback.onBitmapReady(bitmap));
        }, "CameraUtils-decode").start();
    }
}
