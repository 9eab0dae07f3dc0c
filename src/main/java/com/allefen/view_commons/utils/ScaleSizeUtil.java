/*
 * Converts dp values to pixels with the screen density, either rounded to an int or as an exact
 * float.
 */
package com.allefen.view_commons.utils;

import android.content.Context;
import android.util.DisplayMetrics;
import android.util.TypedValue;

/**
 * Converts dp values to pixels
 */
public class ScaleSizeUtil {

    public static int convertIntToDp(int value, Context context) {
        DisplayMetrics metrics = context.getResources().getDisplayMetrics();
        // Adding 0.5 before truncating rounds to the nearest pixel: 10 dp at density 2.75 gives
        // 27.5 + 0.5 = 28.
        return (int) (value * metrics.density + 0.5f);
    }

    public static float dpToPx(Context context, int dp) {
        // Returns the unrounded float, for example 27.5 for the same 10 dp at density 2.75.
        return TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, context.getResources().getDisplayMetrics());
    }
}
