/*
 * Frame layout that builds its own children in code. A camera icon fills the view, and a small
 * colored square badge sits above it in the top end corner. The badge starts hidden and is toggled
 * by showBadge.
 */
package com.allefen.view_virtual.view.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;

import androidx.core.content.ContextCompat;

import com.allefen.view_virtual.R;

/**
 * Camera (selfie) button with a badge that invites to take the photo.
 */
public class CameraButton extends FrameLayout {

    private View badge;

    public CameraButton(Context context) {
        super(context);
        init();
    }

    public CameraButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public CameraButton(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    private void init() {
        ImageView icon = new ImageView(getContext());
        icon.setImageResource(R.drawable.vv_ic_camera);
        icon.setContentDescription(getContext().getString(R.string.camera));
        addView(icon, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));

        badge = new View(getContext());
        badge.setBackgroundColor(ContextCompat.getColor(getContext(), R.color.vv_tracking_color_ko));
        // The badge side is 10 dp converted to pixels, so at density 2.0 it is 20 px and at 1.5 it
        // is 15 px.
        int size = Math.round(10 * getResources().getDisplayMetrics().density);
        // The badge is added after the icon so that it draws on top of it.
        addView(badge, new LayoutParams(size, size, Gravity.TOP | Gravity.END));
        badge.setVisibility(GONE);
    }

    public void showBadge(boolean show) {
        badge.setVisibility(show ? VISIBLE : GONE);
    }
}
