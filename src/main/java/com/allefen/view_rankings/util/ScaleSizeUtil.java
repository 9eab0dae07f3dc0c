package com.allefen.view_rankings.util;

import android.content.Context;
import android.util.DisplayMetrics;

/**
 * Converts dp values to pixels
 *
 */

public class ScaleSizeUtil {

    public static int convertIntToDp(int value, Context context) {
        // Get the screen's display metrics
        DisplayMetrics metrics = context.getResources().getDisplayMetrics();
        // Convert the dps to pixels, based on density scale
        return (int) (value * metrics.density + 0.5f);
    }

}
