/*
 * Prepares photos for storage: it resolves where a picked image lives, shrinks and rotates
 * bitmaps, creates destination files and writes them as JPEG with EXIF tags. A typical sequence is
 * createFile or createInternalFile, then compressAndWriteBitmap, then writeExifData, because
 * ExifInterface opens the already-written JPEG and rewrites it. Both file creators name files with
 * fileName, a millisecond timestamp. Write and EXIF failures are only logged, never thrown.
 */
package com.allefen.core_commons.base.utils;

import android.content.Context;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;
import android.util.Log;

import androidx.exifinterface.media.ExifInterface;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Locale;

public class ImageUtil {

    private static final int MAX_SIDE = 1024;
    private static final int JPEG_QUALITY = 90;

    public String getPicturePath(Uri uri, Context context) {
        return getRealPathFromURI(context, uri);
    }

    // File path behind a gallery (content://) or file:// uri; null when it has none.
    public String getRealPathFromURI(Context context, Uri uri) {
        if (uri == null) {
            return null;
        }
        if ("file".equals(uri.getScheme())) {
            return uri.getPath();
        }
        String[] projection = {MediaStore.Images.Media.DATA};
        // The DATA column holds a filesystem path. Try-with-resources closes the cursor on every
        // path, and any failure, including a missing column, is logged and yields null.
        try (Cursor cursor = context.getContentResolver().query(uri, projection, null, null, null)) {
            if (cursor != null && cursor.moveToFirst()) {
                return cursor.getString(cursor.getColumnIndexOrThrow(MediaStore.Images.Media.DATA));
            }
        } catch (Exception e) {
            Log.e(ImageUtil.class.toString(), "getRealPathFromURI", e);
        }
        return null;
    }

    // Scales the bitmap down so that its longest side is at most MAX_SIDE pixels.
    public Bitmap resizeImage(Bitmap bitmap) {
        int width = bitmap.getWidth();
        int height = bitmap.getHeight();
        int longest = Math.max(width, height);
        if (longest <= MAX_SIDE) {
            return bitmap;
        }
        // Example: a 4000x3000 bitmap gives scale 1024/4000 = 0.256, so the result is 1024x768.
        // Bitmaps already within the limit come back as the same instance.
        float scale = (float) MAX_SIDE / longest;
        return Bitmap.createScaledBitmap(bitmap, Math.round(width * scale), Math.round(height * scale), true);
    }

    public File createInternalFile(Context context) {
        File dir = new File(context.getFilesDir(), "photos");
        if (!dir.exists() && !dir.mkdirs()) {
            return null;
        }
        File file = new File(dir, fileName());
        try {
            // createNewFile returns false when the name already exists, and the file is still
            // returned in that case. So null means only that the file could not be created.
            return file.createNewFile() || file.exists() ? file : null;
        } catch (IOException e) {
            Log.e(ImageUtil.class.toString(), "createInternalFile", e);
            return null;
        }
    }

    // New picture file in the app's pictures dir on external storage.
    public GalleryUtils.Descriptor createFile(Context context) throws FileNotFoundException {
        File dir = context.getExternalFilesDir(Environment.DIRECTORY_PICTURES);
        if (dir == null || (!dir.exists() && !dir.mkdirs())) {
            throw new FileNotFoundException("No pictures directory");
        }
        // Only a path is built here; the file itself appears when compressAndWriteBitmap opens it
        // for writing.
        return new GalleryUtils.Descriptor(Uri.fromFile(new File(dir, fileName())));
    }

    public void compressAndWriteBitmap(File file, Bitmap bitmap) {
        try (OutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.JPEG, JPEG_QUALITY, out);
        } catch (IOException e) {
            Log.e(ImageUtil.class.toString(), "compressAndWriteBitmap", e);
        }
    }

    public void compressAndWriteBitmap(GalleryUtils.Descriptor descriptor, Bitmap bitmap) {
        compressAndWriteBitmap(new File(descriptor.uri.getPath()), bitmap);
    }

    public Bitmap rotateImage(Bitmap bitmap, int degrees) {
        // Any multiple of 360, including 0 and -360, returns the input unchanged. Otherwise a new
        // filtered bitmap is built from the rotation matrix.
        if (degrees % 360 == 0) {
            return bitmap;
        }
        Matrix matrix = new Matrix();
        matrix.postRotate(degrees);
        return Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true);
    }

    public void writeExifData(File file, Calendar date, String owner, String comment) {
        try {
            ExifInterface exif = new ExifInterface(file.getAbsolutePath());
            // EXIF stores local time without a zone. The instant is formatted in the device's
            // default zone, not in the Calendar's own zone.
            String exifDate = new SimpleDateFormat("yyyy:MM:dd HH:mm:ss", Locale.US).format(date.getTime());
            exif.setAttribute(ExifInterface.TAG_DATETIME_ORIGINAL, exifDate);
            exif.setAttribute(ExifInterface.TAG_DATETIME, exifDate);
            exif.setAttribute(ExifInterface.TAG_ARTIST, owner);
            exif.setAttribute(ExifInterface.TAG_USER_COMMENT, comment);
            exif.saveAttributes();
        } catch (IOException e) {
            Log.e(ImageUtil.class.toString(), "writeExifData", e);
        }
    }

    private String fileName() {
        return "IMG_" + new SimpleDateFormat("yyyyMMdd_HHmmss_SSS", Locale.US).format(Calendar.getInstance().getTime()) + ".jpg";
    }
}
