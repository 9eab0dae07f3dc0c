/*
 * Subclass of FragmentSplitTimes that carries out its annotations. It reads the fragment arguments
 * into the annotated fields and inflates the layout. Once the view exists it binds the recycler
 * view and calls init and then setData. It also routes activity results to the annotated handlers.
 * Arguments are read in onCreate, before any view exists, and onViewCreated triggers
 * onViewChanged, so the @AfterViews methods run with those fields already filled. A nested builder
 * packs the same five arguments into a Bundle under the key constants below.
 */
package com.allefen.view_live.view.fragments;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.allefen.core_copernico.model.RankingSplit;
import com.allefen.view_live.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.androidannotations.api.bean.BeanHolder;
import org.androidannotations.api.builder.FragmentBuilder;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class FragmentSplitTimes_
        extends FragmentSplitTimes
        implements BeanHolder, HasViews, OnViewChangedListener {

    /**
     * Bundle keys shared by the builder and injectFragmentArguments_; if the two sides used
     * different strings, the fields would stay at their defaults.
     */
    public final static String RANKINGS_ARG = "rankings";
    public final static String SPLIT_NAME_ARG = "splitName";
    public final static String SPLIT_PHYSICAL_LOCATION_ARG = "splitPhysicalLocation";
    public final static String SPLIT_WITHOUT_VIDEO_ARG = "splitWithoutVideo";
    public final static String START_TIME_ARG = "startTime";

    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();
    private final Map<Class<?>, Object> beans_ = new HashMap<Class<?>, Object>();
    private View contentView_;

    public static FragmentSplitTimes_.FragmentBuilder_ builder() {
        return new FragmentSplitTimes_.FragmentBuilder_();
    }

    @Override
    public void onCreate(Bundle bundle) {
        // This instance's notifier is installed only while init_ runs, so the registration in
        // init_ lands on it; the previous notifier is restored afterwards.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier
                .replaceNotifier(onViewChangedNotifier_);
        init_(bundle);
        super.onCreate(bundle);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
    }

    @Override
    public <T extends View> T internalFindViewById(int id) {
        // Returns null before onCreateView or after onDestroyView, when contentView_ is null.
        return (contentView_ == null) ? null : ((T) contentView_.findViewById(id));
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        contentView_ = super.onCreateView(inflater, container, savedInstanceState);
        // When the superclass supplies no view, the split-times layout is inflated without
        // attaching it to the container, as Fragment requires.
        if (contentView_ == null) {
            contentView_ = inflater.inflate(R.layout.vl_fragment_split_times, container, false);
        }
        return contentView_;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Clearing the view references after the view is destroyed lets them be collected while
        // the fragment instance lives on; the next onViewChanged sets them again.
        contentView_ = null;
        recyclerview = null;
    }

    private void init_(Bundle savedInstanceState) {
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        injectFragmentArguments_();
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // This notification calls onViewChanged below, which binds the views and runs the
        // @AfterViews methods.
        onViewChangedNotifier_.notifyViewChanged(this);
    }

    @Override
    @SuppressWarnings("unchecked")
    public <T> T getBean(Class<T> clazz) {
        // Returns null for a class that was never put, since HashMap.get does.
        return ((T) beans_.get(clazz));
    }

    @Override
    public <T> void putBean(Class<T> clazz, T bean) {
        beans_.put(clazz, bean);
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        recyclerview = ((RecyclerView) hasViews.internalFindViewById(R.id.recyclerview));
        // init must come first because it creates the handler and injects the services that the
        // block posted by setData uses.
        init();
        setData();
    }

    private void injectFragmentArguments_() {
        Bundle args_ = getArguments();
        // Only keys present in the bundle overwrite fields, so a missing key leaves null or false,
        // and with no arguments every field keeps its default.
        if (args_ != null) {
            if (args_.containsKey(SPLIT_PHYSICAL_LOCATION_ARG)) {
                splitPhysicalLocation = args_.getString(SPLIT_PHYSICAL_LOCATION_ARG);
            }
            if (args_.containsKey(START_TIME_ARG)) {
                startTime = args_.getString(START_TIME_ARG);
            }
            if (args_.containsKey(RANKINGS_ARG)) {
                rankings = ((ArrayList<RankingSplit> ) args_.getSerializable(RANKINGS_ARG));
            }
            if (args_.containsKey(SPLIT_NAME_ARG)) {
                splitName = args_.getString(SPLIT_NAME_ARG);
            }
            if (args_.containsKey(SPLIT_WITHOUT_VIDEO_ARG)) {
                splitWithoutVideo = args_.getBoolean(SPLIT_WITHOUT_VIDEO_ARG);
            }
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode,
            Intent data) {

        super.onActivityResult(requestCode, resultCode, data);
        // The cases match REQUEST_CODE_ACTION_BINDING_DETAIL (9) and
        // REQUEST_CODE_ACTION_BINDING_VIDEOREP (123); any other code goes only to the superclass.
        switch (requestCode) {
            case 9:
                onRequestActionBindingDetail(resultCode, data);
                break;
            case 123:
                onRequestActionBindingVideoRep(resultCode, data);
                break;
        }
    }

    public static class FragmentBuilder_
            extends FragmentBuilder<FragmentSplitTimes_.FragmentBuilder_, FragmentSplitTimes> {

        @Override
        public FragmentSplitTimes build() {
            FragmentSplitTimes_ fragment_ = new FragmentSplitTimes_();
            fragment_.setArguments(args);
            return fragment_;
        }

        /**
         * Each setter stores one argument in the shared args bundle and returns the builder for
         * chaining; build hands that bundle to a new fragment.
         */
        public FragmentSplitTimes_.FragmentBuilder_ splitPhysicalLocation(String splitPhysicalLocation) {
            args.putString(SPLIT_PHYSICAL_LOCATION_ARG, splitPhysicalLocation);
            return this;
        }

        public FragmentSplitTimes_.FragmentBuilder_ startTime(String startTime) {
            args.putString(START_TIME_ARG, startTime);
            return this;
        }

        public FragmentSplitTimes_.FragmentBuilder_ rankings(ArrayList<RankingSplit> rankings) {
            args.putSerializable(RANKINGS_ARG, rankings);
            return this;
        }

        public FragmentSplitTimes_.FragmentBuilder_ splitName(String splitName) {
            args.putString(SPLIT_NAME_ARG, splitName);
            return this;
        }

        public FragmentSplitTimes_.FragmentBuilder_ splitWithoutVideo(boolean splitWithoutVideo) {
            args.putBoolean(SPLIT_WITHOUT_VIDEO_ARG, splitWithoutVideo);
            return this;
        }
    }
}
