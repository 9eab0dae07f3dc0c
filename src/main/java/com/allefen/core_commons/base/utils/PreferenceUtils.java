/*
 * Opens or creates the named preferences file in private mode, so only this app can read it.
 */
package com.allefen.core_commons.base.utils;

import android.content.Context;
import android.content.SharedPreferences;

public class PreferenceUtils {

    public static SharedPreferences getSharedPreferences(Context context, String name) {
        return context.getSharedPreferences(name, Context.MODE_PRIVATE);
    }
}
