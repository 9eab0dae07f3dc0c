package com.allefen.view_commons.view.widget;

import android.content.Context;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatTextView;

/**
 * Ellipsizes multiline text itself and relies on the system to ellipsize one-line views.
 *
 * NOTE: This class does not take into account all ellipsize cases.
 */
public class TextViewMultilineEllipse extends AppCompatTextView {

    private String SYMBOL = "...";
    private final int SYMBOL_LENGTH = SYMBOL.length();

    public TextViewMultilineEllipse(Context context) {
        super(context);
    }

    public TextViewMultilineEllipse(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public TextViewMultilineEllipse(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // The parent measure must run first so that getLayout() reflects the current width before
        // the visible length is read.
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);

        // Single-line views are left to the system's own ellipsizing.
        if (getMaxLines() > 1) {
            int text_length = getText().length();
            int visible_length = getVisibleLength();

            // The trim length leaves room for the symbol, so 50 visible characters become 47 plus
            // "..." and still fit.
            if (text_length > visible_length)
                setText(smartTrim(getText().toString(), visible_length - SYMBOL_LENGTH));
        }
    }

    /**
     * By default this class ellipses with the ellipse specified by the getEllipsize method.
     * @param text Text to be ellipsed.
     * @param trim_length Max length of the text to display (including ellipsis)
     * @return Trimmed text with ellipsis.
     */
    private String smartTrim(String text, int trim_length) {
        if (text == null) return null;
        if (trim_length < 1) return text;
        if (text.length() <= trim_length) return text;
        // A one-character limit keeps the first character with no symbol.
        if (trim_length == 1) return text.substring(0, 1);

        switch (getEllipsize()) {
            case MIDDLE:
                return smartTrimMiddle(text, trim_length);
            case END:
                return smartTrimEnd(text, trim_length);
            default:
                return text;
        }
    }

    private String smartTrimEnd(String text, int trim_length) {
        return text.substring(0, trim_length) + SYMBOL;
    }

    private String smartTrimMiddle(String text, int trim_length) {
        int half_text = (int) Math.ceil(text.length() / 2);
        int chars_to_remove = text.length() - trim_length;
        int removed_end = (int) Math.ceil(chars_to_remove / 2);
        int removed_start = chars_to_remove - removed_end;

        // For 10 characters trimmed to 6, four are removed around index 5, giving 3 + "..." + 3.
        return text.substring(0, half_text - removed_end) + SYMBOL + text.substring(half_text + removed_start);
    }

    private int getVisibleLength() {
        int start = getLayout().getLineStart(0);
        // Capped by the line count so text with fewer lines than the maximum stays in range.
        int end = getLayout().getLineEnd(Math.min(getMaxLines(), getLayout().getLineCount()) - 1);

        String visible = getText().toString().substring(start, end);

        return visible.length();
    }
}
