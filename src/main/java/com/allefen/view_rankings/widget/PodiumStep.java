/*
 * Builds one podium step: a frame that inflates its own layout holding a drawn step shape, a
 * position label and an athlete block with name and time rows. Each constructor runs init, which
 * inflates the layout and caches the child views once, so every setter afterwards only forwards
 * its value to a cached child: colours and shadow go to the shape view, text to the labels.
 */
package com.allefen.view_rankings.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatTextView;

import com.allefen.view_rankings.R;

public class PodiumStep extends FrameLayout {

    private PodiumStepView podiumStepView;
    private AppCompatTextView positionTextView;

    private TextView textViewName;
    private TextView textViewOfficialTime;
    private TextView textViewNet;
    private LinearLayout linearLayoutTime;
    private LinearLayout linearLayoutAthleteData;

    public PodiumStep(Context context) {
        super(context);
        init();
    }

    public PodiumStep(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public PodiumStep(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    private void init() {
        // Inflating with this frame as root and attach set to true adds the layout's children to
        // the frame and returns the frame itself, so the lookups below search those new children.
        View v = LayoutInflater.from(getContext()).inflate(R.layout.vr_item_podiumstep, this, true);
        this.podiumStepView = v.findViewById(R.id.podiumStepView);
        this.positionTextView = (AppCompatTextView) v.findViewById(R.id.textPosition);

        this.textViewName = v.findViewById(R.id.textViewName);
        this.textViewOfficialTime = v.findViewById(R.id.textViewOfficialTime);
        this.textViewNet = v.findViewById(R.id.textViewNet);
        linearLayoutTime = v.findViewById(R.id.linearLayoutTime);
        linearLayoutAthleteData = v.findViewById(R.id.linearLayoutAthleteData);
    }

    public void setBackgroundColors(int colorTop, int colorBottom) {
        this.podiumStepView.setColors(colorTop, colorBottom);
        // Stored colours reach the gradient only when it is rebuilt, so the size hook is replayed
        // with the current, unchanged size to rebuild path, gradient and shadow bitmap before the
        // redraw.
        this.podiumStepView.onSizeChanged(podiumStepView.getWidth(), podiumStepView.getHeight(), podiumStepView.getWidth(), podiumStepView.getHeight());
        this.podiumStepView.invalidate();
    }

    public void setNumber (String number) {
        this.positionTextView.setText(number);
    }

    public void setDemoMode(boolean demoMode) {
        linearLayoutAthleteData.setVisibility(demoMode ? GONE : VISIBLE);
    }

    public void setShadow(boolean hasShadow) {
        this.podiumStepView.hasShadow(hasShadow);
    }

    public void setName(String name) {
        this.textViewName.setText(name);
    }

    public void setTime(String officialTime, String net) {
        textViewOfficialTime.setText(officialTime);
        textViewNet.setText(net);
        // The time row shows only if both times are non-null and non-empty; for example
        // ("1:02:03", "") hides the row, though both labels still receive their text.
        linearLayoutTime.setVisibility(((officialTime != null && !officialTime.isEmpty() && net != null && !net.isEmpty()) ? VISIBLE : GONE));
    }

    public void invalidateTime() {
        textViewOfficialTime.invalidate();
        textViewNet.invalidate();
    }
}
