/*
 * Reads the start offset from a video link's query string.
 */
package com.allefen.core_commons.base.utils;

import android.net.Uri;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class YoutubeUtils {

    /**
     * Each match is a number with an optional unit; a number without a unit counts as seconds.
     */
    private static final Pattern TIME_PART = Pattern.compile("(\\d+)([hms]?)");

    // Start second of a video URL from its "t" (or "start") parameter: "90", "90s", "1m30s", "1h2m3s"; 0 when absent.
    public static int getTimingVideo(String url) {
        if (StringUtils.isEmpty(url)) {
            return 0;
        }
        Uri uri = Uri.parse(url);
        String t = uri.getQueryParameter("t");
        if (t == null) {
            t = uri.getQueryParameter("start");
        }
        if (t == null) {
            return 0;
        }
        int seconds = 0;
        Matcher matcher = TIME_PART.matcher(t);
        // Example: "1m30s" matches 1 with m, then 30 with s, giving 60 + 30 = 90. Characters
        // outside the pattern are skipped.
        while (matcher.find()) {
            int value = Integer.parseInt(matcher.group(1));
            String unit = matcher.group(2);
            seconds += "h".equals(unit) ? value * 3600 : "m".equals(unit) ? value * 60 : value;
        }
        return seconds;
    }
}
