package com.allefen.core_copernico.util;

import java.util.Locale;

public class TimesUtil {

    // Duration as h:mm:ss
    public static String convertMillisInHours(long millis) {
        // Negative input is clamped to 0, and sub-second remainders are dropped. For example,
        // 3,725,000 ms is 3725 s, which gives "1:02:05". Hours do not wrap: 90,000 s gives
        // "25:00:00".
        long seconds = Math.max(0, millis) / 1000;
        return String.format(Locale.US, "%d:%02d:%02d", seconds / 3600, (seconds / 60) % 60, seconds % 60);
    }

    // Pace as m:ss, "-:--" when there is none
    public static String convertMillisInTime(long millis) {
        if (millis <= 0) {
            return "-:--";
        }
        // Minutes are not split into hours. For example, 65,000 ms gives "1:05", and 3,725,000 ms
        // gives "62:05".
        long seconds = millis / 1000;
        return String.format(Locale.US, "%d:%02d", seconds / 60, seconds % 60);
    }
}
