/*
 * Writes a view's state Bundle to a named file in an instances folder under the app cache and
 * reads it back, leaving the parcel I/O to ParcelPersistence. A restore finds the state only if it
 * uses the name given when saving.
 */
package com.allefen.view_virtual.utils;

import android.content.Context;
import android.os.Bundle;
import android.util.Log;

import com.allefen.view_commons.utils.ParcelPersistence;

import java.io.File;

public class ViewInstanceUtils {
    private static File getFile(Context context, String name) {
        File cacheDir = new File(context.getCacheDir(), "instances");
        // mkdirs also returns false when the folder already exists, so this log line appears on
        // every call after the first, and the file is still returned.
        if (!cacheDir.mkdirs()) {
            Log.d(ViewInstanceUtils.class.toString(), "Problem creating dir structure");
        }
        return new File(cacheDir, name);
    }

    public static boolean onSaveInstanceState(Context context, String file, Bundle outState) {
        File instanceFile = getFile(context, file);
        final ParcelPersistence parcelPersistence = new ParcelPersistence(instanceFile);
        return parcelPersistence.write(outState);
    }

    public static boolean onRestoreInstanceState(Context context, String file, Bundle savedInstanceState, boolean remove) {
        File instanceFile = getFile(context, file);
        final ParcelPersistence parcelPersistence = new ParcelPersistence(instanceFile);
        return parcelPersistence.read(savedInstanceState, remove);
    }
}
