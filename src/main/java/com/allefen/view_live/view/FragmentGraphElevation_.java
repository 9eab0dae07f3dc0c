/*
 * Extends FragmentGraphElevation with generated wiring. onCreate registers the fragment on its own
 * view notifier, and onCreateView inflates the elevation layout when the parent returns no view.
 * onViewCreated triggers onViewChanged, which binds the graph view and calls getElevations.
 * invalidateGraph is rerouted to the UI thread, and the builder creates instances carrying the
 * collected arguments.
 */
package com.allefen.view_live.view;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.allefen.view_live.R;
import com.allefen.view_live.view.widgets.ElevationCustomView;

import java.util.HashMap;
import java.util.Map;

import org.androidannotations.api.UiThreadExecutor;
import org.androidannotations.api.bean.BeanHolder;
import org.androidannotations.api.builder.FragmentBuilder;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

@SuppressWarnings({
    "unchecked",
    "deprecation"
})
public final class FragmentGraphElevation_
    extends FragmentGraphElevation
    implements BeanHolder, HasViews, OnViewChangedListener
{

    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();
    private View contentView_;
    private final Map<Class<?> , Object> beans_ = new HashMap<Class<?> , Object>();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Swapping in this fragment's notifier makes init_ register with it; the old notifier is
        // put back once super.onCreate has run.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        init_(savedInstanceState);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
    }

    @Override
    public<T extends View> T internalFindViewById(int id) {
        // Returns null before the view exists or after it is destroyed, instead of throwing.
        return ((contentView_ == null)?null:((T) contentView_.findViewById(id)));
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        contentView_ = super.onCreateView(inflater, container, savedInstanceState);
        // A view returned by the parent wins; only a null result falls back to the generated
        // layout.
        if (contentView_ == null) {
            contentView_ = inflater.inflate(R.layout.vl_fragment_graph_elevation, container, false);
        }
        return contentView_;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Dropping the view and graph references releases the destroyed views while the fragment
        // object lives on.
        contentView_ = null;
        elevationGraph = null;
    }

    private void init_(Bundle savedInstanceState) {
        OnViewChangedNotifier.registerOnViewChangedListener(this);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        onViewChangedNotifier_.notifyViewChanged(this);
    }

    public static FragmentGraphElevation_.FragmentBuilder_ builder() {
        return new FragmentGraphElevation_.FragmentBuilder_();
    }

    @Override
    public<T >T getBean(Class<T> clazz) {
        return ((T) beans_.get(clazz));
    }

    @Override
    public<T >void putBean(Class<T> clazz, T bean) {
        beans_.put(clazz, bean);
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        this.elevationGraph = ((ElevationCustomView) hasViews.internalFindViewById(R.id.elevationGraph));
        // getElevations runs after elevationGraph is bound, each time a new view is created.
        getElevations();
    }

    @Override
    protected void invalidateGraph() {
        // The parent's invalidateGraph is posted to the UI thread with no delay, so this override
        // may be called from any thread.
        UiThreadExecutor.runTask("", new Runnable() {

            @Override
            public void run() {
                FragmentGraphElevation_.super.invalidateGraph();
            }

        }
        , 0L);
    }

    public static class FragmentBuilder_
        extends FragmentBuilder<FragmentGraphElevation_.FragmentBuilder_, FragmentGraphElevation>
    {

        @Override
        public FragmentGraphElevation build() {
            FragmentGraphElevation_ fragment_ = new FragmentGraphElevation_();
            // args holds whatever the builder collected, so the fragment gets it before it is
            // attached.
            fragment_.setArguments(args);
            return fragment_;
        }
    }
}
