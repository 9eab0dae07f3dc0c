/*
 * Checks and requests runtime permissions for storage, camera and location, grouped in nested
 * classes that share the request codes below. A screen first calls a should… check, then a
 * request… method. Later it passes the code and grant results from its own callback to
 * onRequestPermissionsResult to learn whether everything was granted. The Fragment overloads
 * deliver that answer to the fragment's callback instead of the activity's.
 */
package com.allefen.core_commons.base.utils;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageManager;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;

// Runtime permission requests; the request codes are the ones the screens switch on.
public class RequestPermissions {

    public static final int REQUEST_CAMERA = 4;
    public static final int REQUEST_STORAGE = 6;
    public static final int REQUEST_STORAGE_PROFILE = 7;
    public static final int REQUEST_LOCATION = 10;

    private static final String[] STORAGE = {Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE};
    /**
     * Camera requests also ask for external storage write access, so a fully granted camera result
     * means storage write was granted too.
     */
    private static final String[] CAMERA = {Manifest.permission.CAMERA, Manifest.permission.WRITE_EXTERNAL_STORAGE};
    private static final String[] LOCATION = {Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION, Manifest.permission.CALL_PHONE};

    // True when the answer is for one of these requests and everything asked was granted.
    public static boolean onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // Codes from other requests return false, so an unrelated answer is never taken for a
        // grant.
        if (requestCode != REQUEST_CAMERA && requestCode != REQUEST_STORAGE
                && requestCode != REQUEST_STORAGE_PROFILE && requestCode != REQUEST_LOCATION) {
            return false;
        }
        // An empty result array, as delivered when the request is interrupted, counts as not
        // granted.
        if (grantResults == null || grantResults.length == 0) {
            return false;
        }
        // Every entry must be granted. For example, a storage answer of one grant and one denial
        // returns false.
        for (int result : grantResults) {
            if (result != PackageManager.PERMISSION_GRANTED) {
                return false;
            }
        }
        return true;
    }

    private static boolean anyMissing(Context context, String[] permissions) {
        for (String permission : permissions) {
            if (ContextCompat.checkSelfPermission(context, permission) != PackageManager.PERMISSION_GRANTED) {
                return true;
            }
        }
        return false;
    }

    public static class Storage {

        public static boolean shouldRequestStorage(Context context) {
            return anyMissing(context, STORAGE);
        }

        // type "profile" asks for the profile picture, anything else for a race picture.
        public static void requestStorage(Activity activity, String type) {
            // Example: type "profile" sends code 7, while null or any other string sends code 6,
            // so the answer can be told apart by its code.
            ActivityCompat.requestPermissions(activity, STORAGE, "profile".equals(type) ? REQUEST_STORAGE_PROFILE : REQUEST_STORAGE);
        }

        public static void requestStorage(Activity activity) {
            ActivityCompat.requestPermissions(activity, STORAGE, REQUEST_STORAGE);
        }

        public static void requestStorage(Fragment fragment) {
            fragment.requestPermissions(STORAGE, REQUEST_STORAGE);
        }
    }

    public static class Camera {

        public static boolean shouldRequestCamera(Context context) {
            return anyMissing(context, CAMERA);
        }

        public static void requestCamera(Activity activity, String type) {
            // The type argument does not change the code; camera answers always arrive as
            // REQUEST_CAMERA.
            ActivityCompat.requestPermissions(activity, CAMERA, REQUEST_CAMERA);
        }

        public static void requestCamera(Fragment fragment, String type) {
            fragment.requestPermissions(CAMERA, REQUEST_CAMERA);
        }
    }

    public static class Location {

        public static boolean shouldRequestLocation(Context context) {
            // True only when both fine and coarse location are missing; either one granted is
            // enough to skip the request.
            return ContextCompat.checkSelfPermission(context, Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED
                    && ContextCompat.checkSelfPermission(context, Manifest.permission.ACCESS_COARSE_LOCATION) != PackageManager.PERMISSION_GRANTED;
        }

        // Asks for location and phone calls when missing; true when a request was made (the answer comes later).
        public static boolean requestLocationAndCalls(Activity activity) {
            // Unlike shouldRequestLocation, any one of the three permissions missing, phone calls
            // included, triggers a request for all three.
            if (!anyMissing(activity, LOCATION)) {
                return false;
            }
            ActivityCompat.requestPermissions(activity, LOCATION, REQUEST_LOCATION);
            return true;
        }
    }
}
