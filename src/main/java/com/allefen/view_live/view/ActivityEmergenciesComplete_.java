/*
 * Wires the ActivityEmergenciesComplete screen to its layout and its one boolean extra, and runs
 * its phone and SMS helpers on the main thread. onCreate makes this instance's notifier current,
 * registers itself and reads the extra before the base onCreate, then sets the layout. Setting the
 * layout fires onViewChanged, which binds the views, attaches the call and SMS click handlers and
 * finally calls init. IntentBuilder_ writes the extra under the key that injectExtras_ reads.
 */
package com.allefen.view_live.view;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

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

public final class ActivityEmergenciesComplete_
    extends ActivityEmergenciesComplete
    implements BeanHolder, HasViews, OnViewChangedListener
{

    /**
     * Read by injectExtras_ through this constant, while IntentBuilder_.success writes the same
     * literal, so the two must stay equal.
     */
    public final static String SUCCESS_EXTRA = "success";
    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();
    /**
     * Filled only through putBean; getBean returns null for a class that was never stored.
     */
    private final Map<Class<?> , java.lang.Object> beans_ = new HashMap<Class<?> , java.lang.Object>();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Registration in init_ goes to this notifier because it is made current first; the
        // earlier one is put back right after super.onCreate.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        // success is set before the base onCreate runs, so the base class can already read it
        // there.
        init_(savedInstanceState);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
        // Fires onViewChanged through the override below; view fields are null until then.
        setContentView(R.layout.vl_activity_emergencies_complete);
    }

    @SuppressWarnings("hiding")
    @Override
    public<T extends View> T internalFindViewById(int id) {
        return findViewById(id);
    }

    private void init_(Bundle savedInstanceState) {
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        injectExtras_();
    }

    @Override
    public void setContentView(int layoutResID) {
        super.setContentView(layoutResID);
        // Any later layout change binds the fields and attaches the handlers again.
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

    public static ActivityEmergenciesComplete_ .IntentBuilder_ intent(Context context) {
        return new ActivityEmergenciesComplete_ .IntentBuilder_(context);
    }

    public static ActivityEmergenciesComplete_ .IntentBuilder_ intent(Fragment supportFragment) {
        return new ActivityEmergenciesComplete_ .IntentBuilder_(supportFragment);
    }

    @SuppressWarnings("unchecked")
    public<T >T getBean(Class<T> beanClass) {
        return ((T) beans_.get(beanClass));
    }

    public<T >void putBean(Class<T> beanClass, T bean) {
        beans_.put(beanClass, bean);
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        // Each lookup returns null when the layout lacks that id, and the matching listener is
        // then skipped.
        this.buttonEmergenciesCall = ((Button) hasViews.internalFindViewById(R.id.buttonEmergenciesCall));
        this.textViewEmergenciesOK1 = ((TextView) hasViews.internalFindViewById(R.id.textViewEmergenciesOK1));
        this.textViewEmergenciesOK2 = ((TextView) hasViews.internalFindViewById(R.id.textViewEmergenciesOK2));
        this.textViewEmergenciesOK3 = ((TextView) hasViews.internalFindViewById(R.id.textViewEmergenciesOK3));
        this.textViewEmergenciesKO = ((TextView) hasViews.internalFindViewById(R.id.textViewEmergenciesKO));
        // Kept as a local because it is only needed for its click handler.
        View _view_R_id_buttonEmergenciesSMS = hasViews.internalFindViewById(R.id.buttonEmergenciesSMS);
        if (buttonEmergenciesCall!= null) {
            buttonEmergenciesCall.setOnClickListener(new View.OnClickListener() {


                @Override
                public void onClick(View view) {
                    ActivityEmergenciesComplete_.this.buttonEmergenciesCallClicked();
                }

            }
            );
        }
        if (_view_R_id_buttonEmergenciesSMS!= null) {
            _view_R_id_buttonEmergenciesSMS.setOnClickListener(new View.OnClickListener() {


                @Override
                public void onClick(View view) {
                    ActivityEmergenciesComplete_.this.buttonEmergenciesSMSClicked();
                }

            }
            );
        }
        // Runs after all views are bound, so init can use every field found above.
        init();
    }

    private void injectExtras_() {
        Bundle extras_ = getIntent().getExtras();
        if (extras_!= null) {
            // Without the key, success keeps its current value instead of being reset.
            if (extras_.containsKey(SUCCESS_EXTRA)) {
                success = extras_.getBoolean(SUCCESS_EXTRA);
            }
        }
    }

    @Override
    public void setIntent(Intent newIntent) {
        super.setIntent(newIntent);
        // Replacing the intent reads success again from the new extras.
        injectExtras_();
    }

    @Override
    protected void setPhoneNumber(final String phoneNumber) {
        // The base method is posted to the main thread with no delay, so callers may be on any
        // thread, and it runs after the caller returns.
        UiThreadExecutor.runTask("", new Runnable() {


            @Override
            public void run() {
                ActivityEmergenciesComplete_.super.setPhoneNumber(phoneNumber);
            }

        }
        , 0);
    }

    @Override
    protected void makeCallAux(final String phoneNumber) {
        // The call is started from the main thread; the number is captured now and used when the
        // task runs.
        UiThreadExecutor.runTask("", new Runnable() {


            @Override
            public void run() {
                ActivityEmergenciesComplete_.super.makeCallAux(phoneNumber);
            }

        }
        , 0);
    }

    @Override
    protected void sendSMSAux(final String phoneNumber) {
        UiThreadExecutor.runTask("", new Runnable() {


            @Override
            public void run() {
                ActivityEmergenciesComplete_.super.sendSMSAux(phoneNumber);
            }

        }
        , 0);
    }

    @Override
    protected void sendSMSAux(final String phoneNumber, final String finalSmsBody) {
        // The two-argument overload is posted the same way; both strings are captured when it is
        // called.
        UiThreadExecutor.runTask("", new Runnable() {


            @Override
            public void run() {
                ActivityEmergenciesComplete_.super.sendSMSAux(phoneNumber, finalSmsBody);
            }

        }
        , 0);
    }

    public static class IntentBuilder_
        extends ActivityIntentBuilder<ActivityEmergenciesComplete_ .IntentBuilder_>
    {

        private Fragment fragmentSupport_;

        public IntentBuilder_(Context context) {
            super(context, ActivityEmergenciesComplete_ .class);
        }

        public IntentBuilder_(Fragment fragment) {
            super(fragment.getActivity(), ActivityEmergenciesComplete_ .class);
            fragmentSupport_ = fragment;
        }

        @Override
        public PostActivityStarter startForResult(int requestCode) {
            // A fragment receives the result itself; an Activity context uses ActivityCompat with
            // the builder's options; any other context starts plainly, without requestCode or a
            // result.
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

        public ActivityEmergenciesComplete_ .IntentBuilder_ success(boolean success) {
            // Stored under the key that injectExtras_ reads through SUCCESS_EXTRA.
            return super.extra("success", success);
        }

    }

}
