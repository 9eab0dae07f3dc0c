/*
 * Chart colour helpers. One builds a gradient of a given length between two ARGB colours. One
 * reorders an array in place by swapping alternate mirror pairs. One returns a fixed palette.
 */
package com.allefen.view_rankings.util;

/**
 * Colour helpers for charts
 *
 */

public class ColorUtils {

    /**
     * Blends with fraction i/amount, so it runs from 0 up to (amount-1)/amount and the last entry
     * never reaches colorEnd; for amount 4 the fractions are 0, 0.25, 0.5 and 0.75.
     */
    public static int[] generateGradients(int colorStart, int colorEnd, int amount) {
        // Zero gives an empty array; a negative amount gets past this check and fails at the array
        // allocation with NegativeArraySizeException.
        if (amount == 0) {
            return new int[0];
        }

        int[] colors = new int[amount];
        for (int i = 0; i < colors.length; i++) {
            colors[i] = androidx.core.graphics.ColorUtils.blendARGB(colorStart, colorEnd, (float) i / (float) amount);
        }

        return colors;
    }

    /**
     * Mutates and returns the same array; for length 4, only i=1 swaps, so [a,b,c,d] becomes
     * [a,c,b,d], while for length 5 only i=0 swaps, giving [e,b,c,d,a].
     */
    public static int[] revertColors(int[] colors) {
        // Even lengths swap at odd i, and odd lengths swap at even i.
        int startInEven = colors.length%2 == 0?1:0;

        for (int i = 0; i < colors.length/2; i++) {
            if(i%2 == startInEven){
                int cache = colors[i];
                colors[i] = colors[colors.length - i - 1];
                colors[colors.length - i - 1] = cache;
            }
        }

        return colors;
    }

    /**
     * Builds a new 48-entry array on each call, so a caller can reorder it, for example with
     * revertColors, without affecting later calls.
     */
    public static int[] genericChartColours() {
        return new int[] {
                -14850049, -16718369, -16736769, -16728065, -10027130, -8593650, -11031296, -16737938,
                -11008, -16128, -552960, -48640, -65417, -589585, -6356737, -16777112,
                -10053121, -10042113, -10036737, -4132626, -4980797, -5183372, -8469958, -12993129,
                -6554, -9882, -542109, -29594, -39251, -564238, -3905793, -13224267,
                -15380801, -16747316, -16736290, -16724795, -11284627, -10176501, -12550144, -16751031,
                -1655040, -2842880, -3377408, -3394816, -3407777, -3931970, -9568077, -16777190
        };
    }

}
