/*
 * Creates VVEventItem instances whose child views come from the vv_item_event layout. Each
 * constructor registers the instance as a listener on its own notifier. onFinishInflate then
 * inflates the layout into the item once and notifies that notifier, and onViewChanged looks up
 * the six child views and calls init. The build methods run onFinishInflate themselves for items
 * created in code, while the guard flag keeps a later framework call from inflating twice.
 */
package com.allefen.view_virtual.view.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.TextView;

import com.allefen.view_virtual.R;

import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class VVEventItem_ extends VVEventItem implements HasViews, OnViewChangedListener {

    /**
     * Set on the first onFinishInflate so the layout is added only once, whether build or the
     * framework makes that call.
     */
    private boolean alreadyInflated_ = false;

    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();

    public VVEventItem_(Context context) {
        super(context);
        init_();
    }

    public VVEventItem_(Context context, AttributeSet attrs) {
        super(context, attrs);
        init_();
    }

    public VVEventItem_(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init_();
    }

    @Override
    public void onFinishInflate() {
        if (!alreadyInflated_) {
            alreadyInflated_ = true;
            inflate(getContext(), R.layout.vv_item_event, this);
            onViewChangedNotifier_.notifyViewChanged(this);
        }
        super.onFinishInflate();
    }

    public static VVEventItem build(Context context) {
        VVEventItem_ instance = new VVEventItem_(context);
        instance.onFinishInflate();
        return instance;
    }

    public static VVEventItem build(Context context, AttributeSet attrs) {
        VVEventItem_ instance = new VVEventItem_(context, attrs);
        instance.onFinishInflate();
        return instance;
    }

    public static VVEventItem build(Context context, AttributeSet attrs, int defStyleAttr) {
        VVEventItem_ instance = new VVEventItem_(context, attrs, defStyleAttr);
        instance.onFinishInflate();
        return instance;
    }

    private void init_() {
        // The static current notifier is swapped for this instance's one just long enough to
        // register this listener, then restored, so registration lands on onViewChangedNotifier_
        // and leaves the previous notifier untouched.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
    }

    @Override
    public <T extends View> T internalFindViewById(int id) {
        // The cast is unchecked, so a wrong view type fails at the caller's cast.
        return (T) findViewById(id);
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        textViewEventName = (TextView) hasViews.internalFindViewById(R.id.textViewEventName);
        textViewDistance = (TextView) hasViews.internalFindViewById(R.id.textViewDistance);
        textViewDate = (TextView) hasViews.internalFindViewById(R.id.textViewDate);
        layoutFreeRoute = hasViews.internalFindViewById(R.id.layoutFreeRoute);
        layoutFixedRoute = hasViews.internalFindViewById(R.id.layoutFixedRoute);
        textViewEventStatus = (CountDownSmall) hasViews.internalFindViewById(R.id.textViewEventStatus);
        init();
    }
}
