package com.allefen.view_rankings.util;

import android.view.View;
import android.widget.ScrollView;

/**
 * View helpers
 *
 */

public class ViewUtils {

    public static int getTopOffsetInScrollView(View view) {
        if (view instanceof ScrollView) {
            return 0;
        }

        // Add the current view offset with its parent
        return view.getTop() + getTopOffsetInScrollView((View) view.getParent());
    }

}
