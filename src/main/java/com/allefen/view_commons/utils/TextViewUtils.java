/*
 * Sets a TextView's text and picks a text size that fits its width.
 */
package com.allefen.view_commons.utils;

import android.graphics.Paint;
import android.util.TypedValue;
import android.widget.TextView;

public class TextViewUtils {

    // Sets the text at the largest size (in sp, from maxSp down to minSp) that fits the view's width
    public static void setAutoSizeText(TextView textView, String text, int minSp, int maxSp) {
        textView.setText(text);
        int available = textView.getWidth() - textView.getPaddingLeft() - textView.getPaddingRight();
        // Before layout the width is 0, so the layout params width is used; MATCH_PARENT or
        // WRAP_CONTENT is negative and leaves available at 0 or below.
        if (available <= 0 && textView.getLayoutParams() != null) {
            available = textView.getLayoutParams().width - textView.getPaddingLeft() - textView.getPaddingRight();
        }
        int size = maxSp;
        if (available > 0 && text != null) {
            Paint paint = new Paint(textView.getPaint());
            // The text is measured on a copy of the view's Paint, so the view is unchanged. Sizes
            // go down 1 sp at a time; with maxSp 20 and minSp 12, sizes 20 down to 13 are
            // measured, and if none fits, 12 is used without being measured.
            while (size > minSp) {
                paint.setTextSize(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, size, textView.getResources().getDisplayMetrics()));
                if (paint.measureText(text) <= available) {
                    break;
                }
                size--;
            }
        }
        // With no usable width or null text, no measuring happens and maxSp is applied.
        textView.setTextSize(TypedValue.COMPLEX_UNIT_SP, size);
    }
}
