// Stand-in for play-services-maps' BitmapDescriptor: the image drawn for a marker.
package com.google.android.gms.maps.model;

import android.graphics.Bitmap;

public final class BitmapDescriptor {

    private final Bitmap bitmap;

    BitmapDescriptor(Bitmap bitmap) {
        this.bitmap = bitmap;
    }

    /**
     * Only this stub exposes the bitmap; Maps' BitmapDescriptor has no getter.
     */
    public Bitmap getBitmap() {
        return bitmap;
    }
}
