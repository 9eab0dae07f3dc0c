/*
 * Wraps ActivityCarrier with AndroidAnnotations wiring. A static intent builder puts the carriers
 * string into the launching Intent, and onCreate copies it back into the carriers field. The first
 * setContentView then binds the frame layout and progress bar before calling init(). The order of
 * steps is fixed: while this instance's notifier is installed, extras are injected and this
 * activity is registered as a view listener. Then super.onCreate runs, the previous notifier is
 * restored, and only afterwards does setContentView fire onViewChanged.
 */
package com.allefen.view_commons.view;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ProgressBar;

import androidx.core.app.ActivityCompat;
import androidx.fragment.app.Fragment;

import com.allefen.view_commons.R;

import java.util.HashMap;
import java.util.Map;

import org.androidannotations.api.bean.BeanHolder;
import org.androidannotations.api.builder.ActivityIntentBuilder;
import org.androidannotations.api.builder.PostActivityStarter;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class ActivityCarrier_
    extends ActivityCarrier
implements BeanHolder, HasViews, OnViewChangedListener
{

    public final static String CARRIERS_EXTRA = "carriers";
    /**
     * Each instance has its own notifier, and every setContentView overload fires it, so
     * onViewChanged binds the view fields again after each content change.
     */
    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();
    /**
     * Bean store keyed by class. putBean replaces any earlier bean of the same class, and getBean
     * returns null for a class that was never put.
     */
    private final Map<Class<?> , Object> beans_ = new HashMap<Class<?> , Object> ();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // This instance's notifier is installed first so that registerOnViewChangedListener inside
        // init_ attaches the listener to it rather than to whatever notifier was current. The old
        // notifier is put back right after super.onCreate.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        // Runs before super.onCreate, so carriers is already set when the superclass onCreate
        // executes.
        init_(savedInstanceState);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
        // Setting the layout triggers onViewChanged, which binds mainView and progressBar and then
        // calls init(), so init never runs with unbound views.
        setContentView(R.layout.vc_activity_carrier);
    }

    @Override
    public<T extends View> T internalFindViewById(int id) {
        // This is an unchecked cast, so a wrong target type shows up as a ClassCastException where
        // the result is assigned, not here.
        return ((T) findViewById(id));
    }

    private void init_(Bundle savedInstanceState) {
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        injectExtras_();
    }

    @Override
    public void setContentView(int layoutResID) {
        super.setContentView(layoutResID);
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

    public static ActivityCarrier_ .IntentBuilder_ intent(Context context) {
        return new ActivityCarrier_ .IntentBuilder_(context);
    }

    public static ActivityCarrier_ .IntentBuilder_ intent(Fragment fragment) {
        return new ActivityCarrier_ .IntentBuilder_(fragment);
    }

    @Override
    @SuppressWarnings("unchecked")
    public<T >T getBean(Class<T> clazz) {
        return ((T) beans_.get(clazz));
    }

    @Override
    public<T >void putBean(Class<T> clazz, T bean) {
        beans_.put(clazz, bean);
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        mainView = ((FrameLayout) hasViews.internalFindViewById(R.id.vc_carrier_framelayout_main));
        progressBar = ((ProgressBar) hasViews.internalFindViewById(R.id.vc_carrier_progressbar));
        // Called last so that both view fields are set first. If either id is absent from the
        // layout, findViewById leaves that field null.
        init();
    }

    private void injectExtras_() {
        Bundle extras_ = this.getIntent().getExtras();
        if (extras_!= null) {
            // The field is written only when the key is present, so a replacement Intent without
            // the key leaves the previous carriers value in place.
            if (extras_.containsKey(CARRIERS_EXTRA)) {
                this.carriers = extras_.getString(CARRIERS_EXTRA);
            }
        }
    }

    @Override
    public void setIntent(Intent newIntent) {
        super.setIntent(newIntent);
        // Re-reads the extras from the new Intent so that the injected field follows whatever
        // Intent was set last.
        injectExtras_();
    }

    public static class IntentBuilder_
        extends ActivityIntentBuilder<ActivityCarrier_.IntentBuilder_>
    {

        private Fragment fragmentSupport_;

        public IntentBuilder_(Context context) {
            super(context, ActivityCarrier_.class);
        }

        public IntentBuilder_(Fragment fragment) {
            super(fragment.getActivity(), ActivityCarrier_.class);
            fragmentSupport_ = fragment;
        }

        @Override
        public PostActivityStarter startForResult(int requestCode) {
            // A fragment launch takes precedence, so the result goes to that fragment. Otherwise
            // an Activity context gets startActivityForResult with any options set. A plain
            // Context can only call startActivity, so requestCode is dropped and no result comes
            // back.
            if (fragmentSupport_!= null) {
                fragmentSupport_.startActivityForResult(intent, requestCode);
            } else {
                if (context instanceof Activity) {
                    ActivityCompat.startActivityForResult(((Activity) context), intent, requestCode, lastOptions);
                } else {
                    context.startActivity(intent);
                }
            }
            return new PostActivityStarter(context);
        }

        /**
         * Stored under CARRIERS_EXTRA, the key injectExtras_ reads back with getString.
         */
        public ActivityCarrier_.IntentBuilder_ carriers(String carriers) {
            return ((ActivityCarrier_.IntentBuilder_) super.extra(CARRIERS_EXTRA, carriers));
        }

    }

}
