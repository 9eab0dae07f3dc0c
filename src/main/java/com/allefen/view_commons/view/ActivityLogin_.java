/*
 * Wraps ActivityLogin. The builder carries race, token and a leads string list in the Intent, and
 * onCreate injects them before super.onCreate. Setting the login layout binds the title, the email
 * and password inputs with their TextInputLayouts, the login and register buttons, the
 * forgot-password link and the banner. It then wires three click handlers and calls init().
 * Results returning to this activity are dispatched by request code to the register or recovery
 * handler, after the superclass has handled them. Notifier swapping and view binding follow the
 * same onCreate order as the other wrappers.
 */
package com.allefen.view_commons.view;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatEditText;
import androidx.core.app.ActivityCompat;
import androidx.fragment.app.Fragment;

import com.allefen.view_commons.R;
import com.google.android.material.textfield.TextInputLayout;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.androidannotations.api.bean.BeanHolder;
import org.androidannotations.api.builder.ActivityIntentBuilder;
import org.androidannotations.api.builder.PostActivityStarter;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class ActivityLogin_
    extends ActivityLogin
implements BeanHolder, HasViews, OnViewChangedListener
{

    /**
     * These extra keys tie the builder's setters to injectExtras_. Both sides must use the same
     * constant for a value to arrive.
     */
    public final static String RACE_EXTRA = "race";
    public final static String TOKEN_EXTRA = "token";
    public final static String LEADS_EXTRA = "leads";
    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();
    /**
     * Bean store keyed by class. Re-putting a class replaces its bean, and an unknown class yields
     * null.
     */
    private final Map<Class<?> , Object> beans_ = new HashMap<Class<?> , Object> ();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Installing this instance's notifier first makes the listener registration in init_ land
        // on it. The previous notifier is restored after super.onCreate.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        // Extras are injected before super.onCreate, so race, token and leads are set for the
        // superclass onCreate.
        init_(savedInstanceState);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
        // Triggers onViewChanged, which binds every view field before init() runs.
        setContentView(R.layout.vc_activity_login);
    }

    @Override
    public<T extends View> T internalFindViewById(int id) {
        // This is an unchecked cast, so a mismatched type fails at the assignment in the caller.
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

    public static ActivityLogin_ .IntentBuilder_ intent(Context context) {
        return new ActivityLogin_ .IntentBuilder_(context);
    }

    public static ActivityLogin_ .IntentBuilder_ intent(Fragment fragment) {
        return new ActivityLogin_ .IntentBuilder_(fragment);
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
        // Each lookup is cast to its field's type. A missing id leaves the field null, and an id
        // pointing at a different widget type throws a ClassCastException here.
        textViewTitle = ((TextView) hasViews.internalFindViewById(R.id.textViewTitle));
        edittextEmail = ((AppCompatEditText) hasViews.internalFindViewById(R.id.edittextEmail));
        textInputLayoutEmail = ((TextInputLayout) hasViews.internalFindViewById(R.id.textInputLayoutEmail));
        inputPassword = ((AppCompatEditText) hasViews.internalFindViewById(R.id.inputPassword));
        inputPasswordLayout = ((TextInputLayout) hasViews.internalFindViewById(R.id.inputPasswordLayout));
        loginButton = ((Button) hasViews.internalFindViewById(R.id.loginButton));
        registerButton = ((Button) hasViews.internalFindViewById(R.id.registerButton));
        forgotPassword = ((TextView) hasViews.internalFindViewById(R.id.forgotPassword));
        // bannerView takes the generic return type without an explicit cast, so its type comes
        // from the field declaration.
        bannerView = hasViews.internalFindViewById(R.id.bannerView);
        {
            View view = hasViews.internalFindViewById(R.id.loginButton);
            // Each of the three listeners is attached only if its view exists, so a layout without
            // one of them silently drops that action.
            if (view!= null) {
                view.setOnClickListener(new View.OnClickListener() {


                    @Override
                    public void onClick(View view) {
                        // The handler runs directly on the click, without going through the
                        // UI-thread executor.
                        ActivityLogin_.this.loginButtonClicked();
                    }
                });
            }
        }
        {
            View view = hasViews.internalFindViewById(R.id.registerButton);
            if (view!= null) {
                view.setOnClickListener(new View.OnClickListener() {


                    @Override
                    public void onClick(View view) {
                        ActivityLogin_.this.registerButtonClicked();
                    }
                });
            }
        }
        {
            View view = hasViews.internalFindViewById(R.id.forgotPassword);
            if (view!= null) {
                view.setOnClickListener(new View.OnClickListener() {


                    @Override
                    public void onClick(View view) {
                        ActivityLogin_.this.forgotPasswordClicked();
                    }
                });
            }
        }
        // Runs last, after all fields and listeners are set.
        init();
    }

    private void injectExtras_() {
        Bundle extras_ = this.getIntent().getExtras();
        if (extras_!= null) {
            if (extras_.containsKey(RACE_EXTRA)) {
                this.race = extras_.getString(RACE_EXTRA);
            }
            if (extras_.containsKey(TOKEN_EXTRA)) {
                this.token = extras_.getString(TOKEN_EXTRA);
            }
            if (extras_.containsKey(LEADS_EXTRA)) {
                // leads is read with getStringArrayList, so it must have been stored as a string
                // ArrayList, as the builder's leads setter does.
                this.leads = extras_.getStringArrayList(LEADS_EXTRA);
            }
        }
    }

    @Override
    public void setIntent(Intent newIntent) {
        super.setIntent(newIntent);
        // Re-injects race, token and leads from the new Intent. Keys absent from it keep their old
        // values.
        injectExtras_();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Superclass result handling runs before the request-code dispatch below.
        super.onActivityResult(requestCode, resultCode, data);
        // Only two request codes are routed. A result for 1929 goes to onActivityResultRegister
        // and one for 2458 goes to onActivityResultRecovery, each receiving resultCode and data,
        // which may be null. Any other code ends after the super call.
        switch (requestCode) {
            case 1929 :
                onActivityResultRegister(resultCode, data);
                break;
            case 2458 :
                onActivityResultRecovery(resultCode, data);
                break;
            default:
                break;
        }
    }

    public static class IntentBuilder_
        extends ActivityIntentBuilder<ActivityLogin_.IntentBuilder_>
    {

        private Fragment fragmentSupport_;

        public IntentBuilder_(Context context) {
            super(context, ActivityLogin_.class);
        }

        public IntentBuilder_(Fragment fragment) {
            super(fragment.getActivity(), ActivityLogin_.class);
            fragmentSupport_ = fragment;
        }

        @Override
        public PostActivityStarter startForResult(int requestCode) {
            // A fragment launch sends the result to the fragment. An Activity context uses
            // ActivityCompat with the builder's options. Any other Context only starts the
            // activity, so requestCode is ignored.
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

        public ActivityLogin_.IntentBuilder_ race(String race) {
            return ((ActivityLogin_.IntentBuilder_) super.extra(RACE_EXTRA, race));
        }

        public ActivityLogin_.IntentBuilder_ token(String token) {
            return ((ActivityLogin_.IntentBuilder_) super.extra(TOKEN_EXTRA, token));
        }

        public ActivityLogin_.IntentBuilder_ leads(ArrayList<String> leads) {
            // Stored as a string-list extra under LEADS_EXTRA, which injectExtras_ reads with
            // getStringArrayList.
            return ((ActivityLogin_.IntentBuilder_) super.extra(LEADS_EXTRA, leads));
        }

    }

}
