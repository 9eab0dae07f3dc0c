/*
 * Binds FragmentTrackingT3 to its layout and keeps the session start time across recreation.
 * onCreate installs this fragment's notifier while init_ registers the listener and restores
 * last_start_time from the saved bundle. onViewCreated then fires onViewChanged, which finds the
 * widgets through the root kept by onCreateView, wires the stop button and calls init.
 * onDestroyView clears those references, and onSaveInstanceState writes the start time back under
 * the same key.
 */
package com.allefen.view_virtual.view.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.allefen.view_virtual.R;

import java.util.HashMap;
import java.util.Map;

import org.androidannotations.api.bean.BeanHolder;
import org.androidannotations.api.builder.FragmentBuilder;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class FragmentTrackingT3_
    extends FragmentTrackingT3
    implements BeanHolder, HasViews, OnViewChangedListener
{

    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();
    private final Map<Class<?> , Object> beans_ = new HashMap<Class<?> , Object>();
    private View contentView_;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // The swap is scoped to onCreate: registration in init_ goes to this fragment's notifier,
        // and the prior notifier is restored afterwards.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        init_(savedInstanceState);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
    }

    @Override
    public <T extends View> T internalFindViewById(int id) {
        // Returns null without a root view, which makes every lookup in onViewChanged yield null.
        return ((contentView_ == null)?null:contentView_.findViewById(id));
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        contentView_ = super.onCreateView(inflater, container, savedInstanceState);
        if (contentView_ == null) {
            contentView_ = inflater.inflate(R.layout.vv_fragment_tracking_t3, container, false);
        }
        return contentView_;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Must clear every field that onViewChanged assigns, so no destroyed views are retained.
        contentView_ = null;
        title2 = null;
        gpsIcon = null;
        textViewTime = null;
        textViewDistance = null;
        textViewPace = null;
        layoutWarning = null;
        raceProgressBar = null;
    }

    private void init_(Bundle savedInstanceState) {
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        // Runs before super.onCreate, so last_start_time is already restored before any superclass
        // code reads it.
        restoreSavedInstanceState_(savedInstanceState);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Fields are bound only after super.onViewCreated returns, and again for each recreated
        // view.
        onViewChangedNotifier_.notifyViewChanged(this);
    }

    public static FragmentTrackingT3_.FragmentBuilder_ builder() {
        return new FragmentTrackingT3_.FragmentBuilder_();
    }

    @SuppressWarnings("unchecked")
    public <T> T getBean(Class<T> beanClass) {
        return ((T) beans_.get(beanClass));
    }

    public <T> void putBean(Class<T> beanClass, T bean) {
        beans_.put(beanClass, bean);
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        title2 = ((TextView) hasViews.internalFindViewById(R.id.title2));
        // These two are kept as plain View because the superclass only animates them or toggles
        // their visibility.
        gpsIcon = hasViews.internalFindViewById(R.id.gpsIcon);
        textViewTime = ((TextView) hasViews.internalFindViewById(R.id.textViewTime));
        textViewDistance = ((TextView) hasViews.internalFindViewById(R.id.textViewDistance));
        textViewPace = ((TextView) hasViews.internalFindViewById(R.id.textViewPace));
        layoutWarning = hasViews.internalFindViewById(R.id.layoutWarning);
        raceProgressBar = ((ProgressBar) hasViews.internalFindViewById(R.id.raceProgressBar));
        // The stop button stays a local; it is needed only for the click handler that leads into
        // the lock check and the dialogs.
        View view_stopButton = hasViews.internalFindViewById(R.id.stopButton);
        if (view_stopButton!= null) {
            view_stopButton.setOnClickListener(new View.OnClickListener() {


                @Override
                public void onClick(View view) {
                    FragmentTrackingT3_.this.stopButtonClicked();
                }

            }
            );
        }
        // Called last, so the Handler and the injected service exist after each view creation,
        // before any later populate call.
        init();
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // The key must match the one read in restoreSavedInstanceState_.
        outState.putLong("last_start_time", last_start_time);
    }

    private void restoreSavedInstanceState_(Bundle savedInstanceState) {
        if (savedInstanceState == null) {
            return ;
        }
        // getLong returns 0 when the key is absent, and populateTime treats 0 the same as no
        // start.
        last_start_time = savedInstanceState.getLong("last_start_time");
    }

    public static class FragmentBuilder_
        extends FragmentBuilder<FragmentTrackingT3_.FragmentBuilder_, FragmentTrackingT3>
    {


        @Override
        public FragmentTrackingT3 build() {
            // Builds this subclass so that view binding and state restore are in effect, with the
            // builder's arguments attached.
            FragmentTrackingT3_ fragment_ = new FragmentTrackingT3_();
            fragment_.setArguments(args);
            return fragment_;
        }

    }

}
