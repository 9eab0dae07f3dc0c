/*
 * Parses date and time strings into Calendar fields and formats millisecond durations. DiffTime
 * turns a span into whole days, hours, minutes or seconds.
 */
package com.allefen.core_commons.base.utils;

import java.util.Calendar;
import java.util.TimeZone;

public class DateTimeUtils {

    // "yyyy-MM-dd" (anything after the day is ignored) set on base, or on a new UTC calendar; time of day is cleared.
    public static Calendar dateToCalendar(String date, Calendar base) {
        Calendar calendar = base != null ? base : Calendar.getInstance(TimeZone.getTimeZone("UTC"));
        // Splitting on runs of non-digits lets any separator work. A leading non-digit leaves an
        // empty first part, which parseInt rejects with NumberFormatException. With fewer than
        // three parts, the calendar comes back unchanged.
        String[] parts = date == null ? new String[0] : date.trim().split("[^0-9]+");
        if (parts.length >= 3) {
            // Calendar months start at 0, so the month from the text is lowered by one.
            calendar.set(Integer.parseInt(parts[0]), Integer.parseInt(parts[1]) - 1, Integer.parseInt(parts[2]), 0, 0, 0);
            calendar.set(Calendar.MILLISECOND, 0);
        }
        return calendar;
    }

    // "HH:mm[:ss]" set on the given calendar, which is changed in place and returned.
    public static Calendar timeToCalendar(String time, Calendar calendar) {
        String[] parts = time == null ? new String[0] : time.trim().split("[^0-9]+");
        if (parts.length >= 2) {
            calendar.set(Calendar.HOUR_OF_DAY, Integer.parseInt(parts[0]));
            calendar.set(Calendar.MINUTE, Integer.parseInt(parts[1]));
            // Seconds default to 0, so "7:05" gives 07:05:00.
            calendar.set(Calendar.SECOND, parts.length >= 3 ? Integer.parseInt(parts[2]) : 0);
            calendar.set(Calendar.MILLISECOND, 0);
        }
        return calendar;
    }

    // Duration as "HH:mm:ss".
    public static String millisToHuman(long millis) {
        // Negative input is clamped to zero, and hours are not capped at 24. For 3,725,000 ms: 1
        // hour, 62 % 60 = 2 minutes and 3725 % 60 = 5 seconds give "01:02:05".
        DiffTime diff = new DiffTime(Math.max(0, millis));
        return leftZeroes(diff.inHours(), 2) + ":" + leftZeroes(diff.inMinutes() % 60, 2) + ":" + leftZeroes(diff.inSeconds() % 60, 2);
    }

    public static DiffTime diffTime(Calendar from, Calendar to) {
        return new DiffTime(to.getTimeInMillis() - from.getTimeInMillis());
    }

    public static String leftZeroes(long value, int digits) {
        StringBuilder builder = new StringBuilder(String.valueOf(Math.abs(value)));
        while (builder.length() < digits) {
            builder.insert(0, '0');
        }
        // The sign stays outside the padding: leftZeroes(-5, 2) gives "-05".
        return value < 0 ? "-" + builder : builder.toString();
    }

    public static class DiffTime {
        private final long millis;

        public DiffTime(long millis) {
            this.millis = millis;
        }

        public long inMilliseconds() {
            return millis;
        }

        public long inDays() {
            // Integer division truncates toward zero, so partial units are dropped and a negative
            // span gives negative counts.
            return millis / 86_400_000L;
        }

        public long inHours() {
            return millis / 3_600_000L;
        }

        public long inMinutes() {
            return millis / 60_000L;
        }

        public long inSeconds() {
            return millis / 1000L;
        }
    }
}
