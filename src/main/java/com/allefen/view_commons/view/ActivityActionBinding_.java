/*
 * Subclass of ActivityActionBinding that wires it up: it reads four extras into the parent's
 * fields and calls afterExtras, sets the layout and notifies view-changed listeners, routes
 * activity results by request code, and runs login() on the UI thread. IntentBuilder_ starts this
 * activity with the same extras, so the builder methods and injectExtras_ must use the same key
 * constants.
 */
package com.allefen.view_commons.view;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;

import androidx.core.app.ActivityCompat;
import androidx.fragment.app.Fragment;

import com.allefen.core_proxy.model.race.CVActionBinding;
import com.allefen.view_commons.R;

import java.util.HashMap;
import java.util.Map;

import org.androidannotations.api.UiThreadExecutor;
import org.androidannotations.api.bean.BeanHolder;
import org.androidannotations.api.builder.ActivityIntentBuilder;
import org.androidannotations.api.builder.PostActivityStarter;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class ActivityActionBinding_
    extends ActivityActionBinding
implements BeanHolder, HasViews, OnViewChangedListener
{

    /**
     * Extra keys shared by the IntentBuilder_ setters and injectExtras_; renaming one on only one
     * side would leave that field unset.
     */
    public final static String ACTION_BINDING_EXTRA = "actionBinding";
    public final static String ACTION_TARGET_EXTRA = "actionTarget";
    public final static String RACE_SLUG_EXTRA = "raceSlug";
    public final static String TOKEN_EXTRA = "token";
    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();
    /**
     * Objects stored with putBean and returned by getBean, keyed by class.
     */
    private final Map<Class<?> , Object> beans_ = new HashMap<Class<?> , Object> ();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // This notifier is made current while init_ and super.onCreate run, then the previous one
        // is restored.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        init_(savedInstanceState);
        // init_ runs before super.onCreate, so the extras are in place and afterExtras has already
        // run when the parent's onCreate executes.
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
        // Set after the notifier is restored; the override below then calls notifyViewChanged on
        // this activity's own notifier.
        setContentView(R.layout.vc_activity_action_binding);
    }

    @Override
    public<T extends View> T internalFindViewById(int id) {
        // Unchecked cast: asking for the wrong view type fails with ClassCastException at the
        // caller.
        return ((T) findViewById(id));
    }

    private void init_(Bundle savedInstanceState) {
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        injectExtras_();
    }

    @Override
    public void setContentView(int layoutResID) {
        super.setContentView(layoutResID);
        // Each setContentView variant notifies the registered listeners once the views exist.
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

    public static ActivityActionBinding_ .IntentBuilder_ intent(Context context) {
        return new ActivityActionBinding_ .IntentBuilder_(context);
    }

    public static ActivityActionBinding_ .IntentBuilder_ intent(Fragment fragment) {
        return new ActivityActionBinding_ .IntentBuilder_(fragment);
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
    }

    /**
     * A missing key leaves the field as it was, and afterExtras is called even when there are no
     * extras at all.
     */
    private void injectExtras_() {
        Bundle extras_ = this.getIntent().getExtras();
        if (extras_!= null) {
            if (extras_.containsKey(ACTION_BINDING_EXTRA)) {
                this.actionBinding = ((CVActionBinding) extras_.getSerializable(ACTION_BINDING_EXTRA));
            }
            if (extras_.containsKey(ACTION_TARGET_EXTRA)) {
                this.actionTarget = extras_.getString(ACTION_TARGET_EXTRA);
            }
            if (extras_.containsKey(RACE_SLUG_EXTRA)) {
                this.raceSlug = extras_.getString(RACE_SLUG_EXTRA);
            }
            if (extras_.containsKey(TOKEN_EXTRA)) {
                this.token = extras_.getString(TOKEN_EXTRA);
            }
        }
        // Runs on every injection, so after setIntent it runs again with the new extras.
        afterExtras();
    }

    @Override
    public void setIntent(Intent newIntent) {
        super.setIntent(newIntent);
        // A new Intent re-reads the extras, so fields follow the latest Intent, except those whose
        // keys it lacks.
        injectExtras_();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // The parent's handling runs first; request codes not listed are ignored here.
        super.onActivityResult(requestCode, resultCode, data);
        // 179, 3 and 19 route to onRequestCodeLogin, onRequestCodeLeadForm and
        // onRequestCodeCarrier, so these codes must match the ones the parent uses when it starts
        // those activities.
        switch (requestCode) {
            case 179 :
                onRequestCodeLogin(resultCode, data);
                break;
            case 3 :
                onRequestCodeLeadForm(resultCode, data);
                break;
            case 19 :
                onRequestCodeCarrier(resultCode, data);
                break;
            default:
                break;
        }
    }

    @Override
    protected void login() {
        // The parent's login() is handed to UiThreadExecutor with an empty id and zero delay, so
        // it runs on the main thread whichever thread calls it.
        UiThreadExecutor.runTask("", new Runnable() {


            @Override
            public void run() {
                ActivityActionBinding_.super.login();
            }
        }
        , 0);
    }

    public static class IntentBuilder_
        extends ActivityIntentBuilder<ActivityActionBinding_.IntentBuilder_>
    {

        private Fragment fragmentSupport_;

        public IntentBuilder_(Context context) {
            super(context, ActivityActionBinding_.class);
        }

        public IntentBuilder_(Fragment fragment) {
            // The fragment's activity is used as the context, so the fragment must be attached
            // when the builder is created.
            super(fragment.getActivity(), ActivityActionBinding_.class);
            fragmentSupport_ = fragment;
        }

        @Override
        public PostActivityStarter startForResult(int requestCode) {
            // Starting through the fragment delivers the result to the fragment's onActivityResult
            // rather than the activity's.
            if (fragmentSupport_!= null) {
                fragmentSupport_.startActivityForResult(intent, requestCode);
            } else {
                if (context instanceof Activity) {
                    ActivityCompat.startActivityForResult(((Activity) context), intent, requestCode, lastOptions);
                } else {
                    // With a plain Context the request code is dropped and no result comes back.
                    context.startActivity(intent);
                }
            }
            return new PostActivityStarter(context);
        }

        public ActivityActionBinding_.IntentBuilder_ actionBinding(CVActionBinding actionBinding) {
            // The binding travels as a Serializable extra, matching getSerializable in
            // injectExtras_.
            return ((ActivityActionBinding_.IntentBuilder_) super.extra(ACTION_BINDING_EXTRA, actionBinding));
        }

        public ActivityActionBinding_.IntentBuilder_ actionTarget(String actionTarget) {
            return ((ActivityActionBinding_.IntentBuilder_) super.extra(ACTION_TARGET_EXTRA, actionTarget));
        }

        public ActivityActionBinding_.IntentBuilder_ raceSlug(String raceSlug) {
            return ((ActivityActionBinding_.IntentBuilder_) super.extra(RACE_SLUG_EXTRA, raceSlug));
        }

        public ActivityActionBinding_.IntentBuilder_ token(String token) {
            return ((ActivityActionBinding_.IntentBuilder_) super.extra(TOKEN_EXTRA, token));
        }

    }

}
