/*
 * Draws the step as a four-sided shape filled with a vertical gradient from a top colour to a
 * bottom colour. Each size change rebuilds the path and gradient for the new width and height;
 * with the shadow on, the shape is also painted into an offscreen bitmap, and each draw puts a
 * blurred, offset copy of the path behind that bitmap. Without the shadow, the path is filled
 * straight onto the canvas and no bitmap is kept. Storing colours alone changes nothing on screen,
 * so callers replay the size hook afterwards, as the parent step does.
 */
package com.allefen.view_rankings.widget;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BlurMaskFilter;
import android.graphics.Canvas;
import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Shader;
import android.util.AttributeSet;
import android.view.View;

import com.allefen.view_rankings.util.DisplayUtils;

public class PodiumStepView extends View{
    
    private Path path;
    private Paint paint;
    /**
     * Offscreen copy of the filled shape, held only while the shadow is on and sized to the view;
     * it is recycled when the shadow is switched off or the view is finalized.
     */
    private Bitmap bitmap = null;
    private boolean hasShadow = false;


    private Paint gradientPaint;
    private Paint shadowPaint;

    private int colorTop;
    private int colorBottom;

    public PodiumStepView(Context context) {
        super(context);
        init();
    }

    public PodiumStepView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public PodiumStepView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init();
    }

    public void setColors(int colorTop, int colorBottom){
        this.colorTop = colorTop;
        this.colorBottom = colorBottom;
    }

    private void calculatePath() {
        if(this.path == null) {
            this.path = new Path();
        } else {
            this.path.reset();
        }
        // The left edge starts 30dp down and the right edge 5dp down, so the top slopes up to the
        // right; at density 1 in a 100x200 px view the corners are (5,30), (95,5), (95,200),
        // (5,200).
        float top = DisplayUtils.dpToPx(getContext(), 30);
        float horizontalMargin = DisplayUtils.dpToPx(getContext(), 5);

        this.path.moveTo(horizontalMargin, top);
        this.path.lineTo(getWidth() - horizontalMargin, horizontalMargin);
        this.path.lineTo(getWidth() - horizontalMargin, getHeight());
        this.path.lineTo(horizontalMargin, getHeight());
        this.path.close();
    }

    private void init(){
        this.setLayerType(LAYER_TYPE_SOFTWARE, null);

        float shadowSize = DisplayUtils.dpToPx(getContext(), 5);
        this.paint = new Paint();
        setColors(0xfff3e431, 0xffcec230);

        shadowPaint = new Paint();
        shadowPaint.setColor(0x1f000000);
        shadowPaint.setDither(true);
        shadowPaint.setAntiAlias(true);
        shadowPaint.setStyle(Paint.Style.FILL);
        shadowPaint.setMaskFilter(new BlurMaskFilter(shadowSize, BlurMaskFilter.Blur.NORMAL));

        this.setLayerType(LAYER_TYPE_SOFTWARE, this.shadowPaint);

        gradientPaint = new Paint();
        gradientPaint.setAntiAlias(true);
        gradientPaint.setDither(true);
        gradientPaint.setStyle(Paint.Style.FILL);

        this.setLayerType(LAYER_TYPE_SOFTWARE, this.gradientPaint);

        // At construction the size is still zero, so this gradient and path are placeholders;
        // onSizeChanged replaces both once the view is laid out.
        generateGradientPaint(getHeight());
        calculatePath();
    }

    private void initBitmap(int width, int height) {
        if (!this.hasShadow)
            return;

        // A bitmap cannot be created with a zero dimension, so nothing is allocated before layout;
        // a later size change with a real size creates it.
        if (width == 0 || height == 0)
            return;

        if (this.bitmap != null) {
            // A bitmap already of the right size is kept as is; only a size mismatch recycles it
            // and allocates a new transparent one.
            if (this.bitmap.getWidth() != width || this.bitmap.getHeight() != height) {
                this.bitmap.recycle();
                this.bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_4444);
                this.bitmap.eraseColor(0x0);
            }
        } else {
            this.bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_4444);
            this.bitmap.eraseColor(0x0);
        }
    }

    private void generateGradientPaint(int height){
        Shader shader = new LinearGradient(0, 0, 0, height, colorTop, colorBottom, Shader.TileMode.CLAMP);
        gradientPaint.setShader(shader);
    }

    private void drawPathInBitmap() {
        if (this.bitmap == null)
            return;

        if (!this.hasShadow)
            return;

        Canvas canvas = new Canvas(this.bitmap);

        canvas.drawPath(path, gradientPaint);
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);

        setColors(colorTop, colorBottom);

        // The path and gradient must be rebuilt before the bitmap is painted, since
        // drawPathInBitmap fills the current path with the current gradient.
        calculatePath();
        generateGradientPaint(h);

        initBitmap(w, h);
        drawPathInBitmap();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (this.hasShadow) {
            float shadowSize = DisplayUtils.dpToPx(getContext(), 1);

            if (this.path != null) {
                canvas.save();
                canvas.translate(shadowSize, shadowSize);
                canvas.drawPath(this.path, shadowPaint);
                canvas.restore();
            }

            if (this.bitmap != null) {
                // The bitmap is drawn after the shadow, so the filled shape covers the inner part
                // of the blur and only its offset edge stays visible.
                canvas.drawBitmap(this.bitmap, 0, 0, paint);
            }
        } else {
            if (this.path != null)
                canvas.drawPath(this.path, gradientPaint);
        }
        super.onDraw(canvas);
    }

    @Override
    protected void finalize() throws Throwable {
        finalizeBitmap();
        super.finalize();
    }

    private void finalizeBitmap() {
        if (this.bitmap != null) {
            this.bitmap.recycle();
            this.bitmap = null;
        }
    }

    public void hasShadow(boolean param) {
        if (this.hasShadow != param) {
            this.hasShadow = param;

            if (this.hasShadow) {
                // Turning the shadow on replays the size hook with the current size to create and
                // paint the bitmap; if the view has no size yet, initBitmap skips and a later
                // layout fills it in. Turning it off frees the bitmap at once.
                onSizeChanged(getWidth(), getHeight(), getWidth(), getHeight());
            } else
                finalizeBitmap();
        }
    }
}
