/*
 * Image button that fires a click only after it has been held, while playing its drawable's
 * animation during the press. ACTION_DOWN starts the animation, a 10 ms redraw loop and a delayed
 * longTouch task; ACTION_UP or ACTION_CANCEL cancels that task, stops the animation and puts the
 * static drawable back. The shared touching flag means a press yields at most one stopClicked:
 * whichever of longTouch or the release check sees it set clears it first. Every touch event is
 * consumed, so the only click comes from performClick inside stopClicked.
 */
package com.allefen.view_live.view.widgets;

import android.content.Context;
import android.graphics.drawable.Animatable;
import android.graphics.drawable.AnimatedVectorDrawable;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Handler;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import androidx.appcompat.widget.AppCompatImageView;
import androidx.core.content.res.ResourcesCompat;
import androidx.vectordrawable.graphics.drawable.AnimatedVectorDrawableCompat;

import com.allefen.view_live.R;
import com.allefen.view_live.util.DisplayUtils;

public class StopButton extends AppCompatImageView {

    private Handler handler;


    public StopButton(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    public StopButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public StopButton(Context context) {
        super(context);
        init();
    }

    private void init() {
        handler = new Handler();
        setImageResource(R.drawable.vl_ic_stop_button);
        // Mutating gives this view its own drawable state, so starting or stopping its animation
        // stays local to this button.
        getDrawable().mutate();
        postInvalidate();
        setOnTouchListener(new OnTouchListener() {

            private long stopButtonLongTouchTime;
            private boolean touching = false;
            // Runs 1001 ms after the press if the finger is still down, firing the click.
            private Runnable longTouch = () -> {
                if (touching) {
                    touching = false;
                    stopClicked();
                }
            };

            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if (event.getAction() == MotionEvent.ACTION_DOWN) {

                    // Save current time
                    stopButtonLongTouchTime = System.currentTimeMillis();

                    // Activate touch
                    touching = true;

                    // start animation
                    Drawable drawable = getDrawable();
                    if (drawable instanceof Animatable) {
                        ((Animatable) drawable).start();
                    }

                    // Redraw repeatedly while the button is held
                    handler.postDelayed(new Runnable() {
                        public void run() {
                            invalidate(); // as we are in UI thread

                            if (touching) {
                                // Reposts itself every 10 ms until touching is cleared by the
                                // long-touch task or by release.
                                handler.postDelayed(this, 10);
                            }
                        }
                    }, 10);

                    // Removing first keeps only one pending long-touch task if presses come
                    // quickly.
                    handler.removeCallbacks(longTouch);
                    handler.postDelayed(longTouch, 1000 + 1);

                } else if (event.getAction() == MotionEvent.ACTION_UP || event.getAction() == MotionEvent.ACTION_CANCEL) {

                    handler.removeCallbacks(longTouch);

                    if (getDrawable() instanceof AnimatedVectorDrawable) {
                        AnimatedVectorDrawable drawable = (AnimatedVectorDrawable) getDrawable();
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                            drawable.reset();
                        } else {
                            drawable.stop();
                        }
                        // Reset animation
                        AnimatedVectorDrawableCompat.clearAnimationCallbacks(drawable);

                        // On this branch the static drawable is restored 100 ms after the stop,
                        // while the compat branch below restores it immediately.
                        handler.postDelayed(() -> {
                            setImageDrawable(ResourcesCompat.getDrawable(getResources(), R.drawable.vl_ic_stop_button, null) );
                        }, 100);

                    } else if (getDrawable() instanceof AnimatedVectorDrawableCompat) {
                        AnimatedVectorDrawableCompat drawable = (AnimatedVectorDrawableCompat) getDrawable();
                        drawable.stop();
                        // Reset animation
                        AnimatedVectorDrawableCompat.clearAnimationCallbacks(drawable);

                        setImageDrawable(ResourcesCompat.getDrawable(getResources(), R.drawable.vl_ic_stop_button, null) );
                    }


                    if (touching) {
                        touching = false;

                        // On release the click also fires if the elapsed press time in ms reaches
                        // max(animation duration scale, 100) * 1000; ACTION_CANCEL never clicks.
                        if (event.getAction() == MotionEvent.ACTION_UP && System.currentTimeMillis() - stopButtonLongTouchTime >= (Math.max( DisplayUtils.getAnimationDurationScale(getContext()) , 100) * 1000)) {
                            stopClicked();
                        }
                    }
                }
                // Returning true keeps receiving the rest of the gesture and bypasses the default
                // click handling.
                return true;
            }
        });
    }

    private void stopClicked() {
        invalidate();
        performClick();
    }
}
