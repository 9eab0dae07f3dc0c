/*
 * Wires the ActivityEmergencies screen to its layout and runs its web-service failure handler on
 * the main thread. onCreate makes this instance's notifier current and registers itself before the
 * base onCreate, then sets the layout. Setting the layout fires onViewChanged, which binds the
 * progress bar and button, attaches the two click handlers and calls init. This screen reads no
 * launch extras. IntentBuilder_ only builds and starts the Intent.
 */
package com.allefen.view_live.view;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ProgressBar;

import androidx.core.app.ActivityCompat;
import androidx.fragment.app.Fragment;

import com.allefen.view_live.R;

import java.util.HashMap;
import java.util.Map;

import org.androidannotations.api.UiThreadExecutor;
import org.androidannotations.api.bean.BeanHolder;
import org.androidannotations.api.builder.ActivityIntentBuilder;
import org.androidannotations.api.builder.PostActivityStarter;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class ActivityEmergencies_
    extends ActivityEmergencies
    implements BeanHolder, HasViews, OnViewChangedListener
{

    /**
     * The setContentView overrides fire it; it reaches this activity only because init_ registers
     * while it is current.
     */
    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();
    private final Map<Class<?> , java.lang.Object> beans_ = new HashMap<Class<?> , java.lang.Object>();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Made current before init_ so the registration lands here; the earlier notifier is put
        // back after super.onCreate.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        init_(savedInstanceState);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
        // Fires onViewChanged through the override below; the fields are null until then.
        setContentView(R.layout.vl_activity_emergencies);
    }

    @SuppressWarnings("hiding")
    @Override
    public<T extends View> T internalFindViewById(int id) {
        return findViewById(id);
    }

    private void init_(Bundle savedInstanceState) {
        OnViewChangedNotifier.registerOnViewChangedListener(this);
    }

    @Override
    public void setContentView(int layoutResID) {
        super.setContentView(layoutResID);
        // Every layout change binds the fields again and attaches new handlers.
        onViewChangedNotifier_.notifyViewChanged(this);
    }

    @Override
    public void setContentView(View view, ViewGroup.LayoutParams params) {
        super.setContentView(view, params);
        onViewChangedNotifier_.notifyViewChanged(this);
    }

    @Override
    public void setContentView(View view) {
        super.setContentView(view);
        onViewChangedNotifier_.notifyViewChanged(this);
    }

    public static ActivityEmergencies_ .IntentBuilder_ intent(Context context) {
        return new ActivityEmergencies_ .IntentBuilder_(context);
    }

    public static ActivityEmergencies_ .IntentBuilder_ intent(Fragment supportFragment) {
        return new ActivityEmergencies_ .IntentBuilder_(supportFragment);
    }

    @SuppressWarnings("unchecked")
    public<T >T getBean(Class<T> beanClass) {
        // Returns null for a class that was never passed to putBean.
        return ((T) beans_.get(beanClass));
    }

    public<T >void putBean(Class<T> beanClass, T bean) {
        beans_.put(beanClass, bean);
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        // A lookup returns null when the layout lacks that id, and the matching handler is then
        // skipped.
        this.progressBar = ((ProgressBar) hasViews.internalFindViewById(R.id.progressBar));
        this.buttonEmergencies = ((Button) hasViews.internalFindViewById(R.id.buttonEmergencies));
        // Kept as a local because it is only needed for its click handler.
        View _view_R_id_close = hasViews.internalFindViewById(R.id.close);
        if (buttonEmergencies!= null) {
            buttonEmergencies.setOnClickListener(new View.OnClickListener() {


                @Override
                public void onClick(View view) {
                    ActivityEmergencies_.this.buttonEmergenciesClicked();
                }

            }
            );
        }
        if (_view_R_id_close!= null) {
            _view_R_id_close.setOnClickListener(new View.OnClickListener() {


                @Override
                public void onClick(View view) {
                    ActivityEmergencies_.this.closeClicked();
                }

            }
            );
        }
        // Runs after the views are bound, so init can use progressBar and buttonEmergencies.
        init();
    }

    @Override
    protected void failedWebService() {
        // The base handler is posted to the main thread with no delay, so it can be triggered from
        // a background thread and runs after the caller returns.
        UiThreadExecutor.runTask("", new Runnable() {


            @Override
            public void run() {
                ActivityEmergencies_.super.failedWebService();
            }

        }
        , 0);
    }

    public static class IntentBuilder_
        extends ActivityIntentBuilder<ActivityEmergencies_ .IntentBuilder_>
    {

        private Fragment fragmentSupport_;

        public IntentBuilder_(Context context) {
            super(context, ActivityEmergencies_ .class);
        }

        public IntentBuilder_(Fragment fragment) {
            super(fragment.getActivity(), ActivityEmergencies_ .class);
            // The fragment is kept so startForResult sends the result to it rather than to its
            // host activity.
            fragmentSupport_ = fragment;
        }

        @Override
        public PostActivityStarter startForResult(int requestCode) {
            // With an Activity context the builder's options are passed on; any other context
            // starts the activity plainly, so requestCode is unused and no result comes back.
            if (fragmentSupport_ == null) {
                if (context instanceof Activity) {
                    ActivityCompat.startActivityForResult(((Activity) context), intent, requestCode, lastOptions);
                } else {
                    context.startActivity(intent);
                }
            } else {
                fragmentSupport_.startActivityForResult(intent, requestCode);
            }
            return new PostActivityStarter(context);
        }

    }

}
