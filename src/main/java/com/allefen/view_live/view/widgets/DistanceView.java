/*
 * Draws a horizontal distance scale for one event of a race, placing each split's name at its
 * share of the event distance along the view's width. setGraph fills the shared name-to-fraction
 * map and requests a redraw, and draw reads that map to paint a vertical line for each split with
 * its name along the bottom edge.
 */
package com.allefen.view_live.view.widgets;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.View;

import androidx.core.content.ContextCompat;

import com.allefen.core_copernico.model.DataRace;
import com.allefen.core_copernico.model.Split;
import com.allefen.view_commons.utils.ScaleSizeUtil;
import com.allefen.view_live.R;

import java.util.ArrayList;
import java.util.LinkedHashMap;

public class DistanceView extends View
{
    private Paint       linePaint;
    private Paint       labelPaint;
    /**
     * Keeps split order, and a repeated name keeps its first position but takes the last fraction.
     */
    private LinkedHashMap<String, Double> labels = new LinkedHashMap<>();

    public DistanceView(Context context)
    {
        super(context);
        init();
    }

    public DistanceView(Context context, AttributeSet attrs)
    {
        super(context, attrs);
        init();
    }

    public DistanceView(Context context, AttributeSet attrs, int defStyleAttr)
    {
        super(context, attrs, defStyleAttr);
        init();
    }

    private void init()
    {
        linePaint = new Paint();
        linePaint.setColor(ContextCompat.getColor(getContext(), R.color.grannySmith));
        linePaint.setStrokeWidth(2f);

        labelPaint = new Paint();
        labelPaint.setColor(ContextCompat.getColor(getContext(), R.color.white));
        labelPaint.setTextSize(ScaleSizeUtil.dpToPx(getContext(), 12));
    }

    public void setGraph(final DataRace race, int eventPosition)
    {
        // If the event index is out of range or the race data fails, the exception is printed and
        // the old labels are drawn again.
        try
        {
            int distance = (int) race.getEvents().get(eventPosition).getDistance();
            ArrayList<Split> splits = race.getEvents().get(eventPosition).getSplits();
            generateLabels(distance, splits);
            measure(0, 0);
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
        invalidate();
    }

    private void generateLabels(int distance, ArrayList<Split> splits)
    {
        // With no event distance, the farthest split becomes the whole: splits at 400 and 800 give
        // fractions 0.5 and 1.0.
        if (distance == 0)
        {
            for (Split split : splits)
            {
                if (split.getSomeDistance() > distance)
                {
                    // The cast truncates, so a split at 812.5 gives 812 and a fraction just above
                    // 1, which draw clamps.
                    distance = (int) split.getSomeDistance();
                }
            }
        }

        labels.clear();

        for (Split split : splits)
        {
             labels.put(split.getName(), split.getSomeDistance() / distance);
        }
    }

    @Override
    public void draw(Canvas canvas)
    {
        // Subtracting one keeps a fraction of 1 on the last pixel column.
        final int maxWidth = getWidth() - 1;
        final Rect rect = new Rect();

        for (String label : labels.keySet())
        {
            labelPaint.getTextBounds(label, 0, label.length(), rect);

            double positionRate = labels.get(label);

            if (positionRate < 0)
            {
                positionRate = 0d;
            }
            else if (positionRate > 1)
            {
                positionRate = 1d;
            }

            // With width 301 and fraction 0.5, the line sits at x 150.
            int left = (int) Math.floor(maxWidth * positionRate);
            // The line stops five pixels above the text, whose baseline is the bottom row.
            canvas.drawLine(left, 0, left, getHeight() - rect.height() - 5, linePaint);

            // Center the label under its line, keeping it inside the view
            left -= rect.width() / 2;
            if (left < 0)
            {
                left = 0;
            }
            else if (left + rect.width() > maxWidth)
            {
                // With maxWidth 300 and text 40 wide, a label starting at 280 moves back to 260.
                left = maxWidth - rect.width();
            }

            canvas.drawText(label, left, getHeight() - 1, labelPaint);
        }
        super.draw(canvas);
    }
}
