/*
 * Binds the tracking screen's layout to the fields and click handlers of FragmentTrackingT2.
 * onCreate installs this fragment's OnViewChangedNotifier while init_ registers the fragment as
 * its listener. onViewCreated later fires onViewChanged, which looks up each widget through
 * internalFindViewById on the root kept by onCreateView. onViewChanged then wires click listeners
 * and calls init() last, so init runs with the view fields already set. onDestroyView clears the
 * same references, and the static builder creates instances with arguments attached.
 */
package com.allefen.view_virtual.view.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.allefen.view_virtual.R;
import com.allefen.view_virtual.view.widget.AnimatedButton;
import com.allefen.view_virtual.view.widget.CameraButton;
import com.allefen.view_virtual.view.widget.GPSSignalLite;
import com.allefen.view_virtual.view.widget.NavigationMap;
import com.allefen.view_virtual.view.widget.StopButton;

import java.util.HashMap;
import java.util.Map;

import org.androidannotations.api.bean.BeanHolder;
import org.androidannotations.api.builder.FragmentBuilder;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class FragmentTrackingT2_
    extends FragmentTrackingT2
    implements BeanHolder, HasViews, OnViewChangedListener
{

    /**
     * Notifier owned by this fragment. It holds the listeners registered during onCreate and is
     * triggered once per onViewCreated.
     */
    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();
    /**
     * Per-instance store backing BeanHolder. It is keyed by class, so a second putBean with the
     * same class replaces the first bean.
     */
    private final Map<Class<?> , Object> beans_ = new HashMap<Class<?> , Object>();
    /**
     * Root view from onCreateView. It is null before creation and after onDestroyView, which makes
     * internalFindViewById return null during those windows.
     */
    private View contentView_;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // replaceNotifier makes this fragment's notifier the current one, so
        // registerOnViewChangedListener in init_ attaches to it. The notifier it returns is kept
        // so it can be put back afterwards.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        init_(savedInstanceState);
        // super.onCreate runs while the swap is still in effect, so any listener registration it
        // causes also lands on this fragment's notifier.
        super.onCreate(savedInstanceState);
        // Restoring the earlier notifier limits the swap to onCreate, so later registrations from
        // other components are not routed to this fragment.
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
    }

    @Override
    public <T extends View> T internalFindViewById(int id) {
        // Returns null instead of throwing when no root exists. Every lookup in onViewChanged then
        // yields null, and the null checks there skip wiring the listeners.
        return ((contentView_ == null)?null:contentView_.findViewById(id));
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // A non-null view from the superclass wins, and the layout below is inflated only as a
        // fallback. attachToRoot is false because the fragment manager adds the view to the
        // container itself.
        contentView_ = super.onCreateView(inflater, container, savedInstanceState);
        if (contentView_ == null) {
            contentView_ = inflater.inflate(R.layout.vv_fragment_tracking_t2, container, false);
        }
        return contentView_;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Clears the root and every bound widget so the fragment keeps no references to a
        // destroyed hierarchy. This list must stay in step with the fields assigned in
        // onViewChanged.
        contentView_ = null;
        title3 = null;
        textViewDistance = null;
        textViewAllSet = null;
        textViewRaceTime = null;
        textViewCurrentDistance = null;
        textViewCurrentPace = null;
        textViewDirectionsInfo = null;
        textViewStopButtonInfo = null;
        navigateMap = null;
        soundButton = null;
        directionsButton = null;
        buttonGo = null;
        gpsIcon = null;
        camera = null;
        toolbarLayout = null;
        statisticsLayout = null;
        stopButton = null;
        textViewWarningGPS = null;
        textViewWarningOutOfMap = null;
        shadeView = null;
        textViewRaceTimeTitle = null;
        textViewCurrentDistanceTitle = null;
        textViewCurrentPaceTitle = null;
        raceProgressBar = null;
    }

    private void init_(Bundle savedInstanceState) {
        // Registration goes to whichever notifier is current, so this must only be called while
        // onCreate has this fragment's notifier installed.
        OnViewChangedNotifier.registerOnViewChangedListener(this);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // onViewChanged fires after the superclass has handled the new view, so fields are rebound
        // each time the view is recreated.
        onViewChangedNotifier_.notifyViewChanged(this);
    }

    public static FragmentTrackingT2_.FragmentBuilder_ builder() {
        return new FragmentTrackingT2_.FragmentBuilder_();
    }

    @SuppressWarnings("unchecked")
    public <T> T getBean(Class<T> beanClass) {
        // The unchecked cast holds only because putBean pairs each class key with an instance of
        // that type. A class never stored returns null.
        return ((T) beans_.get(beanClass));
    }

    public <T> void putBean(Class<T> beanClass, T bean) {
        beans_.put(beanClass, bean);
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        // Any id missing from the layout yields null. A cast throws ClassCastException if an id
        // belongs to a different kind of widget.
        title3 = ((TextView) hasViews.internalFindViewById(R.id.title3));
        textViewDistance = ((TextView) hasViews.internalFindViewById(R.id.textViewDistance));
        textViewAllSet = ((TextView) hasViews.internalFindViewById(R.id.textViewAllSet));
        textViewRaceTime = ((TextView) hasViews.internalFindViewById(R.id.textViewRaceTime));
        textViewCurrentDistance = ((TextView) hasViews.internalFindViewById(R.id.textViewCurrentDistance));
        textViewCurrentPace = ((TextView) hasViews.internalFindViewById(R.id.textViewCurrentPace));
        textViewDirectionsInfo = ((TextView) hasViews.internalFindViewById(R.id.textViewDirectionsInfo));
        textViewStopButtonInfo = ((TextView) hasViews.internalFindViewById(R.id.textViewStopButtonInfo));
        navigateMap = ((NavigationMap) hasViews.internalFindViewById(R.id.navigateMap));
        soundButton = ((ImageView) hasViews.internalFindViewById(R.id.soundButton));
        directionsButton = ((ImageView) hasViews.internalFindViewById(R.id.directionsButton));
        buttonGo = ((AnimatedButton) hasViews.internalFindViewById(R.id.buttonGo));
        gpsIcon = ((GPSSignalLite) hasViews.internalFindViewById(R.id.gpsIcon));
        camera = ((CameraButton) hasViews.internalFindViewById(R.id.camera));
        toolbarLayout = hasViews.internalFindViewById(R.id.toolbarLayout);
        statisticsLayout = hasViews.internalFindViewById(R.id.statisticsLayout);
        stopButton = ((StopButton) hasViews.internalFindViewById(R.id.stopButton));
        textViewWarningGPS = ((TextView) hasViews.internalFindViewById(R.id.textViewWarningGPS));
        textViewWarningOutOfMap = ((TextView) hasViews.internalFindViewById(R.id.textViewWarningOutOfMap));
        shadeView = hasViews.internalFindViewById(R.id.shadeView);
        textViewRaceTimeTitle = ((TextView) hasViews.internalFindViewById(R.id.textViewRaceTimeTitle));
        textViewCurrentDistanceTitle = ((TextView) hasViews.internalFindViewById(R.id.textViewCurrentDistanceTitle));
        textViewCurrentPaceTitle = ((TextView) hasViews.internalFindViewById(R.id.textViewCurrentPaceTitle));
        raceProgressBar = ((ProgressBar) hasViews.internalFindViewById(R.id.raceProgressBar));
        // The close view is needed only for its click handler, so it stays a local rather than a
        // field.
        View view_close = hasViews.internalFindViewById(R.id.close);
        // Listeners are attached only to views that were found, and each one delegates to the
        // matching handler method on the superclass.
        if (camera!= null) {
            camera.setOnClickListener(new View.OnClickListener() {


                @Override
                public void onClick(View view) {
                    FragmentTrackingT2_.this.cameraClicked();
                }

            }
            );
        }
        if (directionsButton!= null) {
            directionsButton.setOnClickListener(new View.OnClickListener() {


                @Override
                public void onClick(View view) {
                    FragmentTrackingT2_.this.directionsButtonClicked();
                }

            }
            );
        }
        if (view_close!= null) {
            view_close.setOnClickListener(new View.OnClickListener() {


                @Override
                public void onClick(View view) {
                    FragmentTrackingT2_.this.closeClicked();
                }

            }
            );
        }
        if (soundButton!= null) {
            soundButton.setOnClickListener(new View.OnClickListener() {


                @Override
                public void onClick(View view) {
                    FragmentTrackingT2_.this.soundButtonClicked();
                }

            }
            );
        }
        if (buttonGo!= null) {
            buttonGo.setOnClickListener(new View.OnClickListener() {


                @Override
                public void onClick(View view) {
                    FragmentTrackingT2_.this.buttonGoClicked();
                }

            }
            );
        }
        if (stopButton!= null) {
            stopButton.setOnClickListener(new View.OnClickListener() {


                @Override
                public void onClick(View view) {
                    FragmentTrackingT2_.this.stopButtonClicked();
                }

            }
            );
        }
        // Called after all fields and listeners are set, so init can rely on them.
        init();
    }

    /**
     * Collects fragment arguments in the inherited args bundle until build is called.
     */
    public static class FragmentBuilder_
        extends FragmentBuilder<FragmentTrackingT2_.FragmentBuilder_, FragmentTrackingT2>
    {


        @Override
        public FragmentTrackingT2 build() {
            // Instantiates this subclass rather than FragmentTrackingT2, so the view binding and
            // notifier handling above are in effect. Fragment arguments are retained when the
            // framework recreates the fragment.
            FragmentTrackingT2_ fragment_ = new FragmentTrackingT2_();
            fragment_.setArguments(args);
            return fragment_;
        }

    }

}
