/*
 * Shows a countdown to a race event's start and switches background and text as the event moves
 * from not started to started to finished. Each of the three backgrounds is read once at
 * construction from its own style. init(Handler) must be called before setEvent, because setEvent
 * and each tick use that handler. setEvent runs one tick at once; while the event is not started,
 * each tick posts the next one second later. When the remaining time reaches zero, the ticks stop
 * and the end callback runs.
 */
package com.allefen.view_virtual.view.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.util.AttributeSet;

import androidx.annotation.StyleRes;
import androidx.appcompat.widget.AppCompatTextView;

import com.allefen.core_commons.base.utils.DateTimeUtils;
import com.allefen.core_proxy.model.race.CVEvent;
import com.allefen.view_virtual.R;

import java.util.Calendar;
import java.util.TimeZone;

public class CountDownSmall extends AppCompatTextView {

    private Drawable bg_not_started;
    private Drawable bg_started;
    private Drawable bg_finished;

    private CVEvent event;

    private Handler handler;

    private Runnable onEndCountdown;

    /**
     * Kept as one instance so removeCallbacks can find and cancel the exact runnable that was
     * posted.
     */
    private final Runnable runnableTick = this::tick;

    public CountDownSmall(Context context) {
        super(context, null, android.R.attr.textViewStyle);
        init_();
    }

    public CountDownSmall(Context context, AttributeSet attrs) {
        super(context, attrs, android.R.attr.textViewStyle);
        init_();
    }

    public CountDownSmall(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init_();
    }

    @Override
    protected void onDetachedFromWindow() {
        // Stops pending ticks once the view leaves the window; any exception here is ignored so
        // detaching still completes.
        try {
            handler.removeCallbacks(runnableTick);
        } catch (Exception ignore) {
        }
        super.onDetachedFromWindow();
    }

    private Drawable getBGByStyle(@StyleRes int style) {
        // Reads only the background attribute of the style; the array is recycled in the finally
        // block.
        TypedArray a = getContext().obtainStyledAttributes(style, new int[] {android.R.attr.background});
        try {
            return a.getDrawable(0);
        } finally {
            a.recycle();
        }
    }

    private void init_() {
        bg_not_started = getBGByStyle(R.style.CountDownSmall_NotStarted);
        bg_started = getBGByStyle(R.style.CountDownSmall_Started);
        bg_finished = getBGByStyle(R.style.CountDownSmall_Finished);
    }

    public void init(Handler handler) {
        this.handler = handler;
    }

    public void setEvent(CVEvent event) {
        this.event = event;
        // Clears any pending tick before ticking at once, so changing the event never leaves two
        // tick chains running.
        handler.removeCallbacks(runnableTick);
        tick();
    }

    private void tick() {
        if (event.isFinished()) {
            setBackground(bg_finished);
            setText(R.string.vv_event_finished);
        } else if (event.isStarted()) {
            setBackground(bg_started);
            setText("");
        } else {
            setBackground(bg_not_started);
            Calendar cStart = Calendar.getInstance();
            cStart.setTimeZone(TimeZone.getTimeZone("UTC"));
            // The event time is in seconds, so it is scaled to milliseconds.
            cStart.setTimeInMillis(event.getUtc_time() * 1000L);
            Calendar currentTime = Calendar.getInstance();
            DateTimeUtils.DiffTime diff = DateTimeUtils.diffTime(currentTime, cStart);
            // A start time already passed is clamped to zero, so no negative countdown is shown
            // and the branch below ends the ticking.
            if (currentTime.after(cStart)) {
                diff = new DateTimeUtils.DiffTime(0);
            }

            String str;
            // A diff of 3725 seconds gives the fields 01, 02 and 05; from 48 hours on, only a day
            // count is shown.
            if (diff.inHours() < 48) {
                str = getContext().getString(R.string.vv_event_not_started,
                        DateTimeUtils.leftZeroes(diff.inHours(), 2),
                        DateTimeUtils.leftZeroes(diff.inMinutes() % 60, 2),
                        DateTimeUtils.leftZeroes(diff.inSeconds() % 60, 2));
            } else {
                str = getContext().getString(R.string.vv_event_not_started_days, String.valueOf(diff.inDays()));
            }
            setText(str);

            if (diff.inMilliseconds() <= 0) {
                if (onEndCountdown != null) {
                    onEndCountdown.run();
                }
            } else {
                handler.postDelayed(runnableTick, 1000);
            }
        }
    }

    public void setOnEndCountdown(Runnable onEndCountdown) {
        this.onEndCountdown = onEndCountdown;
    }
}
