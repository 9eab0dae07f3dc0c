package com.allefen.view_live.util;

import android.content.Context;

public class AppUtils {

    /**
     * True when the app is in background or shows another race than the notified one.
     */
    public static boolean isAppIsInBackground(Context context, String race) {
        return com.allefen.core_copernico.util.AppUtils.isAppIsInBackground(context)
                || race == null || !race.equals(GlobalVariables.race);
    }
}
