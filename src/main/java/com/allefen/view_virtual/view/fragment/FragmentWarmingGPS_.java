/*
 * Binds the layout's views to the fields of FragmentWarmingGPS through AndroidAnnotations and
 * moves two methods onto the main thread. onCreate registers this instance as a view listener on
 * its own notifier, and onCreateView inflates the layout when the base class returns none.
 * onViewCreated then fires onViewChanged, which looks up every view, attaches click handlers and
 * finally calls init. onDestroyView clears all view references, after which the null checks in the
 * base class skip those views. Instances come from builder(), which also sets the fragment
 * arguments.
 */
package com.allefen.view_virtual.view.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.allefen.view_commons.view.widget.banners.BannerView;
import com.allefen.view_commons.view.widget.raceinformation.RaceInfoSponsors;
import com.allefen.view_virtual.R;
import com.allefen.view_virtual.view.widget.CameraButton;

import java.util.HashMap;
import java.util.Map;

import org.androidannotations.api.UiThreadExecutor;
import org.androidannotations.api.bean.BeanHolder;
import org.androidannotations.api.builder.FragmentBuilder;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class FragmentWarmingGPS_ extends FragmentWarmingGPS implements BeanHolder, HasViews, OnViewChangedListener {

    /**
     * Root view returned by onCreateView; it is null before that call and after onDestroyView.
     */
    private View contentView_;

    /**
     * Per-instance notifier; notifyViewChanged on it reaches the listeners registered while it was
     * installed during onCreate.
     */
    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();

    /**
     * Beans stored by class through putBean and returned by getBean; a class that was never stored
     * yields null.
     */
    private final Map<Class<?>, Object> beans_ = new HashMap<>();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Installs this instance's notifier so that init_ registers on it, then restores the
        // previous notifier so other components keep theirs.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        init_(savedInstanceState);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
    }

    @Override
    public <T extends View> T internalFindViewById(int id) {
        View view = contentView_;
        if (view == null) {
            return null;
        }
        // Lookups go through the saved root, so they return null before onCreateView and after
        // onDestroyView.
        return view.findViewById(id);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // A view from the base class takes priority; only when it is null is the warming GPS
        // layout inflated, without attaching it to container.
        contentView_ = super.onCreateView(inflater, container, savedInstanceState);
        if (contentView_ == null) {
            contentView_ = inflater.inflate(R.layout.vv_fragment_warming_gps, container, false);
        }
        return contentView_;
    }

    @Override
    public void onDestroyView() {
        // The fields are cleared after the base teardown to drop references to the destroyed
        // views; they are bound again on the next onViewCreated.
        super.onDestroyView();
        contentView_ = null;
        title = null;
        close = null;
        gps_signal_01 = null;
        gps_signal_02 = null;
        gps_signal_03 = null;
        gps_signal_04 = null;
        buttonGo = null;
        textViewGPSStatus = null;
        textViewGPSStatusSub = null;
        layoutContent = null;
        progress = null;
        shadowView = null;
        layoutSponsors = null;
        sponsorsGallery = null;
        bannerVideo = null;
        camera = null;
    }

    private void init_(Bundle savedInstanceState) {
        OnViewChangedNotifier.registerOnViewChangedListener(this);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Runs after the base onViewCreated so that the binding in onViewChanged sees the finished
        // view.
        onViewChangedNotifier_.notifyViewChanged(this);
    }

    public static FragmentWarmingGPS_.FragmentBuilder_ builder() {
        return new FragmentWarmingGPS_.FragmentBuilder_();
    }

    @Override
    public <T> T getBean(Class<T> beanClass) {
        // Unchecked cast: a bean stored under a class is returned as that type.
        return (T) beans_.get(beanClass);
    }

    @Override
    public <T> void putBean(Class<T> beanClass, T bean) {
        beans_.put(beanClass, bean);
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        // An id missing from the layout leaves its field null, which the base class's null checks
        // tolerate.
        title = hasViews.internalFindViewById(R.id.title);
        close = hasViews.internalFindViewById(R.id.close);
        gps_signal_01 = hasViews.internalFindViewById(R.id.gps_signal_01);
        gps_signal_02 = hasViews.internalFindViewById(R.id.gps_signal_02);
        gps_signal_03 = hasViews.internalFindViewById(R.id.gps_signal_03);
        gps_signal_04 = hasViews.internalFindViewById(R.id.gps_signal_04);
        buttonGo = hasViews.internalFindViewById(R.id.buttonGo);
        textViewGPSStatus = hasViews.internalFindViewById(R.id.textViewGPSStatus);
        textViewGPSStatusSub = hasViews.internalFindViewById(R.id.textViewGPSStatusSub);
        layoutContent = hasViews.internalFindViewById(R.id.layoutContent);
        progress = hasViews.internalFindViewById(R.id.progress);
        shadowView = hasViews.internalFindViewById(R.id.shadowView);
        layoutSponsors = hasViews.internalFindViewById(R.id.layoutSponsors);
        sponsorsGallery = hasViews.internalFindViewById(R.id.sponsorsGallery);
        bannerVideo = hasViews.internalFindViewById(R.id.bannerVideo);
        camera = hasViews.internalFindViewById(R.id.camera);

        // Handlers are attached only to views that were found, and each one forwards to the
        // matching method of the base class.
        if (buttonGo != null) {
            buttonGo.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    FragmentWarmingGPS_.this.buttonGoClicked();
                }
            });
        }

        if (close != null) {
            close.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    FragmentWarmingGPS_.this.closeClicked();
                }
            });
        }

        if (camera != null) {
            camera.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    FragmentWarmingGPS_.this.cameraClicked();
                }
            });
        }
        // init runs last because it toggles progress and layoutContent, which must be bound by
        // now.
        init();
    }

    @Override
    protected void hideProgress() {
        // Hands the base call to UiThreadExecutor with an empty id and zero delay, so it runs on
        // the main thread whichever thread calls it.
        UiThreadExecutor.runTask("", new Runnable() {
            @Override
            public void run() {
                FragmentWarmingGPS_.super.hideProgress();
            }
        }, 0L);
    }

    @Override
    protected void fail() {
        // Same dispatch as hideProgress, so the toast is always shown from the main thread.
        UiThreadExecutor.runTask("", new Runnable() {
            @Override
            public void run() {
                FragmentWarmingGPS_.super.fail();
            }
        }, 0L);
    }

    public static class FragmentBuilder_ extends FragmentBuilder<FragmentWarmingGPS_.FragmentBuilder_, FragmentWarmingGPS> {

        @Override
        public FragmentWarmingGPS build() {
            // Creates the subclass, so callers of build get the view binding above, and passes on
            // the arguments collected by FragmentBuilder.
            FragmentWarmingGPS_ fragment_ = new FragmentWarmingGPS_();
            fragment_.setArguments(args);
            return fragment_;
        }
    }
}
