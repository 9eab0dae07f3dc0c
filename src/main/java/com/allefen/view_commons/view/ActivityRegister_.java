/*
 * Wraps ActivityRegister. The builder carries race, token and a leads list in the Intent, and
 * onCreate injects them before super.onCreate. Setting the register layout binds the banner, the
 * five text inputs, the accept and back-to-login controls, the three checkboxes, the lead fields
 * widget and the terms rows. It then attaches up to six click handlers and calls init().
 * checkInscriptions is overridden so the superclass version always runs through the UI-thread
 * executor, so it can be called from any thread. The same install-register-restore notifier
 * sequence as in the other wrappers decides when onViewChanged runs.
 */
package com.allefen.view_commons.view;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.core.app.ActivityCompat;
import androidx.fragment.app.Fragment;

import com.allefen.view_commons.R;
import com.allefen.view_commons.view.widget.leadfield.LeadFields;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.androidannotations.api.UiThreadExecutor;
import org.androidannotations.api.bean.BeanHolder;
import org.androidannotations.api.builder.ActivityIntentBuilder;
import org.androidannotations.api.builder.PostActivityStarter;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class ActivityRegister_
    extends ActivityRegister
implements BeanHolder, HasViews, OnViewChangedListener
{

    /**
     * These keys link the builder's setters to injectExtras_. A value put under any other key is
     * not injected.
     */
    public final static String RACE_EXTRA = "race";
    public final static String TOKEN_EXTRA = "token";
    public final static String LEADS_EXTRA = "leads";
    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();
    /**
     * Bean store keyed by class. putBean overwrites the same class, and getBean returns null for a
     * class that was never stored.
     */
    private final Map<Class<?> , Object> beans_ = new HashMap<Class<?> , Object> ();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Making this instance's notifier current lets init_ register the listener on it. The old
        // notifier is restored once super.onCreate has run.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        // Runs before super.onCreate, so race, token and leads are set when the superclass
        // onCreate runs.
        init_(savedInstanceState);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
        // This triggers onViewChanged, so all view fields and listeners are bound before init()
        // runs and unbound during the superclass onCreate.
        setContentView(R.layout.vc_activity_register);
    }

    @Override
    public<T extends View> T internalFindViewById(int id) {
        // This is an unchecked cast, so a wrong type fails where the result is assigned.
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

    public static ActivityRegister_ .IntentBuilder_ intent(Context context) {
        return new ActivityRegister_ .IntentBuilder_(context);
    }

    public static ActivityRegister_ .IntentBuilder_ intent(Fragment fragment) {
        return new ActivityRegister_ .IntentBuilder_(fragment);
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
        // bannerView has no explicit cast, so its type is inferred from the field declaration.
        bannerView = hasViews.internalFindViewById(R.id.bannerView);
        title = ((TextView) hasViews.internalFindViewById(R.id.title));
        // The inputs are cast to EditText. An id that maps to another widget type throws a
        // ClassCastException here, and a missing id leaves the field null.
        inputEmail = ((EditText) hasViews.internalFindViewById(R.id.inputEmail));
        inputName = ((EditText) hasViews.internalFindViewById(R.id.inputName));
        inputLastname = ((EditText) hasViews.internalFindViewById(R.id.inputLastname));
        inputPassword = ((EditText) hasViews.internalFindViewById(R.id.inputPassword));
        inputPassword2 = ((EditText) hasViews.internalFindViewById(R.id.inputPassword2));
        accept = ((Button) hasViews.internalFindViewById(R.id.accept));
        backLogin = ((TextView) hasViews.internalFindViewById(R.id.backLogin));
        checkBoxNewsletters = ((CheckBox) hasViews.internalFindViewById(R.id.checkBoxNewsletters));
        checkBoxTermsAndConditions = ((CheckBox) hasViews.internalFindViewById(R.id.checkBoxTermsAndConditions));
        checkBoxTermsAndConditionsLead = ((CheckBox) hasViews.internalFindViewById(R.id.checkBoxTermsAndConditionsLead));
        textViewTermsAndConditionsLead = ((TextView) hasViews.internalFindViewById(R.id.textViewTermsAndConditionsLead));
        // The lead fields widget is cast to LeadFields, so the layout id must refer to that custom
        // view type.
        leadFields = ((LeadFields) hasViews.internalFindViewById(R.id.leadFields));
        linearLayoutTermsAndConditionsLead = ((LinearLayout) hasViews.internalFindViewById(R.id.linearLayoutTermsAndConditionsLead));
        {
            View view = hasViews.internalFindViewById(R.id.accept);
            // Each listener is attached only when its view exists. A missing view silently drops
            // that click action, with no error.
            if (view!= null) {
                view.setOnClickListener(new View.OnClickListener() {


                    @Override
                    public void onClick(View view) {
                        ActivityRegister_.this.acceptClicked();
                    }
                });
            }
        }
        {
            View view = hasViews.internalFindViewById(R.id.backLogin);
            if (view!= null) {
                view.setOnClickListener(new View.OnClickListener() {


                    @Override
                    public void onClick(View view) {
                        ActivityRegister_.this.backLoginClicked();
                    }
                });
            }
        }
        {
            View view = hasViews.internalFindViewById(R.id.textViewTermsAndConditionsLead);
            if (view!= null) {
                view.setOnClickListener(new View.OnClickListener() {


                    @Override
                    public void onClick(View view) {
                        ActivityRegister_.this.textViewTermsAndConditionsLeadClicked();
                    }
                });
            }
        }
        {
            // This view and the next two click targets are not stored in fields. They are looked
            // up only to attach their click handlers.
            View view = hasViews.internalFindViewById(R.id.textViewSeeTermsAndConditionsLeads);
            if (view!= null) {
                view.setOnClickListener(new View.OnClickListener() {


                    @Override
                    public void onClick(View view) {
                        ActivityRegister_.this.textViewSeeTermsAndConditionsLeadsClicked();
                    }
                });
            }
        }
        {
            View view = hasViews.internalFindViewById(R.id.textViewTermsAndConditions);
            if (view!= null) {
                view.setOnClickListener(new View.OnClickListener() {


                    @Override
                    public void onClick(View view) {
                        ActivityRegister_.this.textViewTermsAndConditionsClicked();
                    }
                });
            }
        }
        {
            View view = hasViews.internalFindViewById(R.id.textViewSeeTermsAndConditions);
            if (view!= null) {
                view.setOnClickListener(new View.OnClickListener() {


                    @Override
                    public void onClick(View view) {
                        ActivityRegister_.this.textViewSeeTermsAndConditionsClicked();
                    }
                });
            }
        }
        // init() runs after all fifteen fields and the click listeners are set.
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
                // Read with getStringArrayList, so the extra must be a string ArrayList, as the
                // builder's leads setter stores it.
                this.leads = extras_.getStringArrayList(LEADS_EXTRA);
            }
        }
    }

    @Override
    public void setIntent(Intent newIntent) {
        super.setIntent(newIntent);
        // Re-injects from the new Intent. A key missing from it leaves that field's earlier value.
        injectExtras_();
    }

    @Override
    protected void checkInscriptions(final String athleteStr) {
        // athleteStr is final so the Runnable can capture it. The superclass call is posted to the
        // main thread with zero delay instead of running inline, so its effects happen after this
        // method returns.
        UiThreadExecutor.runTask("", new Runnable() {


            @Override
            public void run() {
                ActivityRegister_.super.checkInscriptions(athleteStr);
            }
        }
        , 0);
    }

    public static class IntentBuilder_
        extends ActivityIntentBuilder<ActivityRegister_.IntentBuilder_>
    {

        private Fragment fragmentSupport_;

        public IntentBuilder_(Context context) {
            super(context, ActivityRegister_.class);
        }

        public IntentBuilder_(Fragment fragment) {
            super(fragment.getActivity(), ActivityRegister_.class);
            fragmentSupport_ = fragment;
        }

        @Override
        public PostActivityStarter startForResult(int requestCode) {
            // A fragment launch returns the result to the fragment. An Activity context uses
            // ActivityCompat with the builder's options. Any other Context only starts the
            // activity, so requestCode is unused.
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

        public ActivityRegister_.IntentBuilder_ race(String race) {
            return ((ActivityRegister_.IntentBuilder_) super.extra(RACE_EXTRA, race));
        }

        public ActivityRegister_.IntentBuilder_ token(String token) {
            return ((ActivityRegister_.IntentBuilder_) super.extra(TOKEN_EXTRA, token));
        }

        public ActivityRegister_.IntentBuilder_ leads(ArrayList<String> leads) {
            // Stored under LEADS_EXTRA as a string list, matching the getStringArrayList read in
            // injectExtras_.
            return ((ActivityRegister_.IntentBuilder_) super.extra(LEADS_EXTRA, leads));
        }

    }

}
