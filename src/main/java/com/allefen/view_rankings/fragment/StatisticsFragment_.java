/*
 * Builds a statistics fragment on top of StatisticsFragment and drives its lifecycle. During
 * onCreate it copies the "event" and "raceSlug" arguments into the parent's fields. It then
 * inflates vr_fragment_statistics when the parent supplies no view of its own. Once the view
 * exists, it binds nine view fields and three click handlers, then calls init().
 * getAvailableSummary is pushed onto a background thread, and the nested builder packs the
 * arguments into a Bundle before constructing the fragment.
 */
package com.allefen.view_rankings.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.allefen.core_commons.base.dao.api.DefaultCallback;
import com.allefen.view_rankings.R;

import java.util.HashMap;
import java.util.Map;

import org.androidannotations.api.BackgroundExecutor;
import org.androidannotations.api.bean.BeanHolder;
import org.androidannotations.api.builder.FragmentBuilder;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class StatisticsFragment_
    extends StatisticsFragment
    implements BeanHolder, HasViews, OnViewChangedListener
{

    /**
     * Argument keys shared by FragmentBuilder_ when writing the Bundle and by
     * injectFragmentArguments_ when reading it back.
     */
    public final static String EVENT_ARG = "event";
    public final static String RACE_SLUG_ARG = "raceSlug";
    /**
     * Root view used by internalFindViewById; null before onCreateView and again after
     * onDestroyView, so lookups then return null.
     */
    private View contentView_;
    /**
     * Collects listeners registered during onCreate and fires them from onViewCreated.
     */
    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();
    /**
     * Per-fragment bean store keyed by class; putBean replaces any earlier bean of the same class,
     * and getBean returns null for a class never put.
     */
    private final Map<Class<?> , Object> beans_ = new HashMap<Class<?> , Object>();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Makes this fragment's notifier the current static one so the registration inside init_
        // lands here, then restores the previous one afterwards.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        // Runs before super.onCreate so event and raceSlug are already populated when the parent's
        // onCreate executes.
        init_(savedInstanceState);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
    }

    @SuppressWarnings("unchecked")
    @Override
    public<T extends View> T internalFindViewById(int id) {
        View view = contentView_;
        return ((T)((view == null)?null:view.findViewById(id)));
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // A view returned by the parent wins; only a null result falls back to inflating the
        // layout, with attachToRoot false.
        contentView_ = super.onCreateView(inflater, container, savedInstanceState);
        if (contentView_ == null) {
            contentView_ = inflater.inflate(R.layout.vr_fragment_statistics, container, false);
        }
        return contentView_;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Drops every bound view reference so the destroyed hierarchy is not held; onViewChanged
        // rebinds them after the next onViewCreated.
        contentView_ = null;
        imageViewParticipants = null;
        imageViewAverages = null;
        imageViewIntervals = null;
        frameLayoutParticipants = null;
        frameLayoutAverages = null;
        frameLayoutIntervals = null;
        viewShadowParticipants = null;
        viewShadowAverages = null;
        viewShadowIntervals = null;
    }

    private void init_(Bundle savedInstanceState) {
        // Registers this fragment so its onViewChanged runs when onViewChangedNotifier_ fires.
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        injectFragmentArguments_();
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Fires only after super.onViewCreated returns, so the parent's onViewCreated still sees
        // the view fields unbound.
        onViewChangedNotifier_.notifyViewChanged(this);
    }

    public static StatisticsFragment_.FragmentBuilder_ builder() {
        return new StatisticsFragment_.FragmentBuilder_();
    }

    @SuppressWarnings("unchecked")
    @Override
    public <T >T getBean(Class<T> beanClass) {
        return ((T) beans_.get(beanClass));
    }

    @Override
    public <T >void putBean(Class<T> beanClass, T bean) {
        beans_.put(beanClass, bean);
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        // An id absent from the layout leaves its field null; the three clickable views below get
        // listeners only when found.
        imageViewParticipants = ((ImageView) hasViews.internalFindViewById(R.id.imageViewParticipants));
        imageViewAverages = ((ImageView) hasViews.internalFindViewById(R.id.imageViewAverages));
        imageViewIntervals = ((ImageView) hasViews.internalFindViewById(R.id.imageViewIntervals));
        frameLayoutParticipants = ((FrameLayout) hasViews.internalFindViewById(R.id.frameLayoutParticipants));
        frameLayoutAverages = ((FrameLayout) hasViews.internalFindViewById(R.id.frameLayoutAverages));
        frameLayoutIntervals = ((FrameLayout) hasViews.internalFindViewById(R.id.frameLayoutIntervals));
        viewShadowParticipants = hasViews.internalFindViewById(R.id.viewShadowParticipants);
        viewShadowAverages = hasViews.internalFindViewById(R.id.viewShadowAverages);
        viewShadowIntervals = hasViews.internalFindViewById(R.id.viewShadowIntervals);
        View view_participants = hasViews.internalFindViewById(R.id.viewParticipants);
        View view_averages = hasViews.internalFindViewById(R.id.viewAverages);
        View view_intervals = hasViews.internalFindViewById(R.id.viewIntervals);
        if (view_participants!= null) {
            view_participants.setOnClickListener(new View.OnClickListener() {


                @Override
                public void onClick(View view) {
                    StatisticsFragment_.this.viewParticipantsClicked();
                }

            }
            );
        }
        if (view_averages!= null) {
            view_averages.setOnClickListener(new View.OnClickListener() {


                @Override
                public void onClick(View view) {
                    StatisticsFragment_.this.viewAveragesClicked();
                }

            }
            );
        }
        if (view_intervals!= null) {
            view_intervals.setOnClickListener(new View.OnClickListener() {


                @Override
                public void onClick(View view) {
                    StatisticsFragment_.this.viewIntervalsClicked();
                }

            }
            );
        }
        // Called last so init() sees every view field already bound.
        init();
    }

    private void injectFragmentArguments_() {
        Bundle args_ = getArguments();
        if (args_!= null) {
            if (args_.containsKey(EVENT_ARG)) {
                // Only keys actually present are copied; a missing key leaves the field at its
                // prior value.
                event = args_.getString(EVENT_ARG);
            }
            if (args_.containsKey(RACE_SLUG_ARG)) {
                raceSlug = args_.getString(RACE_SLUG_ARG);
            }
        }
    }

    @Override
    protected void getAvailableSummary(final String[] types, final DefaultCallback<Boolean[]> callback) {
        BackgroundExecutor.execute(new BackgroundExecutor.Task("", 0L, "") {


            @Override
            public void execute() {
                try {
                    StatisticsFragment_.super.getAvailableSummary(types, callback);
                } catch (Throwable e) {
                    // Any Throwable is handed to the default uncaught-exception handler instead of
                    // being swallowed inside the task.
                    Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
                }
            }

        }
        );
    }

    public static class FragmentBuilder_
        extends FragmentBuilder<StatisticsFragment_.FragmentBuilder_, StatisticsFragment>
    {


        @Override
        public StatisticsFragment build() {
            // Creates the subclass but returns it as StatisticsFragment, carrying the accumulated
            // arguments Bundle.
            StatisticsFragment_ fragment_ = new StatisticsFragment_();
            fragment_.setArguments(args);
            return fragment_;
        }

        /**
         * Chainable: builder().event("a").raceSlug("b").build() yields a fragment whose event is
         * "a" and raceSlug is "b" once onCreate has run.
         */
        public StatisticsFragment_.FragmentBuilder_ event(String event) {
            args.putString(StatisticsFragment_.EVENT_ARG, event);
            return this;
        }

        public StatisticsFragment_.FragmentBuilder_ raceSlug(String raceSlug) {
            args.putString(StatisticsFragment_.RACE_SLUG_ARG, raceSlug);
            return this;
        }

    }

}
