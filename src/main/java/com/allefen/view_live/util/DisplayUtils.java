/*
 * Static display helpers that parse colour strings, convert dp to pixels and read the system
 * animator duration scale.
 */
package com.allefen.view_live.util;

import android.content.Context;
import android.graphics.Color;
import android.provider.Settings;
import android.util.TypedValue;

public class DisplayUtils {

    public static int strToColor(String color, int defaultColor) {
        if (color != null && color.length() > 0) {
            try {
                // A missing '#' is added, so "ff0000" parses as "#ff0000"; a null, empty or
                // unparseable string returns defaultColor.
                return Color.parseColor(color.startsWith("#") ? color : "#" + color);
            } catch (IllegalArgumentException ignored) {
            }
        }
        return defaultColor;
    }

    public static float dpToPx(Context context, int dp) {
        // Multiplies by the display density, so 8 dp at density 2.0 gives 16.0 px.
        return TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, context.getResources().getDisplayMetrics());
    }

    public static float getAnimationDurationScale(Context context) {
        // Returns 1 when the setting is absent.
        return Settings.Global.getFloat(context.getContentResolver(), Settings.Global.ANIMATOR_DURATION_SCALE, 1f);
    }
}
