/*
 * Draws a progress ring: a silver full circle with a green arc over it, whose sweep follows an
 * animated fraction. init builds both stroke paints, onSizeChanged derives the center, radius and
 * arc bounds that onDraw reads, and setPercentage animates the shared fraction from its current
 * value to the new target. Each animation frame invalidates the view to redraw.
 */
package com.allefen.view_virtual.view.widget;

import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

import androidx.core.content.ContextCompat;

import com.allefen.view_virtual.R;

public class ProgressCircle extends View {

    private Paint paintProgress;
    private Paint paintBG;
    private float radius;
    private float centerX;
    private float centerY;
    private RectF arcRect;
    /**
     * Kept as a fraction from 0 to 1, not 0 to 100; setPercentage(50) ends at 0.5.
     */
    private float percentage = 0;
    /**
     * Stroke width in pixels, also used to inset the radius.
     */
    private int strokeWidth = 40;
    private ValueAnimator valueAnimator = null;

    public ProgressCircle(Context context) {
        super(context);
        init();
    }

    public ProgressCircle(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public ProgressCircle(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    private void init(){
        setWillNotDraw(false);
        setLayerType(LAYER_TYPE_HARDWARE, null);
        //"Empty" circle
        paintBG = new Paint();
        paintBG.setColor(ContextCompat.getColor(getContext(), R.color.silver));
        paintBG.setStyle(Paint.Style.STROKE);
        paintBG.setStrokeWidth(strokeWidth);
        paintBG.setStrokeCap(Paint.Cap.SQUARE);
        //Progress "filled" indicator
        paintProgress = new Paint();
        paintProgress.setColor(ContextCompat.getColor(getContext(), R.color.medal_green));
        paintProgress.setStyle(Paint.Style.STROKE);
        paintProgress.setStrokeWidth(strokeWidth);
        paintProgress.setStrokeCap(Paint.Cap.BUTT);
    }

    public void setPercentage(int to) {
        //Boundaries
        if(to < 0) to = 0;
        if(to > 100) to = 100;
        // Cancels any running animation so two animators never both write percentage.
        if(valueAnimator != null){
            valueAnimator.cancel();
        }
        // Starts from the current fraction, so a new target continues smoothly from wherever the
        // last animation stopped.
        valueAnimator = ValueAnimator.ofFloat(percentage,to / 100f);
        valueAnimator.addUpdateListener(animation -> {
            percentage = (float) animation.getAnimatedValue();
            invalidate();
        });
        valueAnimator.setDuration(1000);
        valueAnimator.start();
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        //Circle rect
        centerX = w / 2f;
        centerY = h / 2f;
        // Insets by the full stroke width; a 200 by 300 view gives min(100, 150) - 40 = 60.
        radius = Math.min(centerX, centerY) - strokeWidth;
        arcRect = new RectF(centerX - radius, centerY - radius, centerX + radius, centerY + radius);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        //Transparent bg
        canvas.drawColor(Color.TRANSPARENT, PorterDuff.Mode.CLEAR);
        canvas.drawCircle(centerX, centerY, radius, paintBG);
        //Arc centered at the bottom (6 o'clock), growing to both sides
        canvas.drawArc(arcRect, -((percentage * 360f) / 2f) + 90f, percentage * 360f, false, paintProgress);
    }
}
