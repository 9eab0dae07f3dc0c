/*
 * Static helpers for Android battery handling. They detect whether the device maker is outside a
 * fixed list, report power-save mode, and open the system screens for battery saver or battery
 * optimization. Results come back to the caller's Activity or Fragment under the given request
 * code.
 */
package com.allefen.core_copernico.util;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.PowerManager;
import android.provider.Settings;

import androidx.fragment.app.Fragment;

import java.util.Arrays;
import java.util.List;
import java.util.Locale;

public class BatteryUtils {

    // Manufacturers whose own battery managers need several manual steps
    private static final List<String> CUSTOM_MANUFACTURERS = Arrays.asList(
            "xiaomi", "huawei", "honor", "samsung", "oppo", "vivo", "oneplus", "meizu", "asus", "letv", "realme");

    /**
     * Lowercases Build.MANUFACTURER with Locale.US, so matching does not depend on the device
     * locale. A null manufacturer becomes empty and therefore counts as generic. For example,
     * "Samsung" becomes "samsung", which is in the list, so the result is false.
     */
    public static boolean isGeneric(Context context) {
        String manufacturer = Build.MANUFACTURER == null ? "" : Build.MANUFACTURER.toLowerCase(Locale.US);
        return !CUSTOM_MANUFACTURERS.contains(manufacturer);
    }

    public static boolean isPowerSaveMode(Context context) {
        PowerManager powerManager = (PowerManager) context.getSystemService(Context.POWER_SERVICE);
        // A missing PowerManager is reported as not in power-save mode rather than throwing.
        return powerManager != null && powerManager.isPowerSaveMode();
    }

    public static void openPowerSaveModeSettings(Context context, int requestCode) {
        Intent intent = new Intent(Settings.ACTION_BATTERY_SAVER_SETTINGS);
        // Only an Activity can receive a result for requestCode. Any other Context needs
        // FLAG_ACTIVITY_NEW_TASK to start an activity, and then no result is delivered.
        if (context instanceof Activity) {
            ((Activity) context).startActivityForResult(intent, requestCode);
        } else {
            context.startActivity(intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
        }
    }

    /**
     * Suppresses the lint check that flags direct requests to ignore battery optimizations.
     */
    @SuppressLint("BatteryLife")
    public static void openBatteryOptimizations(Context context, Fragment fragment, int requestCode) {
        PowerManager powerManager = (PowerManager) context.getSystemService(Context.POWER_SERVICE);
        Intent intent;
        // If the app is not yet exempt, opens the per-package request dialog. If it is already
        // exempt, or no PowerManager is available, opens the general optimization list instead.
        if (powerManager != null && !powerManager.isIgnoringBatteryOptimizations(context.getPackageName())) {
            intent = new Intent(Settings.ACTION_REQUEST_IGNORE_BATTERY_OPTIMIZATIONS,
                    Uri.parse("package:" + context.getPackageName()));
        } else {
            intent = new Intent(Settings.ACTION_IGNORE_BATTERY_OPTIMIZATION_SETTINGS);
        }
        // The result goes to the fragment, not to an Activity, under requestCode.
        fragment.startActivityForResult(intent, requestCode);
    }
}
