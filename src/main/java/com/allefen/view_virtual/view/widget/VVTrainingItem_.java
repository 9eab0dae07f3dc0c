/*
 * Creates VVTrainingItem instances whose child views come from the vv_item_training layout.
 * Constructors register the instance with its own notifier, onFinishInflate inflates the layout
 * once and notifies that notifier, and onViewChanged looks up the eight child views. Unlike the
 * event item, no init hook runs after binding. The build methods call onFinishInflate themselves
 * for items made in code.
 */
package com.allefen.view_virtual.view.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.allefen.view_virtual.R;

import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class VVTrainingItem_
        extends VVTrainingItem
        implements HasViews, OnViewChangedListener {

    /**
     * Guards against inflating the layout a second time when both build and the framework call
     * onFinishInflate.
     */
    private boolean alreadyInflated_ = false;

    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();

    public VVTrainingItem_(Context context) {
        super(context);
        init_();
    }

    public VVTrainingItem_(Context context, AttributeSet attrs) {
        super(context, attrs);
        init_();
    }

    @Override
    public void onFinishInflate() {
        if (!alreadyInflated_) {
            alreadyInflated_ = true;
            inflate(getContext(), R.layout.vv_item_training, this);
            onViewChangedNotifier_.notifyViewChanged(this);
        }
        super.onFinishInflate();
    }

    public static VVTrainingItem build(Context context) {
        VVTrainingItem_ instance = new VVTrainingItem_(context);
        instance.onFinishInflate();
        return instance;
    }

    public static VVTrainingItem build(Context context, AttributeSet attrs) {
        VVTrainingItem_ instance = new VVTrainingItem_(context, attrs);
        instance.onFinishInflate();
        return instance;
    }

    private void init_() {
        // Swaps in this instance's notifier only for the registration, then restores the previous
        // static notifier, so this listener is tied to onViewChangedNotifier_ alone.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
    }

    @Override
    public <T extends View> T internalFindViewById(int id) {
        // Unchecked cast; a view of another type fails at the caller.
        return (T) findViewById(id);
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        textViewDate = (TextView) hasViews.internalFindViewById(R.id.textViewDate);
        textViewDateTime = (TextView) hasViews.internalFindViewById(R.id.textViewDateTime);
        textViewNow = (TextView) hasViews.internalFindViewById(R.id.textViewNow);
        textViewDistance = (TextView) hasViews.internalFindViewById(R.id.textViewDistance);
        textViewTime = (TextView) hasViews.internalFindViewById(R.id.textViewTime);
        textViewPace = (TextView) hasViews.internalFindViewById(R.id.textViewPace);
        layoutMedal = (LinearLayout) hasViews.internalFindViewById(R.id.layoutMedal);
        // Stored as a plain View since only its visibility is changed.
        imageViewMedal = hasViews.internalFindViewById(R.id.imageViewMedal);
    }
}
