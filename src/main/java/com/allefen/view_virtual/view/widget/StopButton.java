/*
 * Image button that fires its click only after a touch is held for one second. A press schedules
 * longTouch on a handler, and lifting or cancelling before then removes it. The touching flag
 * guards against firing after release. It is cleared when the click fires, so one hold gives one
 * click.
 */
package com.allefen.view_virtual.view.widget;

import android.content.Context;
import android.os.Handler;
import android.util.AttributeSet;
import android.view.MotionEvent;

import androidx.appcompat.widget.AppCompatImageView;

import com.allefen.view_virtual.R;

/**
 * Stop button: it clicks only after being held for a second, so a run is not stopped by a stray touch.
 */
public class StopButton extends AppCompatImageView {

    private static final long LONG_TOUCH_MILLIS = 1000;

    private final Handler handler = new Handler();
    private boolean touching = false;
    private final Runnable longTouch = () -> {
        if (touching) {
            touching = false;
            performClick();
        }
    };

    public StopButton(Context context) {
        super(context);
        init();
    }

    public StopButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public StopButton(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    private void init() {
        setImageResource(R.drawable.vv_ic_stop_button);
        setOnTouchListener((v, event) -> {
            if (event.getAction() == MotionEvent.ACTION_DOWN) {
                touching = true;
                // Removing any pending run first keeps a second press from leaving two runs
                // scheduled.
                handler.removeCallbacks(longTouch);
                handler.postDelayed(longTouch, LONG_TOUCH_MILLIS);
            } else if (event.getAction() == MotionEvent.ACTION_UP || event.getAction() == MotionEvent.ACTION_CANCEL) {
                touching = false;
                handler.removeCallbacks(longTouch);
            }
            // Consuming every event keeps the ordinary tap click from ever firing.
            return true;
        });
    }
}
