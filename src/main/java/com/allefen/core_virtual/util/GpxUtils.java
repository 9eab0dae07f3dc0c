/*
 * Builds a GPX 1.1 XML string from a track list. The output holds a metadata time from the list's
 * start, then one track segment with a trkpt for each item carrying latitude, longitude, elevation
 * and time. Times are formatted in UTC with a Z suffix, and the creator attribute is the app's
 * package name. A null item list gives an empty segment.
 */
package com.allefen.core_virtual.util;

import android.content.Context;

import com.allefen.core_virtual.model.tracking.CVTrackItem;
import com.allefen.core_virtual.model.tracking.CVTrackList;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;

/**
 * GPX 1.1 documents from tracked runs
 */
public class GpxUtils {

    public static String fromTrackList(CVTrackList trackList, Context context) {
        // Created per call because SimpleDateFormat is not thread-safe; Locale.US keeps the digits
        // ASCII whatever the device locale.
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss'Z'", Locale.US);
        format.setTimeZone(TimeZone.getTimeZone("UTC"));

        StringBuilder sb = new StringBuilder();
        sb.append("<?xml version=\"1.0\" encoding=\"UTF-8\"?>\n");
        sb.append("<gpx version=\"1.1\" creator=\"").append(context.getPackageName())
                .append("\" xmlns=\"http://www.topografix.com/GPX/1/1\">\n");
        // The start value is treated as epoch milliseconds through Date.
        sb.append(" <metadata><time>").append(format.format(new Date(trackList.getUtc_start()))).append("</time></metadata>\n");
        sb.append(" <trk>\n  <trkseg>\n");
        if (trackList.getItems() != null) {
            for (CVTrackItem item : trackList.getItems()) {
                // Numbers are appended with StringBuilder's default, locale-independent
                // formatting, so the decimal separator is always a dot.
                sb.append("   <trkpt lat=\"").append(item.getLat()).append("\" lon=\"").append(item.getLon()).append("\">");
                sb.append("<ele>").append(item.getElevation()).append("</ele>");
                sb.append("<time>").append(format.format(new Date(item.getUtc_time()))).append("</time>");
                sb.append("</trkpt>\n");
            }
        }
        sb.append("  </trkseg>\n </trk>\n</gpx>\n");
        return sb.toString();
    }
}
