/*
 * Shows GPS status as three icons stacked to full size in one frame. While stopped, only the
 * "disabled" icon shows. While running, the "not fixed" icon shows together with the "fixed" icon,
 * which repeats a fade-in. The widget starts in the stopped state, and setGPSRunning switches
 * between the two states.
 */
package com.allefen.view_virtual.view.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.FrameLayout;
import android.widget.ImageView;

import androidx.annotation.DrawableRes;

import com.allefen.view_virtual.R;

public class GPSSignalLite extends FrameLayout {
    private ImageView ivFixed;
    private ImageView ivDisabled;
    private ImageView ivNotFixed;
    /**
     * A single animation instance is shared: it is started on the "fixed" icon and cancelled when
     * GPS stops.
     */
    private Animation animation;

    public GPSSignalLite(Context context) {
        super(context);

        init();
    }

    public GPSSignalLite(Context context, AttributeSet attrs) {
        super(context, attrs);

        init();
    }

    public GPSSignalLite(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        init();
    }

    public GPSSignalLite(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);

        init();
    }

    private void init() {
        // This uses the platform fade-in, stretched to one second and set to repeat without end,
        // so the "fixed" icon keeps pulsing.
        animation = AnimationUtils.loadAnimation(getContext(), android.R.anim.fade_in);
        animation.setDuration(1000);
        animation.setRepeatMode(Animation.INFINITE);
        animation.setRepeatCount(Animation.INFINITE);

        // A FrameLayout draws later children on top, so the "disabled" icon is topmost and "not
        // fixed" is drawn over "fixed".
        ivFixed = addImageView(R.drawable.ic_gps_fixed_black_24dp);
        ivNotFixed = addImageView(R.drawable.ic_gps_not_fixed_black_24);
        ivDisabled = addImageView(R.drawable.ic_location_disabled_black_24dp);

        setGPSRunning(false);
    }

    private ImageView addImageView(@DrawableRes int drawableId) {
        ImageView imageView = new ImageView(getContext());
        imageView.setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        imageView.setImageResource(drawableId);
        imageView.setScaleType(ImageView.ScaleType.FIT_CENTER);
        // The tint is read once, from the background tint list present at construction, such as
        // one set in XML. Later tint changes do not reach the icons.
        imageView.setImageTintList(getBackgroundTintList());
        addView(imageView);
        return imageView;
    }

    public void setGPSRunning(boolean running) {
        if (running) {
            ivNotFixed.setVisibility(VISIBLE);
            ivFixed.setVisibility(VISIBLE);
            ivDisabled.setVisibility(GONE);

            // Only the "fixed" icon animates. The "not fixed" icon stays steady with it.
            ivFixed.startAnimation(animation);
        } else {
            ivNotFixed.setVisibility(GONE);
            ivFixed.setVisibility(GONE);
            ivDisabled.setVisibility(VISIBLE);

            // The animation is cancelled and also cleared from the view, so nothing stays attached
            // to the hidden icon.
            animation.cancel();
            ivFixed.clearAnimation();
        }
    }
}
