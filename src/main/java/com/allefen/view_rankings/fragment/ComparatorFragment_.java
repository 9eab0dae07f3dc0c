/*
 * Wraps ComparatorFragment so that it gets its arguments, view references and click handlers, and
 * so that some of its methods run on a chosen thread. In onCreate, the fragment registers itself
 * with its own OnViewChangedNotifier and copies the argument bundle into fields. onCreateView then
 * supplies the layout, and onViewCreated fires the notifier, which calls onViewChanged to bind the
 * views and finally call init(). The display methods are sent to the main thread and
 * sortDataAndShow to a background executor. FragmentBuilder_ writes arguments under the same keys
 * that injectFragmentArguments_ reads back.
 */
package com.allefen.view_rankings.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.tabs.TabLayout;
import com.allefen.core_sportmaniacs.model.athlete.Athlete;
import com.allefen.view_rankings.R;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.androidannotations.api.BackgroundExecutor;
import org.androidannotations.api.UiThreadExecutor;
import org.androidannotations.api.bean.BeanHolder;
import org.androidannotations.api.builder.FragmentBuilder;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class ComparatorFragment_
    extends ComparatorFragment
    implements BeanHolder, HasViews, OnViewChangedListener
{

    /**
     * Argument keys shared by the builder and injectFragmentArguments_; renaming one side alone
     * would leave the matching field unset.
     */
    public final static String EVENT_ARG = "event";
    public final static String RACE_SLUG_ARG = "raceSlug";
    public final static String CATEGORY_POS_ARG = "categoryPos";
    private View contentView_;
    /**
     * Private notifier for this fragment, so only this fragment's view bindings run when its view
     * is created.
     */
    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();
    /**
     * Bean instances keyed by class; a second putBean for the same class replaces the first, and
     * getBean returns null for a class never stored.
     */
    private final Map<Class<?> , Object> beans_ = new HashMap<Class<?> , Object> ();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // The global notifier is swapped for this fragment's own while init_ registers, then
        // restored, so the registration lands here and any outer notifier is left as it was.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        // Runs before super.onCreate, so event, raceSlug and categoryPos are already filled when
        // the base class's onCreate runs.
        init_(savedInstanceState);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
    }

    @SuppressWarnings("unchecked")
    public <T extends View> T internalFindViewById(int id) {
        // Null before onCreateView and after onDestroyView, so lookups in those windows yield null
        // rather than throwing.
        if (contentView_ == null) {
            return null;
        }
        return ((T) contentView_.findViewById(id));
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        contentView_ = super.onCreateView(inflater, container, savedInstanceState);
        // The base class may build its own view; only when it returns null is the comparator
        // layout inflated, unattached, because the fragment manager adds it to the container.
        if (contentView_ == null) {
            contentView_ = inflater.inflate(R.layout.vr_fragment_comparator, container, false);
        }
        return contentView_;
    }

    @Override
    public void onDestroyView() {
        // Views are released after the base teardown so the fragment keeps no references to a
        // destroyed hierarchy; onViewChanged binds them again when a new view is created.
        super.onDestroyView();
        contentView_ = null;
        textViewSelection = null;
        progressBar = null;
        splitTabs = null;
        list_empty = null;
        recyclerview = null;
        textViewEvent = null;
    }

    private void init_(Bundle savedInstanceState) {
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        injectFragmentArguments_();
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Runs after the view exists, so the internalFindViewById calls in onViewChanged find it
        // through contentView_.
        onViewChangedNotifier_.notifyViewChanged(this);
    }

    public static ComparatorFragment_.FragmentBuilder_ builder() {
        return new ComparatorFragment_.FragmentBuilder_();
    }

    @SuppressWarnings("unchecked")
    public<T >T getBean(Class<T> beanClass) {
        return ((T) beans_.get(beanClass));
    }

    @SuppressWarnings("unchecked")
    public<T >void putBean(Class<T> beanClass, T bean) {
        beans_.put(beanClass, bean);
    }

    /**
     * Each lookup may return null if the layout lacks that id; those fields stay null and get no
     * click listener. init() runs last, so it sees every field that could be bound.
     */
    public void onViewChanged(HasViews hasViews) {
        textViewSelection = ((TextView) hasViews.internalFindViewById(R.id.textViewSelection));
        progressBar = ((ProgressBar) hasViews.internalFindViewById(R.id.progressBar));
        splitTabs = ((TabLayout) hasViews.internalFindViewById(R.id.split_tabs));
        list_empty = hasViews.internalFindViewById(R.id.list_empty);
        recyclerview = ((RecyclerView) hasViews.internalFindViewById(R.id.recyclerview));
        textViewEvent = ((TextView) hasViews.internalFindViewById(R.id.textViewEvent));
        {
            // add_athlete is only used for its click, so it is looked up locally and not kept in a
            // field.
            View view = hasViews.internalFindViewById(R.id.add_athlete);
            if (view != null) {
                view.setOnClickListener(new OnClickListener() {


                    @Override
                    public void onClick(View view) {
                        ComparatorFragment_.this.addAthleteClicked();
                    }

                }
                );
            }
        }
        if (textViewEvent!= null) {
            textViewEvent.setOnClickListener(new OnClickListener() {


                @Override
                public void onClick(View view) {
                    ComparatorFragment_.this.textViewEventClicked();
                }

            }
            );
        }
        if (textViewSelection!= null) {
            textViewSelection.setOnClickListener(new OnClickListener() {


                @Override
                public void onClick(View view) {
                    ComparatorFragment_.this.textViewSelectionClicked();
                }

            }
            );
        }
        init();
    }

    private void injectFragmentArguments_() {
        Bundle args_ = getArguments();
        if (args_ != null) {
            // Each key is checked first, so an absent key leaves the field at the value it already
            // holds rather than null or 0; for example, a bundle with only event and categoryPos
            // leaves raceSlug untouched.
            if (args_.containsKey(EVENT_ARG)) {
                event = args_.getString(EVENT_ARG);
            }
            if (args_.containsKey(RACE_SLUG_ARG)) {
                raceSlug = args_.getString(RACE_SLUG_ARG);
            }
            if (args_.containsKey(CATEGORY_POS_ARG)) {
                categoryPos = args_.getInt(CATEGORY_POS_ARG);
            }
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only request code 2464 is sent on to onRequestActionBindingDetail with the result code
        // and data; any other code reaches just the base implementation.
        switch (requestCode) {
            case  2464 :
                onRequestActionBindingDetail(resultCode, data);
                break;
        }
    }

    protected void setEventName(final String event) {
        // Each of these overrides hands the base method to UiThreadExecutor with an empty id and
        // zero delay, so callers on any thread, such as the background sort, can update views.
        UiThreadExecutor.runTask("", new Runnable() {


            @Override
            public void run() {
                ComparatorFragment_.super.setEventName(event);
            }

        }
        , 0);
    }

    protected void populateSplits() {
        UiThreadExecutor.runTask("", new Runnable() {


            @Override
            public void run() {
                ComparatorFragment_.super.populateSplits();
            }

        }
        , 0);
    }

    protected void showError() {
        UiThreadExecutor.runTask("", new Runnable() {


            @Override
            public void run() {
                ComparatorFragment_.super.showError();
            }

        }
        , 0);
    }

    protected void populateCategory() {
        UiThreadExecutor.runTask("", new Runnable() {


            @Override
            public void run() {
                ComparatorFragment_.super.populateCategory();
            }

        }
        , 0);
    }

    protected void showDataSorted(final List<Athlete> athletes) {
        UiThreadExecutor.runTask("", new Runnable() {


            @Override
            public void run() {
                ComparatorFragment_.super.showDataSorted(athletes);
            }

        }
        , 0);
    }

    protected void removeAthleteAux(final int position) {
        UiThreadExecutor.runTask("", new Runnable() {


            @Override
            public void run() {
                ComparatorFragment_.super.removeAthleteAux(position);
            }

        }
        , 0);
    }

    protected void setProgressBarVisibility(final boolean visible) {
        UiThreadExecutor.runTask("", new Runnable() {


            @Override
            public void run() {
                ComparatorFragment_.super.setProgressBarVisibility(visible);
            }

        }
        , 0);
    }

    protected void sortDataAndShow() {
        // The sort runs on BackgroundExecutor's pool with no id, no delay and no serial group.
        BackgroundExecutor.execute(new BackgroundExecutor.Task("", 0, "") {


            public void execute() {
                try {
                    ComparatorFragment_.super.sortDataAndShow();
                } catch (Throwable e) {
                    // Any Throwable from the sort goes to the default uncaught-exception handler
                    // instead of being lost inside the executor thread.
                    Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
                }
            }

        }
        );
    }

    /**
     * Collects arguments into the inherited args bundle; each setter returns the builder so calls
     * can be chained before build.
     */
    public static class FragmentBuilder_
        extends FragmentBuilder<ComparatorFragment_.FragmentBuilder_, ComparatorFragment >
    {


        @Override
        public ComparatorFragment build() {
            // The instance built is always ComparatorFragment_, even though the declared type is
            // the base class, so the argument injection and view binding above take effect.
            ComparatorFragment_ fragment_ = new ComparatorFragment_();
            fragment_.setArguments(args);
            return fragment_;
        }

        public ComparatorFragment_.FragmentBuilder_ event(String event) {
            args.putString(ComparatorFragment_.EVENT_ARG, event);
            return this;
        }

        public ComparatorFragment_.FragmentBuilder_ raceSlug(String raceSlug) {
            args.putString(ComparatorFragment_.RACE_SLUG_ARG, raceSlug);
            return this;
        }

        public ComparatorFragment_.FragmentBuilder_ categoryPos(int categoryPos) {
            args.putInt(ComparatorFragment_.CATEGORY_POS_ARG, categoryPos);
            return this;
        }

    }

}
