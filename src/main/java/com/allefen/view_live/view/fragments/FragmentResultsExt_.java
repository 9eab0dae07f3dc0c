/*
 * Subclass of FragmentResultsExt that connects it to the fragment lifecycle through
 * AndroidAnnotations hooks. onCreate registers the fragment as its own view-change listener, and
 * onCreateView keeps the root view. onViewCreated fires the notifier, so onViewChanged binds the
 * inherited views, wires four click targets and calls init. onActivityResult routes four request
 * codes to superclass handlers, and six list and page methods are overridden to run their
 * superclass bodies on the UI thread.
 */
package com.allefen.view_live.view.fragments;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.allefen.core_copernico.model.Ranking;
import com.allefen.view_live.R;
import com.allefen.view_live.models.ResultItem;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.androidannotations.api.UiThreadExecutor;
import org.androidannotations.api.bean.BeanHolder;
import org.androidannotations.api.builder.FragmentBuilder;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class FragmentResultsExt_
    extends FragmentResultsExt
    implements BeanHolder, HasViews, OnViewChangedListener
{

    /**
     * Made the current notifier only while init_ runs in onCreate, so the listener registered
     * there belongs to this instance.
     */
    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();
    /**
     * Null before onCreateView and after onDestroyView. internalFindViewById returns null in both
     * periods.
     */
    private View contentView_;
    private final Map<Class<?> , Object> beans_ = new HashMap<Class<?> , Object> ();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // The previous notifier is restored after super.onCreate, so registrations from other
        // instances are not routed to this one. Unlike the profile fragment, no arguments are read
        // here.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        init_(savedInstanceState);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
    }

    @Override
    public <T extends View> T internalFindViewById(int id) {
        if (contentView_ == null) {
            return null;
        }
        return contentView_.findViewById(id);
    }

    @Override
    public View onCreateView(LayoutInflater layoutInflater, ViewGroup viewGroup, Bundle bundle) {
        contentView_ = super.onCreateView(layoutInflater, viewGroup, bundle);
        // The results layout is inflated only when the superclass returns no view. It is not
        // attached to the container, since the fragment framework adds it.
        if (contentView_ == null) {
            contentView_ = layoutInflater.inflate(R.layout.vl_fragment_results_ext, viewGroup, false);
        }
        return contentView_;
    }

    @Override
    public void onDestroyView() {
        // Fields are cleared after the superclass teardown so a retained fragment does not keep
        // the old view tree. They are bound again on the next onViewCreated.
        super.onDestroyView();
        contentView_ = null;
        pageToolbar = null;
        loading = null;
        list_empty = null;
        recyclerview = null;
        pagePosition = null;
        title = null;
    }

    private void init_(Bundle savedInstanceState) {
        OnViewChangedNotifier.registerOnViewChangedListener(this);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Calls onViewChanged(this) now that contentView_ is set, which is why binding waits until
        // this point.
        onViewChangedNotifier_.notifyViewChanged(this);
    }

    public static FragmentResultsExt_.FragmentBuilder_ builder() {
        return new FragmentResultsExt_.FragmentBuilder_();
    }

    @SuppressWarnings("unchecked")
    @Override
    public<T >T getBean(Class<T> clazz) {
        // Returns null when no bean was put for the class.
        return ((T) beans_.get(clazz));
    }

    @Override
    public<T >void putBean(Class<T> clazz, T bean) {
        beans_.put(clazz, bean);
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        // These three assignments rely on the generic return type being inferred from the field
        // type. A mismatched view in the layout therefore fails with a ClassCastException here,
        // just as the explicit casts below do.
        pageToolbar = hasViews.internalFindViewById(R.id.pageToolbar);
        loading = hasViews.internalFindViewById(R.id.loading);
        list_empty = hasViews.internalFindViewById(R.id.list_empty);
        recyclerview = ((RecyclerView) hasViews.internalFindViewById(R.id.recyclerview));
        pagePosition = ((TextView) hasViews.internalFindViewById(R.id.pagePosition));
        title = ((TextView) hasViews.internalFindViewById(R.id.title));
        {
            // filter, pageBack and pageNext get only click handlers and are not kept in fields,
            // while pagePosition is both stored above and given a handler. A missing view leaves
            // its action unwired.
            View view = hasViews.internalFindViewById(R.id.filter);
            if (view!= null) {
                view.setOnClickListener(new View.OnClickListener() {


                    @Override
                    public void onClick(View view) {
                        FragmentResultsExt_.this.filterClicked();
                    }

                }
                );
            }
        }
        {
            View view = hasViews.internalFindViewById(R.id.pageBack);
            if (view!= null) {
                view.setOnClickListener(new View.OnClickListener() {


                    @Override
                    public void onClick(View view) {
                        FragmentResultsExt_.this.pageBackClicked();
                    }

                }
                );
            }
        }
        {
            View view = hasViews.internalFindViewById(R.id.pagePosition);
            if (view!= null) {
                view.setOnClickListener(new View.OnClickListener() {


                    @Override
                    public void onClick(View view) {
                        FragmentResultsExt_.this.pagePositionClicked();
                    }

                }
                );
            }
        }
        {
            View view = hasViews.internalFindViewById(R.id.pageNext);
            if (view!= null) {
                view.setOnClickListener(new View.OnClickListener() {


                    @Override
                    public void onClick(View view) {
                        FragmentResultsExt_.this.pageNextClicked();
                    }

                }
                );
            }
        }
        // Runs after all fields and handlers are in place, and again whenever the view is
        // recreated.
        init();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // The superclass result handling runs first, then the request code picks one handler. Code
        // 19 calls its handler without resultCode or data, so it runs for any result, including a
        // cancelled one. Codes not listed get only the superclass call.
        super.onActivityResult(requestCode, resultCode, data);
        switch (requestCode) {
            case  175 :
                onRequestActionBinding(resultCode, data);
                break;
            case  18 :
                onRequestCodeFilter(resultCode, data);
                break;
            case  19 :
                onRequestCodeAthlete();
                break;
            case  943 :
                onRequestActionBindingDetail(resultCode, data);
                break;
            default:
                break;
        }
    }

    @Override
    protected void showLoading(final boolean show) {
        // Each of these overrides hands its superclass call to the UI thread with no delay, so
        // background work can call them. The arguments are captured as finals for the task.
        UiThreadExecutor.runTask("", new Runnable() {


            @Override
            public void run() {
                FragmentResultsExt_.super.showLoading(show);
            }

        }
        , 0);
    }

    @Override
    protected void showEmptyList(final boolean show) {
        UiThreadExecutor.runTask("", new Runnable() {


            @Override
            public void run() {
                FragmentResultsExt_.super.showEmptyList(show);
            }

        }
        , 0);
    }

    @Override
    protected void clearList() {
        UiThreadExecutor.runTask("", new Runnable() {


            @Override
            public void run() {
                FragmentResultsExt_.super.clearList();
            }

        }
        , 0);
    }

    @Override
    protected void loadFilterNonPageModeAux(final List<Ranking> listResults, final int numRanking, final boolean updating) {
        // The list reference is passed on as it is. If the caller changes the list before the task
        // runs, the superclass method sees those changes.
        UiThreadExecutor.runTask("", new Runnable() {


            @Override
            public void run() {
                FragmentResultsExt_.super.loadFilterNonPageModeAux(listResults, numRanking, updating);
            }

        }
        , 0);
    }

    @Override
    protected void updateAdapter(final List<ResultItem> listResults, final int numRanking, final boolean updating) {
        UiThreadExecutor.runTask("", new Runnable() {


            @Override
            public void run() {
                FragmentResultsExt_.super.updateAdapter(listResults, numRanking, updating);
            }

        }
        , 0);
    }

    @Override
    protected void updatePagePosition() {
        UiThreadExecutor.runTask("", new Runnable() {


            @Override
            public void run() {
                FragmentResultsExt_.super.updatePagePosition();
            }

        }
        , 0);
    }

    public static class FragmentBuilder_
        extends FragmentBuilder<FragmentResultsExt_.FragmentBuilder_, FragmentResultsExt>
    {


        @Override
        public FragmentResultsExt build() {
            // Attaches the builder's bundle to a new instance. This builder adds no setters of its
            // own.
            FragmentResultsExt_ fragment_ = new FragmentResultsExt_();
            fragment_.setArguments(args);
            return fragment_;
        }

    }

}
