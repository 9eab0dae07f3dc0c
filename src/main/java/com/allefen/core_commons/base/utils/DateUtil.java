/*
 * Converts between epoch milliseconds, ISO-8601 text, display strings and race-time text.
 * getCalFromDate is the common entry point: getSecondsPassed adds a race time to the event start
 * it returns, and calendarToString writes the UTC form with a trailing Z, which the first pattern
 * reads back as UTC. Parsing and the ISO output are pinned to UTC, while the dd/MM/yyyy and HH:mm
 * display methods use the device's default zone.
 */
package com.allefen.core_commons.base.utils;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;

public class DateUtil {

    /**
     * Tried in this order, most specific first. SimpleDateFormat.parse stops at the first
     * character it cannot use, so a shorter pattern placed earlier would accept a string that has
     * seconds or a +02:00 offset, drop that part without error and read the time as UTC.
     */
    private static final String[] ISO_PATTERNS = {
            "yyyy-MM-dd'T'HH:mm:ss.SSSXXX", "yyyy-MM-dd'T'HH:mm:ssXXX", "yyyy-MM-dd'T'HH:mm:ss.SSS",
            "yyyy-MM-dd'T'HH:mm:ss", "yyyy-MM-dd HH:mm:ss", "yyyy-MM-dd'T'HH:mm", "yyyy-MM-dd HH:mm"};

    // Parses an epoch in millis or an ISO-8601 date (UTC when it carries no zone).
    public static Calendar getCalFromDate(String date) throws ParseException {
        if (date == null) {
            throw new ParseException("null date", 0);
        }
        Calendar calendar = Calendar.getInstance(TimeZone.getTimeZone("UTC"));
        if (date.matches("\\d+")) {
            calendar.setTimeInMillis(Long.parseLong(date));
            return calendar;
        }
        for (String pattern : ISO_PATTERNS) {
            SimpleDateFormat format = new SimpleDateFormat(pattern, Locale.US);
            format.setTimeZone(TimeZone.getTimeZone("UTC"));
            // Non-lenient, so out-of-range fields such as month 13 fail here and move on to the
            // next pattern instead of rolling over into the next year.
            format.setLenient(false);
            try {
                calendar.setTime(format.parse(date));
                return calendar;
            } catch (ParseException e) {
                // try the next pattern
            }
        }
        throw new ParseException("Unparseable date: " + date, 0);
    }

    public static String getDateFromMillis(long millis) {
        return new SimpleDateFormat("dd/MM/yyyy", Locale.getDefault()).format(new Date(millis));
    }

    public static String getTimeFromMillis(long millis) {
        return new SimpleDateFormat("HH:mm", Locale.getDefault()).format(new Date(millis));
    }

    // Race time in millis as "HH:mm:ss"; empty when it is not a number.
    public static String getFullTimeFromMillis(String millis) {
        try {
            return DateTimeUtils.millisToHuman(Long.parseLong(millis.trim()));
        } catch (Exception e) {
            return "";
        }
    }

    // Seconds since the athlete passed a split: now - (start of the event + race time in millis); -1 when unknown.
    public static int getSecondsPassed(String startTime, Long time) {
        if (time == null) {
            return -1;
        }
        try {
            // Example: the start parses to T ms and time is 3,600,000 (one hour of race time), so
            // passedAt is T + 3,600,000; if the clock is 90 s past that, 90 is returned.
            long passedAt = getCalFromDate(startTime).getTimeInMillis() + time;
            return (int) ((System.currentTimeMillis() - passedAt) / 1000L);
        } catch (ParseException e) {
            return -1;
        }
    }

    // "[HH:]mm:ss[.SSS]" to millis; null when it cannot be read.
    public static Long strTimeToMs(String time) {
        if (time == null || time.trim().isEmpty()) {
            return null;
        }
        try {
            String[] secParts = time.trim().split("\\.");
            String[] parts = secParts[0].split(":");
            long ms = 0;
            for (String part : parts) {
                ms = ms * 60 + Long.parseLong(part.trim());
            }
            ms *= 1000L;
            if (secParts.length > 1) {
                // Pads, then cuts to exactly three digits: ".5" becomes 500 ms, ".12" 120 and
                // ".1234" 123. So "1:02.5" gives (1*60+2)*1000+500 = 62500.
                String fraction = (secParts[1] + "00").substring(0, 3);
                ms += Long.parseLong(fraction);
            }
            return ms;
        } catch (NumberFormatException e) {
            return null;
        }
    }

    public static String calendarToString(Calendar calendar) {
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSS'Z'", Locale.US);
        format.setTimeZone(TimeZone.getTimeZone("UTC"));
        return format.format(calendar.getTime());
    }
}
