package com.allefen.view_commons.view.widget.raceinformation;

import android.content.Context;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.allefen.core_commons.base.model.RaceInfoItem;

// A race-information card: its title (the item's name) on top, the type's content below
public abstract class RaceInfoView extends LinearLayout {

    protected RaceInfoItem item;
    protected TextView titleView;

    public RaceInfoView(Context context) {
        super(context);
        initView();
    }

    public RaceInfoView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView();
    }

    private void initView() {
        setOrientation(VERTICAL);
        titleView = new TextView(getContext());
        titleView.setTypeface(null, Typeface.BOLD);
        addView(titleView);
    }

    public void setData(RaceInfoItem item) {
        this.item = item;
        titleView.setText(item.getName());
        showData();
    }

    protected abstract void showData();

    public String getTitle() {
        return item == null ? null : item.getName();
    }

    // Frees what the card holds (timers, map) when the screen goes
    public void destroyView() {
        removeAllViews();
    }
}
