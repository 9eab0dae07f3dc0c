/*
 * Binds the views of `FragmentEventDetail`, wires its three click handlers, and moves two of its
 * methods onto the main thread. In `onCreate` this fragment is registered with its own
 * `OnViewChangedNotifier`. `onCreateView` supplies the root view, and `onViewCreated` fires the
 * notifier, which calls `onViewChanged`. That method looks up every view field by id, attaches
 * click listeners and finally runs `init()`. `onDestroyView` clears the root and all bound fields.
 * `builder()` yields instances of this subclass carrying the builder's arguments.
 */
package com.allefen.view_virtual.view.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.allefen.core_proxy.model.race.CVEvent;
import com.allefen.view_commons.view.widget.banners.BannerView;
import com.allefen.view_virtual.R;
import com.allefen.view_virtual.view.widget.ResultMap;
import com.allefen.view_virtual.view.widget.VVEventInfo;

import java.util.HashMap;
import java.util.Map;

import org.androidannotations.api.UiThreadExecutor;
import org.androidannotations.api.bean.BeanHolder;
import org.androidannotations.api.builder.FragmentBuilder;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class FragmentEventDetail_
    extends FragmentEventDetail
    implements BeanHolder, HasViews, OnViewChangedListener
{

    /**
     * Holds listeners registered during `onCreate`; it is fired only from `onViewCreated`.
     */
    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();
    /**
     * Null before `onCreateView` and after `onDestroyView`, and lookups then return null.
     */
    private View contentView_;
    /**
     * Keyed by class: `putBean` replaces any earlier value for the same key, and `getBean` returns
     * null for a key never stored.
     */
    private final Map<Class<?>, Object> beans_ = new HashMap<>();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // This notifier is swapped in so that the registration in `init_` lands on this fragment.
        // The previous notifier is restored after `super.onCreate` so other registrations go back
        // to it.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        init_(savedInstanceState);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
    }

    @SuppressWarnings("unchecked")
    @Override
    public <T extends View> T internalFindViewById(int id) {
        // The cast is unchecked, so a caller expecting the wrong view type gets a
        // `ClassCastException` at its own assignment.
        return ((contentView_ == null)?null:((T) contentView_.findViewById(id)));
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // A view from the superclass takes priority. Only when it returns null is the layout
        // inflated, without attaching, since the fragment manager adds it to the container.
        contentView_ = super.onCreateView(inflater, container, savedInstanceState);
        if (contentView_ == null) {
            contentView_ = inflater.inflate(R.layout.vv_fragment_event_detail, container, false);
        }
        return contentView_;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Dropping the root and every bound field lets the old views be freed while the fragment
        // instance outlives its view.
        contentView_ = null;
        textViewNoMap = null;
        viewDepartureSeparator = null;
        viewContent = null;
        progressBar = null;
        resultTrackMap = null;
        bannerView = null;
        buttonNext = null;
        buttonGoToDeparture = null;
        eventInfo = null;
        close = null;
        topToolbar = null;
    }

    private void init_(Bundle savedInstanceState) {
        OnViewChangedNotifier.registerOnViewChangedListener(this);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Runs `onViewChanged` on each registered listener, which here is this fragment, once the
        // view exists.
        onViewChangedNotifier_.notifyViewChanged(this);
    }

    public static FragmentBuilder_ builder() {
        return new FragmentBuilder_();
    }

    @SuppressWarnings("unchecked")
    @Override
    public <T> T getBean(Class<T> key) {
        return (T) beans_.get(key);
    }

    @Override
    public <T> void putBean(Class<T> key, T value) {
        beans_.put(key, value);
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        // An id missing from the layout leaves its field null, and the casts below fail if a view
        // has another type.
        textViewNoMap = hasViews.internalFindViewById(R.id.textViewNoMap);
        viewDepartureSeparator = hasViews.internalFindViewById(R.id.viewDepartureSeparator);
        viewContent = hasViews.internalFindViewById(R.id.viewContent);
        progressBar = hasViews.internalFindViewById(R.id.progressBar);
        resultTrackMap = ((ResultMap) hasViews.internalFindViewById(R.id.resultTrackMap));
        bannerView = ((BannerView) hasViews.internalFindViewById(R.id.bannerView));
        buttonNext = ((TextView) hasViews.internalFindViewById(R.id.buttonNext));
        buttonGoToDeparture = ((TextView) hasViews.internalFindViewById(R.id.buttonGoToDeparture));
        eventInfo = ((VVEventInfo) hasViews.internalFindViewById(R.id.eventInfo));
        close = hasViews.internalFindViewById(R.id.close);
        topToolbar = hasViews.internalFindViewById(R.id.topToolbar);
        // Listeners are attached only to views that exist, so a layout without a button silently
        // has no handler for it.
        View view_close = hasViews.internalFindViewById(R.id.close);
        if (view_close!= null) {
            view_close.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View view) {
                    FragmentEventDetail_.this.closeClicked();
                }

            }
            );
        }
        View view_buttonGoToDeparture = hasViews.internalFindViewById(R.id.buttonGoToDeparture);
        if (view_buttonGoToDeparture!= null) {
            view_buttonGoToDeparture.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View view) {
                    FragmentEventDetail_.this.buttonGoToDepartureClicked();
                }

            }
            );
        }
        View view_buttonNext = hasViews.internalFindViewById(R.id.buttonNext);
        if (view_buttonNext!= null) {
            view_buttonNext.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View view) {
                    FragmentEventDetail_.this.buttonNextClicked();
                }

            }
            );
        }
        // Called last, so `init()` can rely on all fields being bound and all clicks wired.
        init();
    }

    @Override
    protected void failAndExit() {
        // Hands the superclass call to `UiThreadExecutor` with zero delay so it runs on the main
        // thread whichever thread calls it.
        UiThreadExecutor.runTask("", new Runnable() {


            @Override
            public void run() {
                FragmentEventDetail_.super.failAndExit();
            }

        }
        , 0L);
    }

    @Override
    protected void populateEvent(final CVEvent event, final boolean failIfRaceStarted) {
        // The final parameters are captured by the `Runnable` and passed unchanged to the
        // superclass on the main thread.
        UiThreadExecutor.runTask("", new Runnable() {


            @Override
            public void run() {
                FragmentEventDetail_.super.populateEvent(event, failIfRaceStarted);
            }

        }
        , 0L);
    }

    public static class FragmentBuilder_
        extends FragmentBuilder<FragmentBuilder_, FragmentEventDetail>
    {


        @Override
        public FragmentEventDetail build() {
            // Builds this subclass rather than the base fragment so that view binding and click
            // wiring take place, then attaches the arguments collected by the builder.
            FragmentEventDetail_ fragment_ = new FragmentEventDetail_();
            fragment_.setArguments(args);
            return fragment_;
        }

    }

}
