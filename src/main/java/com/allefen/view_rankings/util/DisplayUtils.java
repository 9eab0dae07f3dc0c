package com.allefen.view_rankings.util;

import android.content.Context;
import android.provider.Settings;

import com.allefen.view_commons.utils.ScaleSizeUtil;

/**
 * Display helpers: dp to pixels (view_commons' ScaleSizeUtil) and animation durations under the system's animator scale
 */
public class DisplayUtils {

    public static float dpToPx(Context context, int dp) {
        return ScaleSizeUtil.dpToPx(context, dp);
    }

    public static float getAnimationDuration(Context context, int durationMs) {
        float scale = Settings.Global.getFloat(context.getContentResolver(), Settings.Global.ANIMATOR_DURATION_SCALE, 1f);
        return durationMs * scale;
    }
}
