/*
 * Builds a horizontal row of equally weighted TextView tabs, one per label. Tapping a tab calls
 * select, which stores the index in selectedTab, repaints every tab and then tells the listener
 * the position and label. paintTabs marks only the tab at selectedTab as selected, bold and
 * accent-coloured, and draws the others normal in vc_text. setText relabels the existing tabs in
 * place when the count matches; otherwise it rebuilds them through setTabTexts, which keeps the
 * current selection when it is still in range.
 */
package com.allefen.view_commons.view.widget;

import android.content.Context;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.allefen.view_commons.R;

// A segmented switch: one tab per text, exactly one selected
public class SwitchMultiButton extends LinearLayout {

    public interface OnSwitchListener {
        void onSwitch(int position, String tabText);
    }

    private OnSwitchListener onSwitchListener;
    /**
     * Index of the selected child. It starts at 0 even before any tab exists.
     */
    private int selectedTab = 0;

    public SwitchMultiButton(Context context) {
        super(context);
        setOrientation(HORIZONTAL);
    }

    public SwitchMultiButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
    }

    public void setOnSwitchListener(OnSwitchListener onSwitchListener) {
        this.onSwitchListener = onSwitchListener;
    }

    public void setTabTexts(String[] texts) {
        removeAllViews();
        for (int i = 0; i < texts.length; i++) {
            // A final copy of i lets each click lambda capture its own position.
            final int position = i;
            TextView tab = new TextView(getContext());
            tab.setText(texts[i]);
            tab.setGravity(Gravity.CENTER);
            // A width of 0 with weight 1 splits the row evenly: three tabs each take a third.
            tab.setLayoutParams(new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));
            tab.setOnClickListener(v -> select(position));
            addView(tab);
        }
        // The old selection survives a rebuild only when it still fits. For example, selectedTab 2
        // with two new labels resets to 0, and the listener is not told.
        if (selectedTab >= texts.length) {
            selectedTab = 0;
        }
        paintTabs();
    }

    // New labels for the existing tabs (creates them if there are none yet)
    public void setText(String... texts) {
        // The in-place relabel neither repaints nor calls the listener. A count mismatch falls
        // back to a full rebuild.
        if (getChildCount() != texts.length) {
            setTabTexts(texts);
            return;
        }
        for (int i = 0; i < texts.length; i++) {
            ((TextView) getChildAt(i)).setText(texts[i]);
        }
    }

    public int getSelectedTab() {
        return selectedTab;
    }

    /**
     * Tapping the tab that is already selected repaints it and fires the listener again.
     */
    private void select(int position) {
        selectedTab = position;
        paintTabs();
        if (onSwitchListener != null) {
            onSwitchListener.onSwitch(position, ((TextView) getChildAt(position)).getText().toString());
        }
    }

    private void paintTabs() {
        for (int i = 0; i < getChildCount(); i++) {
            TextView tab = (TextView) getChildAt(i);
            boolean selected = i == selectedTab;
            // setSelected also lets state-list backgrounds on the tab follow the selection.
            tab.setSelected(selected);
            tab.setTypeface(null, selected ? Typeface.BOLD : Typeface.NORMAL);
            tab.setTextColor(ContextCompat.getColor(getContext(), selected ? R.color.colorAccent : R.color.vc_text));
        }
    }
}
