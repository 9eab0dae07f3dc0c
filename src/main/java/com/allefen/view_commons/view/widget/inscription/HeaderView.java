/*
 * Vertical pair of a bold title and a help line for a subgroup header. setText fills both, and the
 * help line is hidden when empty, so a header without help takes only one line.
 */
package com.allefen.view_commons.view.widget.inscription;

import android.content.Context;
import android.graphics.Typeface;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.allefen.core_commons.base.utils.StringUtils;

// The title (and help text) of a subgroup of fields
public class HeaderView extends LinearLayout {

    private final TextView title;
    private final TextView help;

    public HeaderView(Context context) {
        super(context);
        setOrientation(VERTICAL);
        title = new TextView(context);
        title.setTypeface(null, Typeface.BOLD);
        help = new TextView(context);
        addView(title);
        addView(help);
    }

    public void setText(String title, String help) {
        this.title.setText(title);
        this.help.setText(help);
        // GONE removes the empty help line's space instead of leaving a blank row.
        this.help.setVisibility(StringUtils.isEmpty(help) ? GONE : VISIBLE);
    }
}
