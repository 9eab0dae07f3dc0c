/*
 * Wraps ActivityChangePassword. The builder stores a User, a token and a race string in the
 * Intent, and onCreate copies them into fields before super.onCreate. Setting the change-password
 * layout binds the two password inputs, wires the change button to buttonConfirmClicked, and then
 * calls init(). buttonConfirmClicked is overridden so the superclass logic always goes through the
 * UI-thread executor. Notifier handling in onCreate follows a fixed order: install this instance's
 * notifier, register and inject, run super.onCreate, restore the old notifier, then call
 * setContentView.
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

public final class ActivityChangePassword_
    extends ActivityChangePassword
implements BeanHolder, HasViews, OnViewChangedListener
{

    /**
     * These extra keys are shared by the builder's setters and injectExtras_. The writer and the
     * reader must use the same constant for a value to round-trip.
     */
    public final static String USER_EXTRA = "user";
    public final static String TOKEN_EXTRA = "token";
    public final static String RACE_EXTRA = "race";
    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();
    /**
     * Bean store keyed by class. A second putBean for the same class replaces the first, and
     * getBean for an absent class returns null.
     */
    private final Map<Class<?> , Object> beans_ = new HashMap<Class<?> , Object> ();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Installing this notifier first makes the listener registration inside init_ target this
        // instance. The previous notifier is restored once super.onCreate returns.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        // Extras are injected before super.onCreate, so user, token and race are already available
        // to the superclass onCreate.
        init_(savedInstanceState);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
        // This call triggers onViewChanged, so the edit-text fields and the button listener exist
        // before init() runs.
        setContentView(R.layout.vc_activity_change_password);
    }

    @Override
    public<T extends View> T internalFindViewById(int id) {
        // This is an unchecked cast, so a mismatched type fails at the caller's assignment.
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

    public static ActivityChangePassword_ .IntentBuilder_ intent(Context context) {
        return new ActivityChangePassword_ .IntentBuilder_(context);
    }

    public static ActivityChangePassword_ .IntentBuilder_ intent(Fragment fragment) {
        return new ActivityChangePassword_ .IntentBuilder_(fragment);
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
        edittextPassword = ((EditText) hasViews.internalFindViewById(R.id.edittext_activity_change_password_password));
        // Both inputs are bound before init(). A missing id leaves the field null.
        edittextConfirmPassword = ((EditText) hasViews.internalFindViewById(R.id.edittext_activity_change_password_confirm_password));
        {
            View view = hasViews.internalFindViewById(R.id.button_activity_change_password_change_password);
            // The click listener is attached only when the button exists in the layout, so a
            // layout without it silently loses the confirm action.
            if (view!= null) {
                view.setOnClickListener(new View.OnClickListener() {


                    @Override
                    public void onClick(View view) {
                        // Calls the overridden buttonConfirmClicked below, so the click goes
                        // through the UI-thread executor instead of calling the superclass body
                        // inline.
                        ActivityChangePassword_.this.buttonConfirmClicked();
                    }
                });
            }
        }
        // Runs after every view field and the listener are set.
        init();
    }

    private void injectExtras_() {
        Bundle extras_ = this.getIntent().getExtras();
        if (extras_!= null) {
            if (extras_.containsKey(USER_EXTRA)) {
                // The stored object must be a User. getSerializable returns whatever Serializable
                // was put, so any other type fails here with a ClassCastException.
                this.user = ((User) extras_.getSerializable(USER_EXTRA));
            }
            // Each key is checked separately, so a missing extra leaves that field at its previous
            // value instead of resetting it.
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
        super.setIntent(newIntent);
        // Re-injects from the new Intent so the fields follow the last Intent set.
        injectExtras_();
    }

    @Override
     void buttonConfirmClicked() {
        // Hands the superclass call to UiThreadExecutor with zero delay. The password-change logic
        // therefore runs on the main thread, whichever thread called this method.
        UiThreadExecutor.runTask("", new Runnable() {


            @Override
            public void run() {
                ActivityChangePassword_.super.buttonConfirmClicked();
            }
        }
        , 0);
    }

    public static class IntentBuilder_
        extends ActivityIntentBuilder<ActivityChangePassword_.IntentBuilder_>
    {

        private Fragment fragmentSupport_;

        public IntentBuilder_(Context context) {
            super(context, ActivityChangePassword_.class);
        }

        public IntentBuilder_(Fragment fragment) {
            super(fragment.getActivity(), ActivityChangePassword_.class);
            fragmentSupport_ = fragment;
        }

        @Override
        public PostActivityStarter startForResult(int requestCode) {
            // Fragment callers receive the result in the fragment. Activity contexts use
            // ActivityCompat with the builder's options. Any other Context can only start the
            // activity, so requestCode is lost.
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

        public ActivityChangePassword_.IntentBuilder_ user(User user) {
            // Stored under USER_EXTRA; injectExtras_ reads it back with getSerializable and casts
            // it to User.
            return ((ActivityChangePassword_.IntentBuilder_) super.extra(USER_EXTRA, user));
        }

        public ActivityChangePassword_.IntentBuilder_ token(String token) {
            return ((ActivityChangePassword_.IntentBuilder_) super.extra(TOKEN_EXTRA, token));
        }

        public ActivityChangePassword_.IntentBuilder_ race(String race) {
            return ((ActivityChangePassword_.IntentBuilder_) super.extra(RACE_EXTRA, race));
        }

    }

}
