/*
 * Adds the runtime wiring to the code-validation screen. Before the base onCreate, it reads email,
 * token and race from the launch extras into the base fields, then inflates the layout. Inflating
 * the layout triggers onViewChanged, which binds the code input and the send button and then calls
 * the base init(). Results for request code 40091 are passed to the password-change result
 * handler. changePassword is re-posted to run on the main thread.
 */
package com.allefen.view_commons.view;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;

import androidx.core.app.ActivityCompat;
import androidx.fragment.app.Fragment;

import com.allefen.core_sportmaniacs.model.user.User;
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

public final class ActivityValidateCode_
    extends ActivityValidateCode
implements BeanHolder, HasViews, OnViewChangedListener
{

    /**
     * Shared between IntentBuilder_, which writes these keys, and injectExtras_, which reads them.
     * A mismatch leaves the field at its default.
     */
    public final static String EMAIL_EXTRA = "email";
    public final static String TOKEN_EXTRA = "token";
    public final static String RACE_EXTRA = "race";
    /**
     * Each setContentView overload fires this notifier, which in turn calls onViewChanged.
     */
    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();
    /**
     * One stored object per class. getBean returns null for an unknown class, and putBean
     * overwrites.
     */
    private final Map<Class<?> , Object> beans_ = new HashMap<Class<?> , Object> ();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Listener registration follows the current notifier, so this activity's own one is made
        // current for init_ and then swapped back after the base onCreate.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        init_(savedInstanceState);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
        // Inflating here fires onViewChanged through the override below, so init() runs only after
        // the base onCreate.
        setContentView(R.layout.vc_activity_validate_code);
    }

    @Override
    public<T extends View> T internalFindViewById(int id) {
        // The unchecked cast means a wrong view type shows up as ClassCastException at the
        // caller's assignment.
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

    public static ActivityValidateCode_ .IntentBuilder_ intent(Context context) {
        return new ActivityValidateCode_ .IntentBuilder_(context);
    }

    public static ActivityValidateCode_ .IntentBuilder_ intent(Fragment fragment) {
        return new ActivityValidateCode_ .IntentBuilder_(fragment);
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
        // Stays null if the layout has no view with this id.
        edittextCode = ((EditText) hasViews.internalFindViewById(R.id.edittextCode));
        {
            // The click handler is attached only when the send button exists in the layout.
            View view = hasViews.internalFindViewById(R.id.buttonSendCode);
            if (view!= null) {
                view.setOnClickListener(new View.OnClickListener() {


                    @Override
                    public void onClick(View view) {
                        ActivityValidateCode_.this.buttonSendCodeClicked();
                    }
                });
            }
        }
        // Runs after the input field and the button listener are bound.
        init();
    }

    private void injectExtras_() {
        // Missing extras leave email, token and race as they were. A present key overwrites its
        // field, including with null.
        Bundle extras_ = this.getIntent().getExtras();
        if (extras_!= null) {
            if (extras_.containsKey(EMAIL_EXTRA)) {
                this.email = extras_.getString(EMAIL_EXTRA);
            }
            if (extras_.containsKey(TOKEN_EXTRA)) {
                this.token = extras_.getString(TOKEN_EXTRA);
            }
            if (extras_.containsKey(RACE_EXTRA)) {
                this.race = extras_.getString(RACE_EXTRA);
            }
        }
    }

    @Override
    public void setIntent(Intent newIntent) {
        // Re-injects the extras from the new intent. Views and init() are untouched.
        super.setIntent(newIntent);
        injectExtras_();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only request code 40091 reaches onActivityResultChangePassword, with the result code and
        // data. Other codes get only the base handling.
        switch (requestCode) {
            case 40091 :
                onActivityResultChangePassword(resultCode, data);
                break;
            default:
                break;
        }
    }

    @Override
    protected void changePassword(final User user) {
        // The base changePassword is posted to the main thread with zero delay, so it runs on the
        // UI thread no matter which thread called it.
        UiThreadExecutor.runTask("", new Runnable() {


            @Override
            public void run() {
                ActivityValidateCode_.super.changePassword(user);
            }
        }
        , 0);
    }

    public static class IntentBuilder_
        extends ActivityIntentBuilder<ActivityValidateCode_.IntentBuilder_>
    {

        /**
         * Set only when the builder comes from a fragment, making the fragment the receiver of the
         * result.
         */
        private Fragment fragmentSupport_;

        public IntentBuilder_(Context context) {
            super(context, ActivityValidateCode_.class);
        }

        public IntentBuilder_(Fragment fragment) {
            // The context is the fragment's activity, so the fragment should be attached when the
            // builder is made.
            super(fragment.getActivity(), ActivityValidateCode_.class);
            fragmentSupport_ = fragment;
        }

        @Override
        public PostActivityStarter startForResult(int requestCode) {
            // A fragment or an Activity context starts the activity for a result. Any other
            // Context falls back to startActivity, and the request code is lost.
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

        public ActivityValidateCode_.IntentBuilder_ email(String email) {
            return ((ActivityValidateCode_.IntentBuilder_) super.extra(EMAIL_EXTRA, email));
        }

        public ActivityValidateCode_.IntentBuilder_ token(String token) {
            return ((ActivityValidateCode_.IntentBuilder_) super.extra(TOKEN_EXTRA, token));
        }

        public ActivityValidateCode_.IntentBuilder_ race(String race) {
            return ((ActivityValidateCode_.IntentBuilder_) super.extra(RACE_EXTRA, race));
        }

    }

}
