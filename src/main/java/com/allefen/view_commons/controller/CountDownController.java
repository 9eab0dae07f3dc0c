/*
 * Two sources feed the countdown: a race and an event index via setRace, or a fixed start instant
 * via setEvent, and each setter clears the other, so the last call wins. getStatus derives the
 * state from the current UTC time and the source, and getTimerString picks a configured string or
 * formats the time difference from startTime with the configurable separators.
 */
package com.allefen.view_commons.controller;

import com.allefen.core_commons.base.utils.DateTimeUtils;
import com.allefen.core_copernico.model.DataRace;

import java.util.Calendar;
import java.util.TimeZone;

// Race or event countdown: the status and the timer text at the moment it is asked for
public class CountDownController {

    public enum Status {
        WAITING_FOR_START, COUNTDOWN, RUNNING, ENDED
    }

    /**
     * Shown while there is no start time; empty until setUnpreparedString is called.
     */
    private String unpreparedString = "";
    private String finishedString = "";
    private String daysSeparator = "d ";
    private String hoursSeparator = "h ";
    private String minutesSeparator = "m ";
    private String secondsSeparator = "s";

    private DataRace race;
    private int eventPosition;
    /**
     * Set only by setEvent; when non-null it overrides the race in both startTime and getStatus.
     */
    private Calendar eventStart;

    public void setUnpreparedString(String unpreparedString) {
        this.unpreparedString = unpreparedString;
    }

    public void setFinishedString(String finishedString) {
        this.finishedString = finishedString;
    }

    public void setSeparators(String days, String hours, String minutes, String seconds) {
        this.daysSeparator = days;
        this.hoursSeparator = hours;
        this.minutesSeparator = minutes;
        this.secondsSeparator = seconds;
    }

    public void setRace(DataRace race, int eventPosition) {
        this.race = race;
        this.eventPosition = eventPosition;
        this.eventStart = null;
    }

    // utcTime in seconds; without it, the date (yyyy-MM-dd) and hour (HH:mm) in UTC
    public void setEvent(Long utcTime, String date, String hour) {
        // A fixed event drops any race, so status no longer depends on race data.
        this.race = null;
        Calendar start = Calendar.getInstance(TimeZone.getTimeZone("UTC"));
        if (utcTime != null) {
            // The value is in seconds; for example 1700000000 becomes 1700000000000 ms.
            start.setTimeInMillis(utcTime * 1000L);
        } else if (date != null) {
            start = DateTimeUtils.dateToCalendar(date, start);
            if (hour != null) {
                start = DateTimeUtils.timeToCalendar(hour, start);
            }
        } else {
            // With neither time nor date the start stays null, and with race also null the status
            // is WAITING_FOR_START.
            start = null;
        }
        this.eventStart = start;
    }

    private Calendar now() {
        return Calendar.getInstance(TimeZone.getTimeZone("UTC"));
    }

    /**
     * Uses the race's getRaceStartedTime when it is non-null and falls back to getRaceStartTime
     * otherwise.
     */
    private Calendar startTime() {
        if (eventStart != null) {
            return eventStart;
        }
        if (race == null) {
            return null;
        }
        Calendar started = race.getRaceStartedTime(eventPosition);
        return started != null ? started : race.getRaceStartTime(eventPosition);
    }

    /**
     * Checked in order: fixed event, missing race or event index out of range, finished or ended,
     * begun, then countdown only if a start time exists.
     */
    public Status getStatus() {
        if (eventStart != null) {
            return now().before(eventStart) ? Status.COUNTDOWN : Status.ENDED;
        }
        // An eventPosition equal to or larger than the events list size counts as not ready rather
        // than failing.
        if (race == null || race.getEvents() == null || race.getEvents().size() <= eventPosition) {
            return Status.WAITING_FOR_START;
        }
        // Boolean.TRUE.equals treats a null getFinished as not finished.
        if (Boolean.TRUE.equals(race.getFinished()) || race.hasEnded(eventPosition)) {
            return Status.ENDED;
        }
        if (race.hasBegun(eventPosition)) {
            return Status.RUNNING;
        }
        return startTime() != null ? Status.COUNTDOWN : Status.WAITING_FOR_START;
    }

    public String getTimerString() {
        Status status = getStatus();
        Calendar start = startTime();
        // ENDED still shows finishedString without a start time; a RUNNING race with no start time
        // shows unpreparedString.
        if (start == null && status != Status.ENDED) {
            return unpreparedString;
        }
        switch (status) {
            case WAITING_FOR_START:
                return unpreparedString;
            case ENDED:
                return finishedString;
            case RUNNING:
                // RUNNING passes start then now, while the countdown below passes them the other
                // way round.
                return format(DateTimeUtils.diffTime(start, now()));
            default:
                return format(DateTimeUtils.diffTime(now(), start));
        }
    }

    private String format(DateTimeUtils.DiffTime diff) {
        // Negative parts are clamped to 0, and days appear only when above zero.
        long days = Math.max(0, diff.inDays());
        StringBuilder sb = new StringBuilder();
        if (days > 0) {
            sb.append(days).append(daysSeparator);
        }
        // Hours wrap at 24 and minutes and seconds at 60: an inHours of 26 gives 26 % 24 = 2,
        // padded to width 2 as 02.
        sb.append(DateTimeUtils.leftZeroes(Math.max(0, diff.inHours() % 24), 2)).append(hoursSeparator);
        sb.append(DateTimeUtils.leftZeroes(Math.max(0, diff.inMinutes() % 60), 2)).append(minutesSeparator);
        sb.append(DateTimeUtils.leftZeroes(Math.max(0, diff.inSeconds() % 60), 2)).append(secondsSeparator);
        return sb.toString();
    }
}
