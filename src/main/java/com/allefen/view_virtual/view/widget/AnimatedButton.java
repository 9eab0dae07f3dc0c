/*
 * Text button that, when asked, starts its background animation if the drawable supports it. It
 * then disables itself for 300 ms, re-enables itself and runs the given callback.
 */
package com.allefen.view_virtual.view.widget;

import android.content.Context;
import android.graphics.drawable.Animatable;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatTextView;

/**
 * The GO button: plays its animated background, then calls back.
 */
public class AnimatedButton extends AppCompatTextView {

    private static final long ANIMATION_MILLIS = 300;

    public AnimatedButton(Context context) {
        super(context);
    }

    public AnimatedButton(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public AnimatedButton(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public void startDrawableAnimation(Runnable onEnd) {
        Drawable background = getBackground();
        if (background instanceof Animatable) {
            ((Animatable) background).start();
        }
        // Disabling blocks repeat clicks until the delayed callback runs. The callback still runs
        // after the delay even when the background is not animatable.
        setEnabled(false);
        postDelayed(() -> {
            setEnabled(true);
            onEnd.run();
        }, ANIMATION_MILLIS);
    }
}
