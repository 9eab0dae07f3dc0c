/*
 * Subclass that binds the views and thread rules FragmentRaceInformation relies on. onCreate
 * registers this fragment with its own OnViewChangedNotifier. After the view is inflated,
 * onViewCreated fires onViewChanged, which looks up cardContainer, no_info and the spacer and then
 * calls init() to inject the race service. processData and showError are reposted to the UI
 * thread, and onDestroyView drops the view references once the parent has cleaned up. builder()
 * creates instances that carry arguments.
 */
package com.allefen.view_selector.view.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.allefen.core_commons.base.model.RaceInfo;
import com.allefen.view_selector.R;

import java.util.HashMap;
import java.util.Map;

import org.androidannotations.api.UiThreadExecutor;
import org.androidannotations.api.bean.BeanHolder;
import org.androidannotations.api.builder.FragmentBuilder;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class FragmentRaceInformation_ extends FragmentRaceInformation
    implements BeanHolder, HasViews, OnViewChangedListener
{

    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();
    private View contentView_;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // The notifier is swapped only around init_ so that registration lands on this fragment's
        // notifier; the previous one is then restored.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        init_(savedInstanceState);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
    }

    @Override
    public <T extends View> T internalFindViewById(int id) {
        // Returns null until onCreateView has stored the root view, and again after onDestroyView
        // clears it.
        return (contentView_ == null)?null:((T) contentView_.findViewById(id));
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        contentView_ = super.onCreateView(inflater, container, savedInstanceState);
        if (contentView_ == null) {
            // Used when the superclass supplies no view.
            contentView_ = inflater.inflate(R.layout.vs_fragment_raceinformation, container, false);
        }
        return contentView_;
    }

    @Override
    public void onDestroyView() {
        // super runs first because the parent's cleanup walks cardContainer, which is cleared only
        // afterwards.
        super.onDestroyView();
        contentView_ = null;
        cardContainer = null;
        no_info = null;
        raceinformation_spacer = null;
    }

    private void init_(Bundle savedInstanceState) {
        OnViewChangedNotifier.registerOnViewChangedListener(this);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Triggers onViewChanged, so the view fields and the injected service are ready only from
        // this point.
        onViewChangedNotifier_.notifyViewChanged(this);
    }

    public static FragmentRaceInformation_.FragmentBuilder_ builder() {
        return new FragmentRaceInformation_.FragmentBuilder_();
    }

    /**
     * Looked up by exact class; getBean returns null for a class that was never put.
     */
    private final Map<Class<?>, Object> beans_ = new HashMap<Class<?>, Object>();

    @Override
    @SuppressWarnings({
        "unchecked",
        "TypeParameterHidesVisibleType"
    })
    public <T> T getBean(Class<T> beanClass) {
        return ((T) beans_.get(beanClass));
    }

    @Override
    public <T> void putBean(Class<T> beanClass, T bean) {
        beans_.put(beanClass, bean);
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        cardContainer = ((LinearLayout) hasViews.internalFindViewById(R.id.cardContainer));
        no_info = ((TextView) hasViews.internalFindViewById(R.id.no_info));
        raceinformation_spacer = ((View) hasViews.internalFindViewById(R.id.raceinformation_spacer));
        // init() comes after the lookups, so the view fields are set before the race service is
        // injected.
        init();
    }

    @Override
    protected void showError() {
        // The service callback may arrive on any thread, so the toast is posted to the UI thread
        // with no delay.
        UiThreadExecutor.runTask("", new Runnable() {


            @Override
            public void run() {
                FragmentRaceInformation_.super.showError();
            }
        }, 0L);
    }

    @Override
    protected void processData(final RaceInfo response) {
        // The same posting applies to processData, since it touches views; the response is
        // captured as final for the Runnable.
        UiThreadExecutor.runTask("", new Runnable() {


            @Override
            public void run() {
                FragmentRaceInformation_.super.processData(response);
            }
        }, 0L);
    }

    public static class FragmentBuilder_
        extends FragmentBuilder<FragmentRaceInformation_.FragmentBuilder_, FragmentRaceInformation>
    {


        @Override
        public FragmentRaceInformation build() {
            // Arguments collected by the builder are attached before the fragment is returned.
            FragmentRaceInformation_ fragment_ = new FragmentRaceInformation_();
            fragment_.setArguments(args);
            return fragment_;
        }

    }

}
