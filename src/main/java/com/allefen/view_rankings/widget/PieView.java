/*
 * Draws a ring where each value gets an arc sized by its share of the total, and maps a tap on the
 * ring back to that arc's index. setValues and onSizeChanged rebuild one Element per value from
 * the current values, colors, size, stroke width and degreeMax. Each Element precomputes its Path,
 * so onDraw only strokes stored paths. On ACTION_UP the touch point becomes an angle from the top,
 * which is scaled into value units and matched against each element's range.
 */
package com.allefen.view_rankings.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import com.allefen.view_rankings.util.DisplayUtils;

import java.util.LinkedList;
import java.util.List;

public class PieView extends View {

    public interface OnActionListener {
        void onElementClicked(int index);
    }

    private static final float CIRCLE_LIMIT = 359.9999f;

    /**
     * One arc: value is its own amount, total the sum of all values and sum the amount before it,
     * so its range in value units is sum to sum + value.
     */
    private static class Element {
        public double value;
        public double total;
        public double sum;

        private Paint paint = new Paint();
        private int canvasWidth;
        private int canvasHeight;
        private Path path;
        public Element(Context context, double value, double total, double sum, int color, int canvasWidth, int canvasHeight, float degreeMax, int strokeWidth) {
            paint.setColor(color);
            paint.setStyle(Paint.Style.STROKE);
            paint.setStrokeWidth(DisplayUtils.dpToPx(context, strokeWidth));
            this.value = value;
            this.total = total;
            this.sum = sum;
            this.canvasWidth = canvasWidth;
            this.canvasHeight = canvasHeight;
            calcPath(degreeMax);
        }

        public void calcPath(float degreeMax) {
            float maxRadio = 0.75f;
            float minWH = canvasWidth < canvasHeight ? canvasWidth : canvasHeight;
            float radius = maxRadio * minWH / 2.0f;
            if (path == null) {
                path = new Path();
            } else {
                path.reset();
            }
            // Android angles run clockwise from 3 o'clock, so -90 is the top. Subtracting
            // 0.0027777778 times degreeMax, about one degree at a full circle, leaves a gap
            // between arcs. For values {10, 5} with degreeMax near 360, arc 0 starts at -90 and
            // sweeps 239, and arc 1 starts at 150 and sweeps 119.
            path.arcTo(new RectF(canvasWidth/2.0f - radius, canvasHeight/2.0f - radius, canvasWidth/2.0f + radius, canvasHeight/2.0f + radius), getStartAngle(total, sum, degreeMax), getSweepAngle(value, total, degreeMax) - 0.0027777778f * degreeMax);
        }

        public void draw(Canvas canvas) {
            canvas.drawPath(path, paint);
        }

        private float getStartAngle(double total, double sum, double degreeMax) {
            // A zero total puts the arc at the top with zero length instead of dividing by zero.
            if (total == 0) {
                return -90.0f;
            }
            double radio = sum / (double) total;
            return (float) (-90.0 + degreeMax * radio);
        }
        private float getSweepAngle(double value, double total, double degreeMax) {
            if (total == 0) {
                return 0.0f;
            }
            double radio = value / (double) total;
            return (float) (degreeMax * radio);
        }
    }

    private static final int[] DEFAULT_COLORS = new int[] {
            0xFF0085FF,
            0xFF67B4FF,
            0xFF005BAF,
            0xFF1D67FF,
    };

    private double[] values = null;
    private int[] colors = DEFAULT_COLORS;
    private List<Element> elements = new LinkedList<>();
    private float degreeMax = CIRCLE_LIMIT;
    private float strokeWidth = 20.0f;
    private OnActionListener onActionListener;

    public PieView(Context context) {
        super(context);
        init();
    }

    public PieView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public PieView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init();
    }

    private void init() {
        values = new double[] { 10, 5 };
        colors = DEFAULT_COLORS;
        setClickable(true);
    }

    public void setOnActionListener(OnActionListener listener) {
        onActionListener = listener;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (event.getAction() == MotionEvent.ACTION_UP) {
            double mx = getMeasuredWidth() / 2.0;
            double my = getMeasuredHeight() / 2.0;

            double deltaX = mx - event.getX();
            double deltaY = my - event.getY();
            double distance = getDistance(deltaX, deltaY);
            // Only touches farther than a quarter of the smaller side from the center count, which
            // lies inside the ring's radius of 0.375 of that side.
            if (distance > (mx < my ? mx : my) * 0.5) {
                // Angle measured clockwise from the top of the circle
                double angle = Math.atan2(deltaY, deltaX);
                double degrees = angle * 180 / Math.PI;
                // Adding 270 and taking the remainder maps atan2 onto 0 to 360 from the top:
                // straight above gives 90 and wraps to 0, right gives 180 + 270 = 450 and then 90,
                // and below gives 180.
                degrees = 360 + degrees - 90;
                degrees = degrees % 360;
                onTouched(degrees);
            }
        }
        return super.onTouchEvent(event);
    }

    private double getDistance(double x, double y) {
        return Math.sqrt(Math.pow(x, 2) + Math.pow(y, 2));
    }

    private void onTouched(double degrees) {
        if (elements != null && elements.size() > 0) {
            // Converts the angle to value units. With {10, 5}, 180 degrees gives about 7.5, inside
            // element 0's range 0 to 10. 300 degrees gives about 12.5, inside element 1's range 10
            // to 15. A zero degreeMax falls back to CIRCLE_LIMIT.
            double total = degrees / (degreeMax != 0 ? degreeMax : CIRCLE_LIMIT) * elements.get(0).total;
            for (int index = 0 ; index < elements.size() ; index++) {
                Element elem = elements.get(index);
                // Both ends are inclusive, so a tap exactly on a boundary goes to the earlier
                // element, because the loop stops at the first match.
                if (elem.sum <= total && (elem.sum + elem.value) >= total) {
                    if (onActionListener != null) {
                        onActionListener.onElementClicked(index);
                    }
                    break;
                }
            }
        }
    }

    public void setStrokeWidth(float px) {
        strokeWidth = px;
    }

    public void setValues(double[] values, int[] colors) {
        this.values = values;
        if (colors == null) {
            this.colors = DEFAULT_COLORS;
        } else {
            this.colors = colors;
        }
        // Rebuilds elements at the current size. Before layout that size is zero, and the real
        // size arrives in a later onSizeChanged.
        onSizeChanged(getWidth(), getHeight(), 0, 0);
        invalidate();
    }

    public void setValues(double[] values) {
        setValues(values, null);
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        elements.clear();
        if (values != null) {
            double total = 0;
            for (double d : values) {
                total += d;
            }

            // With fewer than three values the taper is reset to zero, so the division result for
            // an empty array never reaches an element.
            float strokeDiff = strokeWidth / (values.length == 0 ? 0 : values.length);
            if (values.length < 3) {
                strokeDiff = 0.0f;
            }

            double sum = 0;
            for (int index = 0 ; index < values.length ; index++) {
                // With strokeWidth 20 and four values the step is 5, giving widths 20, 15, 10 and
                // 5 dp. Colors cycle through the palette by index.
                Element element = new Element(getContext(), values[index], total, sum, colors[index % colors.length], w, h, degreeMax, (int) (strokeWidth - index * strokeDiff));
                elements.add(element);
                sum += values[index];
            }
        }
    }

    public void  setDegreeMax(float degreeMax) {
        // Stored so elements built later use the same limit. Existing paths are recomputed in
        // place.
        this.degreeMax = degreeMax;
        if (elements != null) {
            for (Element elem : elements) {
                elem.calcPath(degreeMax);
            }
            invalidate();
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        for (Element elem : elements) {
            elem.draw(canvas);
        }
    }

}
