/*
 * Wraps an AlertDialog that counts down days, hours, minutes and seconds to a target time, which
 * is stored as epoch seconds. show() opens the dialog and starts a runnable that refreshes the
 * fields every second until the target passes. Any dismissal, whether from the button, a cancel,
 * or dismiss(), stops the refresh, runs the optional onDismiss callback, and drops the dialog
 * reference. The target must be set before show(), because the runnable reads it when it is built.
 */
package com.allefen.view_virtual.view.widget;

import android.content.Context;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.appcompat.app.AlertDialog;

import com.allefen.core_commons.base.utils.DateTimeUtils;
import com.allefen.view_virtual.R;

import java.util.Calendar;
import java.util.TimeZone;

public class ModalCountdown {

    private final TextView textViewStartsDays;
    private final TextView textViewStartsHours;
    private final TextView textViewStartsMinutes;
    private final TextView textViewStartsSeconds;
    private final View layoutDays;

    /**
     * This is set to null by the dismiss listener, so calling dismiss() again afterwards does
     * nothing.
     */
    private AlertDialog dialog;
    private Handler handler;

    /**
     * Epoch seconds. show() reads this value once, so changing it later does not move a countdown
     * that is already running.
     */
    private long countdownToTime;

    private Runnable onDismiss;

    public ModalCountdown(Context context, ViewGroup parentView) {
        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        View view = LayoutInflater.from(context).inflate(R.layout.vv_modal_countdown, parentView, false);
        textViewStartsDays = view.findViewById(R.id.textViewStartsDays);
        textViewStartsHours = view.findViewById(R.id.textViewStartsHours);
        textViewStartsMinutes = view.findViewById(R.id.textViewStartsMinutes);
        textViewStartsSeconds = view.findViewById(R.id.textViewStartsSeconds);
        layoutDays = view.findViewById(R.id.layoutDays);

        // The button dismisses the dialog, so it goes through the same dismiss listener as a
        // cancel.
        view.findViewById(R.id.button_alertdialog_positive).setOnClickListener(v -> dialog.dismiss());

        builder.setCancelable(true);

        builder.setOnDismissListener(dialog -> {
            // Pending refreshes are removed first, so no update touches the views after the dialog
            // closes.
            handler.removeCallbacksAndMessages(null);
            if (onDismiss != null) {
                onDismiss.run();
            }
            this.dialog = null;
        });

        builder.setView(view);
        dialog = builder.create();
        handler = new Handler();
    }

    public void setCountdownToTime(long timestampSeconds) {
        this.countdownToTime = timestampSeconds;
    }

    public void dismiss() {
        if (dialog != null) {
            dialog.dismiss();
        }
    }

    public void show() {
        dialog.show();

        Runnable updateRunnable = new Runnable() {
            // The target is fixed when the runnable is created: the seconds are multiplied by 1000
            // into UTC milliseconds.
            private final Calendar raceStart = Calendar.getInstance();

            {
                raceStart.setTimeZone(TimeZone.getTimeZone("UTC"));
                raceStart.setTimeInMillis(countdownToTime * 1000L);
            }

            @Override
            public void run() {
                if (updateTime()) {
                    // The runnable reposts itself every 1000 ms for as long as updateTime reports
                    // that the target has not yet passed.
                    handler.postDelayed(this, 1000);
                }
            }

            private boolean updateTime() {
                Calendar currentTime = Calendar.getInstance();
                currentTime.setTimeZone(TimeZone.getTimeZone("UTC"));
                DateTimeUtils.DiffTime diff = DateTimeUtils.diffTime(currentTime, raceStart);
                // Math.max clamps negative differences to zero, so once the target passes every
                // field reads "00" rather than a negative count.
                long days = Math.max(0, diff.inDays());
                textViewStartsDays.setText(DateTimeUtils.leftZeroes(days, 2));
                // Each field shows the total of its unit modulo the next larger unit. For example,
                // if inHours() gives 25, the hours field shows "01".
                textViewStartsHours.setText(DateTimeUtils.leftZeroes(Math.max(0, diff.inHours() % 24), 2));
                textViewStartsMinutes.setText(DateTimeUtils.leftZeroes(Math.max(0, diff.inMinutes() % 60), 2));
                textViewStartsSeconds.setText(DateTimeUtils.leftZeroes(Math.max(0, diff.inSeconds() % 60), 2));
                // When no whole day remains, the days group is hidden.
                layoutDays.setVisibility(days == 0 ? View.GONE : View.VISIBLE);
                // This returns false once the current time is after the target, so the loop stops
                // after one last all-zero display.
                return !currentTime.after(raceStart);
            }
        };

        // Any earlier loop is cleared first, so calling show() twice does not run two refresh
        // loops.
        handler.removeCallbacksAndMessages(null);
        handler.post(updateRunnable);
    }

    public void setOnDismiss(Runnable onDismiss) {
        this.onDismiss = onDismiss;
    }

    /**
     * The date string is parsed into a UTC calendar. When timeSting is non-null, the time of day
     * is applied on top before the calendar is converted to seconds.
     */
    public void setCountdownToTime(String dateString, @Nullable String timeSting) {
        Calendar raceCal = Calendar.getInstance();
        raceCal.setTimeZone(TimeZone.getTimeZone("UTC"));
        raceCal = DateTimeUtils.dateToCalendar(dateString, raceCal);
        if (timeSting != null) {
            raceCal = DateTimeUtils.timeToCalendar(timeSting, raceCal);
        }
        // countdownToTime is kept in seconds
        setCountdownToTime(raceCal.getTimeInMillis() / 1000L);
    }
}
