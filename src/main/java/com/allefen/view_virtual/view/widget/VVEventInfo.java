/*
 * Event header widget that reuses the event row's fields and setup. After inflation it adds the
 * event item layout as its children, looks up each view by id into the inherited fields, and then
 * runs the inherited init.
 */
package com.allefen.view_virtual.view.widget;

import android.content.Context;
import android.util.AttributeSet;

import com.allefen.view_virtual.R;

/**
 * The event header of the event detail: the event row (name, distance, dates, route kind, countdown) as a layout widget.
 */
public class VVEventInfo extends VVEventItem {

    public VVEventInfo(Context context) {
        super(context);
    }

    public VVEventInfo(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public VVEventInfo(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        // This code runs in onFinishInflate, so the fields are set only for a widget created from
        // XML, not for one built in code.
        inflate(getContext(), R.layout.vv_item_event, this);
        textViewEventName = findViewById(R.id.textViewEventName);
        textViewDistance = findViewById(R.id.textViewDistance);
        textViewDate = findViewById(R.id.textViewDate);
        layoutFreeRoute = findViewById(R.id.layoutFreeRoute);
        layoutFixedRoute = findViewById(R.id.layoutFixedRoute);
        textViewEventStatus = findViewById(R.id.textViewEventStatus);
        init();
    }
}
