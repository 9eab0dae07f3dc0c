/*
 * Shows a "3, 2, 1, Go" countdown made of four stacked labels. start() hides all four labels,
 * shows "3", and then queues a chain of handler steps one second apart. Each step slides and fades
 * out the current label and zooms in the next one. One second after "Go" appears, the optional end
 * listener runs. Every pending step goes through one handler, so detaching the view drops whatever
 * is still queued.
 */
package com.allefen.view_virtual.view.widget;

import android.animation.Animator;
import android.content.Context;
import android.os.Handler;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.allefen.view_virtual.R;

public class Count321Go extends FrameLayout {

    /**
     * Every delayed step is posted here, so a single removeCallbacksAndMessages call can cancel
     * the whole chain.
     */
    private Handler handler;

    private TextView cGo;
    private TextView c1;
    private TextView c2;
    private TextView c3;

    private Runnable onEndAnimationListener;

    public Count321Go(Context context) {
        super(context);
        init();
    }

    public Count321Go(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public Count321Go(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    private void init() {
        handler = new Handler();

        // attachToRoot is true, so the four labels become children of this view, and the
        // findViewById lookups below depend on that.
        LayoutInflater.from(getContext()).inflate(R.layout.vv_widget_count321go, this, true);

        cGo = findViewById(R.id.textViewCGO);
        c1 = findViewById(R.id.textViewC1);
        c2 = findViewById(R.id.textViewC2);
        c3 = findViewById(R.id.textViewC3);
    }

    @Override
    protected void onDetachedFromWindow() {
        try {
            // A null token removes every queued step, including the end callback, so the listener
            // never fires after the view has left the window.
            handler.removeCallbacksAndMessages(null);
        } catch (Exception ignore) {
        }
        super.onDetachedFromWindow();
    }

    public void setOnEndAnimationListener(Runnable onEndAnimationListener) {
        this.onEndAnimationListener = onEndAnimationListener;
    }

    /**
     * All four labels are hidden first so that labels left from an earlier run do not show.
     * Timeline: at 0 ms "3" enters, at 1000 ms "3" leaves and "2" enters, at 2000 ms "1" enters,
     * at 3000 ms "Go" enters, and at 4000 ms the listener runs.
     */
    public void start() {
        cGo.setVisibility(View.GONE);
        c1.setVisibility(View.GONE);
        c2.setVisibility(View.GONE);
        c3.setVisibility(View.GONE);
        animateOutIn(c3);
        handler.postDelayed(this::startAction32, 1000);
    }

    private void startAction32() {
        animateInOut(c3);
        animateOutIn(c2);
        handler.postDelayed(this::startAction21, 1000);
    }

    private void startAction21() {
        animateInOut(c2);
        animateOutIn(c1);
        handler.postDelayed(this::startAction1Go, 1000);
    }

    private void startAction1Go() {
        animateInOut(c1);
        animateOutIn(cGo);
        handler.postDelayed(() -> {
            if (onEndAnimationListener != null) {
                onEndAnimationListener.run();
            }
        }, 1000);
    }

    /**
     * The label starts invisible at four times its size, then shrinks to normal while fading in
     * over 500 ms. This leaves half a second of rest before the next step.
     */
    private void animateOutIn(View view) {
        view.setAlpha(0);
        view.setVisibility(View.VISIBLE);
        view.setScaleX(4);
        view.setScaleY(4);
        view.animate().alpha(1).setDuration(500).scaleX(1).scaleY(1).start();
    }

    private void animateInOut(View view) {
        // The label slides left by its own width while fading. It becomes GONE only when the
        // animation ends, so it keeps its layout slot while it moves.
        view.animate().alpha(0).setDuration(500).translationX(-view.getWidth()).setListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animation) {
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                view.setVisibility(View.GONE);
            }

            @Override
            public void onAnimationCancel(Animator animation) {
            }

            @Override
            public void onAnimationRepeat(Animator animation) {
            }
        }).start();
    }
}
