/*
 * Builds a marker view for one athlete that is already measured and laid out when construction
 * ends, without being attached to a window. When a layout resource is given, it is inflated into
 * this view and the AthleteAvatar inside gets the athlete and is made visible. The whole view is
 * then measured with no size limits and laid out at its natural size. The constructors without a
 * layout pass 0, which leaves the view empty.
 */
package com.allefen.view_live.adapter;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import androidx.annotation.LayoutRes;

import com.allefen.core_copernico.model.DataAthlete;
import com.allefen.core_copernico.service.athlete.AthleteService;
import com.allefen.view_live.R;
import com.allefen.view_live.view.widgets.AthleteAvatar;

public class MarkerViewAthlete extends RelativeLayout { // TODO Check if this should extend relative layout

    public MarkerViewAthlete(Context context, @LayoutRes int drawableResId, DataAthlete athlete, AthleteService athleteService) {
        super(context);
        init(context, drawableResId, athlete);
    }

    public MarkerViewAthlete(Context context) {
        super(context);
        init(context, 0, null);
    }

    public MarkerViewAthlete(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context, 0, null);
    }

    public MarkerViewAthlete(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context, 0, null);
    }


    /**
     * A resource id of 0 skips everything. Otherwise the layout must contain an AthleteAvatar with
     * id image_athlete_avatar.
     */
    private void init(Context context, @LayoutRes int drawableResId, DataAthlete athlete) {
        if (drawableResId != 0) {
            // Inflating with this view as root attaches the layout and returns this view itself,
            // so the lookups, layout params, measure and layout below act on the marker as a
            // whole.
            View athleteView = LayoutInflater.from(context).inflate(drawableResId, this);

            ((AthleteAvatar)athleteView.findViewById(R.id.image_athlete_avatar)).setAthlete(athlete);
            athleteView.findViewById(R.id.image_athlete_avatar).setVisibility(View.VISIBLE);

            athleteView.setLayoutParams(new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
            // UNSPECIFIED with size 0 lets the view report whatever size its content asks for.
            int measureSpec = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);
            athleteView.measure(measureSpec, measureSpec);

            int measuredWidth = athleteView.getMeasuredWidth();
            int measuredHeight = athleteView.getMeasuredHeight();
            athleteView.layout(0, 0, measuredWidth, measuredHeight);
        }
    }
}
