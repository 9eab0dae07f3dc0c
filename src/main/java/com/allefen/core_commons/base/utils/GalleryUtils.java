package com.allefen.core_commons.base.utils;

import android.net.Uri;

public class GalleryUtils {

    // A picture file created for the gallery.
    public static class Descriptor {
        public Uri uri;

        public Descriptor(Uri uri) {
            this.uri = uri;
        }
    }
}
