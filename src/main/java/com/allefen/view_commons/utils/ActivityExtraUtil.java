/*
 * Writer collects values into a Bundle and write() saves it with ParcelPersistence. A later
 * ActivityExtraUtil built with the same id calls read(), which loads the bundle, deletes the file
 * and returns a Reader over it. Both sides must use the same id, and because reading removes the
 * file, a second read() for that id throws FileNotFoundException.
 */
package com.allefen.view_commons.utils;

import android.content.Context;
import android.os.Bundle;
import android.os.Parcelable;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.Serializable;
import java.util.ArrayList;

// Hands large extras from one activity to the next through a file keyed by an id, instead of the Intent
public class ActivityExtraUtil {

    private final Context context;
    private final String id;

    public ActivityExtraUtil(Context context, String id) {
        this.context = context;
        this.id = id;
    }

    /**
     * The directory is created on each call; it already exists on later calls.
     */
    private static File getFile(Context context, String id) {
        File dir = new File(context.getCacheDir(), "extras");
        dir.mkdirs();
        // The file name is the hex of id.hashCode(): for the id "abc" the hash is 96354, so the
        // name is "17862".
        return new File(dir, Integer.toHexString(id.hashCode()));
    }

    // Reads (and removes) the extras written under this id
    public Reader read() throws FileNotFoundException {
        File file = getFile(context, id);
        if (!file.exists()) {
            throw new FileNotFoundException(file.toString());
        }
        Bundle bundle = new Bundle();
        // Passing true deletes the file even when parsing fails, so a failed read is also a
        // consumed one.
        if (!new ParcelPersistence(file).read(bundle, true)) {
            throw new FileNotFoundException(file.toString());
        }
        return new Reader(bundle);
    }

    public class Reader {

        private final Bundle bundle;

        private Reader(Bundle bundle) {
            this.bundle = bundle;
        }

        /**
         * Returns an Object, so the caller casts it; a key that was never written gives null.
         */
        public Object readExtra(String key) {
            return bundle.get(key);
        }
    }

    public static class Writer {

        private final Context context;
        private final String id;
        private final Bundle bundle = new Bundle();

        public Writer(Context context, String id) {
            this.context = context;
            this.id = id;
        }

        // Lists of Parcelables (LatLng) go as Parcelables, the rest as Serializable
        @SuppressWarnings("unchecked")
        public Writer putExtra(String key, Object value) {
            // Only the first element is checked. An empty list fails the check and is stored
            // through the Serializable branch.
            if (value instanceof ArrayList && !((ArrayList) value).isEmpty() && ((ArrayList) value).get(0) instanceof Parcelable) {
                bundle.putParcelableArrayList(key, (ArrayList<? extends Parcelable>) value);
            } else if (value instanceof Parcelable) {
                bundle.putParcelable(key, (Parcelable) value);
            } else {
                bundle.putSerializable(key, (Serializable) value);
            }
            return this;
        }

        /**
         * The boolean result of ParcelPersistence.write is discarded, so a failed save is only
         * logged.
         */
        public void write() {
            new ParcelPersistence(getFile(context, id)).write(bundle);
        }
    }
}
