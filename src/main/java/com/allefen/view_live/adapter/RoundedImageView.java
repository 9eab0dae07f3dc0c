/*
 * Both constructors turn on the oval shape of the rounded-image library's view, whether it is
 * created in code or inflated from XML.
 */
package com.allefen.view_live.adapter;

import android.content.Context;
import android.util.AttributeSet;

/**
 * A round avatar image.
 */
public class RoundedImageView extends com.makeramen.roundedimageview.RoundedImageView {

    public RoundedImageView(Context context) {
        super(context);
        setOval(true);
    }

    public RoundedImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOval(true);
    }
}
