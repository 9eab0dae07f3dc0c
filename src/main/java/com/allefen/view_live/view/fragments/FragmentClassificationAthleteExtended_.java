/*
 * Wraps the athlete classification fragment with argument injection, view binding and UI-thread
 * dispatch. A FragmentBuilder_ stores the id, athlete and selected event in an arguments bundle,
 * and onCreate copies them into fields before the base class runs. Once the view exists,
 * onViewCreated fires this fragment's notifier, which calls onViewChanged to bind the table views
 * and then call init() and getRace(). The three card and selector methods are queued onto the UI
 * thread, so they may be called from a worker thread.
 */
package com.allefen.view_live.view.fragments;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TableLayout;
import android.widget.TableRow;
import android.widget.TextView;

import com.allefen.core_copernico.model.AthleteCard;
import com.allefen.core_copernico.model.DataAthlete;
import com.allefen.view_commons.view.widget.SwitchMultiButton;
import com.allefen.view_live.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.androidannotations.api.UiThreadExecutor;
import org.androidannotations.api.bean.BeanHolder;
import org.androidannotations.api.builder.FragmentBuilder;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class FragmentClassificationAthleteExtended_ extends FragmentClassificationAthleteExtended
    implements BeanHolder, HasViews, OnViewChangedListener {

    /**
     * Argument keys shared by the builder's setters and injectFragmentArguments_, so each value is
     * read back under the key it was stored with.
     */
    public static final String ID_ARG = "id";

    public static final String M_ATHLETE_ARG = "mAthlete";

    public static final String EVENT_SELECTED_ARG = "eventSelected";

    private View contentView_;

    /**
     * Per-fragment notifier; onCreate registers this fragment with it, and onViewCreated fires it.
     */
    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();

    private final Map<Class<?>, Object> beans_ = new HashMap<>();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // The static registration in init_ attaches to whichever notifier is current, so this one
        // is swapped in first and the previous one is restored afterwards.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        // Arguments are injected before super.onCreate, so the base class already sees id,
        // mAthlete and eventSelected.
        init_(savedInstanceState);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
    }

    @Override
    public <T extends View> T internalFindViewById(int id) {
        // Returns null before onCreateView and after onDestroyView, because contentView_ is only
        // set between those two calls.
        return (contentView_ == null ? null : (T) contentView_.findViewById(id));
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        contentView_ = super.onCreateView(inflater, container, savedInstanceState);
        if (contentView_ == null) {
            // Used only when the base class supplies no view of its own.
            contentView_ = inflater.inflate(R.layout.vl_fragment_classification_athlete, container, false);
        }
        return contentView_;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Dropping the view references after the view is destroyed stops the fragment from holding
        // a dead view hierarchy while it is kept on the back stack.
        contentView_ = null;
        tableRowTitles = null;
        table = null;
        switchTable = null;
        eventComboBox = null;
    }

    private void init_(Bundle savedInstanceState) {
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        injectFragmentArguments_();
    }

    @Override
    public void onViewCreated(final View view, final Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        onViewChangedNotifier_.notifyViewChanged(this);
    }

    public static FragmentClassificationAthleteExtended_.FragmentBuilder_ builder() {
        return new FragmentClassificationAthleteExtended_.FragmentBuilder_();
    }

    @Override
    public <T> T getBean(Class<T> key) {
        // Returns null for a class that was never stored; the cast is unchecked, so a wrong stored
        // type fails only where the caller uses the result.
        return (T) beans_.get(key);
    }

    @Override
    public <T> void putBean(Class<T> key, T value) {
        beans_.put(key, value);
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        // Any of these lookups yields null if the id is absent from the inflated layout.
        tableRowTitles = ((TableRow) hasViews.internalFindViewById(R.id.table_row_titles));
        table = ((TableLayout) hasViews.internalFindViewById(R.id.table));
        switchTable = ((SwitchMultiButton) hasViews.internalFindViewById(R.id.switch_table));
        eventComboBox = ((TextView) hasViews.internalFindViewById(R.id.eventComboBox));
        // The click handler is attached only when the selector view exists.
        if (eventComboBox != null) {
            eventComboBox.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    FragmentClassificationAthleteExtended_.this.eventComboBoxClicked();
                }
            });
        }
        // Runs only after every view field above is assigned, so init() and getRace() can use
        // them.
        init();
        getRace();
    }

    private void injectFragmentArguments_() {
        Bundle args_ = getArguments();
        if (args_ != null) {
            // A missing key leaves the field at its existing value instead of setting it to null.
            if (args_.containsKey(ID_ARG)) {
                id = args_.getString(ID_ARG);
            }
            if (args_.containsKey(M_ATHLETE_ARG)) {
                // Cast is needed because the bundle returns a plain Serializable.
                mAthlete = ((DataAthlete) args_.getSerializable(M_ATHLETE_ARG));
            }
            if (args_.containsKey(EVENT_SELECTED_ARG)) {
                eventSelected = args_.getString(EVENT_SELECTED_ARG);
            }
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        switch (requestCode) {
            // Only this request code is routed to the video binding handler; any other result gets
            // just the base-class handling.
            case 81:
                onRequestActionBindingVideoRep(resultCode, data);
                break;
        }
    }

    @Override
    protected void setCardsOfAthlete(final ArrayList<AthleteCard> athleteCards) {
        // Queues the base implementation on the UI thread with no delay; the call returns without
        // waiting for it to run.
        UiThreadExecutor.runTask("", new Runnable() {
            @Override
            public void run() {
                FragmentClassificationAthleteExtended_.super.setCardsOfAthlete(athleteCards);
            }
        }, 0L);
    }

    @Override
    protected void populateEventSelector() {
        UiThreadExecutor.runTask("", new Runnable() {
            @Override
            public void run() {
                FragmentClassificationAthleteExtended_.super.populateEventSelector();
            }
        }, 0L);
    }

    @Override
    protected void populateSwitchWithCards(final ArrayList<AthleteCard> cards) {
        UiThreadExecutor.runTask("", new Runnable() {
            @Override
            public void run() {
                FragmentClassificationAthleteExtended_.super.populateSwitchWithCards(cards);
            }
        }, 0L);
    }

    public static class FragmentBuilder_
        extends FragmentBuilder<FragmentClassificationAthleteExtended_.FragmentBuilder_, FragmentClassificationAthleteExtended> {


        @Override
        public FragmentClassificationAthleteExtended build() {
            // The subclass is built because it holds the injection and binding logic, even though
            // the declared return type is the base class.
            FragmentClassificationAthleteExtended_ fragment_ = new FragmentClassificationAthleteExtended_();
            fragment_.setArguments(args);
            return fragment_;
        }

        public FragmentClassificationAthleteExtended_.FragmentBuilder_ id(String id) {
            // Each setter writes into the shared args bundle and returns the builder, so calls
            // chain before build().
            args.putString(ID_ARG, id);
            return this;
        }

        public FragmentClassificationAthleteExtended_.FragmentBuilder_ mAthlete(DataAthlete mAthlete) {
            args.putSerializable(M_ATHLETE_ARG, mAthlete);
            return this;
        }

        public FragmentClassificationAthleteExtended_.FragmentBuilder_ eventSelected(String eventSelected) {
            args.putString(EVENT_SELECTED_ARG, eventSelected);
            return this;
        }

    }

}
