/*
 * Extends the commons circle view with a one-colour setter that passes the same colour for both
 * colour arguments of the base class, and a string overload that parses the hex colour first.
 */
package com.allefen.view_live.view.widgets;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;

public class CircleView extends com.allefen.view_commons.view.widget.CircleView {

    public CircleView(Context context) {
        super(context);
    }

    public CircleView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setColor(int color) {
        setColor(color, color);
    }

    /**
     * @param color "RRGGBB", without '#'
     */
    public void setColor(String color) {
        setColor(Color.parseColor("#" + color));
    }
}
