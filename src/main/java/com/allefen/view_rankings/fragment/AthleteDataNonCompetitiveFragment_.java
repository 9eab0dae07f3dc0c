/*
 * Subclass of AthleteDataNonCompetitiveFragment that inflates its layout when the parent returns
 * no view, binds switch_button and tableLayout once the view exists, then calls _init,
 * setSwitchButton and init in that order. Binding goes through an OnViewChangedNotifier: the
 * fragment registers itself as listener during onCreate while its own notifier is installed, and
 * onViewCreated fires it. onDestroyView drops the view references, and a nested builder creates
 * instances with arguments.
 */
package com.allefen.view_rankings.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TableLayout;

import com.allefen.view_commons.view.widget.SwitchMultiButton;
import com.allefen.view_rankings.R;

import java.util.HashMap;
import java.util.Map;

import org.androidannotations.api.bean.BeanHolder;
import org.androidannotations.api.builder.FragmentBuilder;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class AthleteDataNonCompetitiveFragment_ extends AthleteDataNonCompetitiveFragment
    implements BeanHolder, HasViews, OnViewChangedListener {

    private View contentView_;

    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();

    private final Map<Class<?>, Object> beans_ = new HashMap<>();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Installs this fragment's notifier so the registration in init_ lands on it, then
        // restores the previous notifier after the parent's onCreate.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        init_(savedInstanceState);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
    }

    @Override
    public <T extends View> T internalFindViewById(int id) {
        // The content view is null before onCreateView and after onDestroyView, so lookups then
        // return null.
        return (contentView_ == null ? null : (T) contentView_.findViewById(id));
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The parent's view is used when there is one; the layout is inflated only when it returns
        // null.
        contentView_ = super.onCreateView(inflater, container, savedInstanceState);
        if (contentView_ == null) {
            contentView_ = inflater.inflate(R.layout.vr_fragment_athlete_data, container, false);
        }
        return contentView_;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Clearing the references keeps views from a destroyed layout from being used before the
        // next onCreateView.
        contentView_ = null;
        switch_button = null;
        tableLayout = null;
    }

    private void init_(Bundle savedInstanceState) {
        OnViewChangedNotifier.registerOnViewChangedListener(this);
    }

    @Override
    public void onViewCreated(final View view, final Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Fires onViewChanged, which binds the views and runs the setup.
        onViewChangedNotifier_.notifyViewChanged(this);
    }

    public static AthleteDataNonCompetitiveFragment_.FragmentBuilder_ builder() {
        return new AthleteDataNonCompetitiveFragment_.FragmentBuilder_();
    }

    @Override
    public <T> T getBean(Class<T> key) {
        // Beans are keyed by class; a key that was never put gives null.
        return (T) beans_.get(key);
    }

    @Override
    public <T> void putBean(Class<T> key, T value) {
        beans_.put(key, value);
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        // The views are bound before the setup calls below, which use them.
        switch_button = ((SwitchMultiButton) hasViews.internalFindViewById(R.id.switch_button));
        tableLayout = ((TableLayout) hasViews.internalFindViewById(R.id.tableLayout));
        _init();
        setSwitchButton();
        init();
    }

    public static class FragmentBuilder_
        extends FragmentBuilder<AthleteDataNonCompetitiveFragment_.FragmentBuilder_, AthleteDataNonCompetitiveFragment> {


        @Override
        public AthleteDataNonCompetitiveFragment build() {
            // Builds this subclass with the collected arguments and returns it as the parent type.
            AthleteDataNonCompetitiveFragment_ fragment_ = new AthleteDataNonCompetitiveFragment_();
            fragment_.setArguments(args);
            return fragment_;
        }

    }

}
