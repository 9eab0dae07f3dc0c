/*
 * write saves a Bundle as the bytes of a marshalled Parcel, and read parses them back into a
 * target Bundle. Both log errors and return false instead of throwing, and both recycle the Parcel
 * in finally.
 */
package com.allefen.view_commons.utils;

import android.os.Bundle;
import android.os.Parcel;
import android.util.Log;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.file.Files;

// A Bundle kept in a file (Parcel marshalled)
public class ParcelPersistence {

    private final File file;

    public ParcelPersistence(File file) {
        this.file = file;
    }

    /**
     * Returns true only when all bytes were written.
     */
    public boolean write(Bundle bundle) {
        Parcel parcel = Parcel.obtain();
        try (FileOutputStream out = new FileOutputStream(file)) {
            parcel.writeBundle(bundle);
            out.write(parcel.marshall());
            return true;
        } catch (IOException | RuntimeException e) {
            Log.e(ParcelPersistence.class.toString(), "write", e);
            return false;
        } finally {
            parcel.recycle();
        }
    }

    // Fills target with the stored values; the file is deleted afterwards when remove is true
    public boolean read(Bundle target, boolean remove) {
        // These early returns happen before the try, so in these cases the file is not deleted
        // even when remove is true.
        if (target == null || !file.exists()) {
            return false;
        }
        Parcel parcel = Parcel.obtain();
        try {
            byte[] bytes = Files.readAllBytes(file.toPath());
            parcel.unmarshall(bytes, 0, bytes.length);
            // unmarshall leaves the position at the end of the data, so it has to be reset to 0
            // before reading.
            parcel.setDataPosition(0);
            // This class's class loader is passed so that Parcelable values stored in the bundle
            // can be rebuilt.
            Bundle bundle = parcel.readBundle(getClass().getClassLoader());
            if (bundle == null) {
                return false;
            }
            target.putAll(bundle);
            return true;
        } catch (IOException | RuntimeException e) {
            Log.e(ParcelPersistence.class.toString(), "read", e);
            return false;
        } finally {
            parcel.recycle();
            // In finally, so with remove the file is gone whether the read succeeded or failed.
            if (remove) {
                file.delete();
            }
        }
    }
}
