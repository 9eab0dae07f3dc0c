/*
 * Draws a filled circle with an outline, centred in the view and sized to fit its smaller
 * dimension. setColor updates both paints and redraws the view.
 */
package com.allefen.view_commons.view.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

public class CircleView extends View {
    private Paint paintBg, paintBorder;
    /**
     * The default border is opaque grey and the default fill is white until setColor is called.
     */
    private int borderColor = 0xFF7F7F7F;
    private int backgroundColor = Color.WHITE;
    private int posX, posY, radius;

    public CircleView(Context context) {
        super(context);
        init();
    }

    public CircleView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public CircleView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    private void init() {
        paintBg = new Paint();
        paintBg.setAntiAlias(true);
        paintBg.setStyle(Paint.Style.FILL);
        paintBg.setColor(backgroundColor);

        paintBorder = new Paint();
        paintBorder.setAntiAlias(true);
        paintBorder.setStyle(Paint.Style.STROKE);
        paintBorder.setColor(borderColor);
    }

    /**
     * Change the view colors.
     * @param borderColor Circle border as ARGB format (AARRGGBB)
     * @param backgroundColor Background color as ARGB format (AARRGGBB)
     */
    public void setColor(int borderColor, int backgroundColor) {
        this.borderColor = borderColor;
        this.backgroundColor = backgroundColor;
        paintBorder.setColor(borderColor);
        // The alpha is applied after the colour so the rule in getAlpha wins: 0x00FF0000 draws as
        // opaque red, while 0x80FF0000 keeps alpha 0x80.
        paintBorder.setAlpha(getAlpha(borderColor));

        paintBg.setColor(backgroundColor);
        paintBg.setAlpha(getAlpha(backgroundColor));

        invalidate();
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        // The integer halves give the centre; for example, 200x100 gives a centre of (100,50) and
        // a radius of 50, and an odd width of 101 rounds down to 50.
        this.posX = w / 2;
        this.posY = h / 2;
        this.radius = Math.min(posX, posY);

        super.onSizeChanged(w, h, oldw, oldh);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // The fill is drawn first so the border stroke paints on top of it.
        canvas.drawCircle(posX, posY, radius, paintBg);
        canvas.drawCircle(posX, posY, radius, paintBorder);
    }

    /**
     * Returns the top byte of a colour, treating a zero alpha byte as fully opaque instead of
     * invisible.
     */
    private int getAlpha(int argb) {
        if((argb & 0xFF000000) != 0)
            return (argb & 0xFF000000) >>> 24;
        else
            return 0xFF; // No alpha is fully opaque (0xFF).
    }
}
