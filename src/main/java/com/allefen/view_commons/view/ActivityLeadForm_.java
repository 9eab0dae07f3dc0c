/*
 * Sets up the lead-capture form on top of ActivityLeadForm: it copies five launch extras into
 * fields, binds the form's views, wires three click targets and runs finishOk on the main thread.
 * onCreate registers this activity with its own notifier and injects extras before the parent's
 * onCreate. It then inflates the layout, and that fires onViewChanged, which binds the fields,
 * attaches the listeners and calls init() last. IntentBuilder_ writes the two string lists and
 * three strings under the keys that injectExtras_ reads.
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
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.core.app.ActivityCompat;
import androidx.fragment.app.Fragment;

import com.allefen.view_commons.R;
import com.allefen.view_commons.view.widget.banners.BannerView;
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

public final class ActivityLeadForm_
    extends ActivityLeadForm
implements BeanHolder, HasViews, OnViewChangedListener
{

    /**
     * Each key is used by one builder method when writing and by injectExtras_ when reading; the
     * two sides must use the same constant.
     */
    public final static String LEADS_EXTRA = "leads";
    public final static String LEADS_VALUES_EXTRA = "leadsValues";
    public final static String USER_ID_EXTRA = "userId";
    public final static String USER_EMAIL_EXTRA = "userEmail";
    public final static String RACE_EXTRA = "race";
    /**
     * Every setContentView overload notifies it, so a second layout inflation rebinds every field
     * and calls init() again.
     */
    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();
    /**
     * Keyed by exact class; getBean returns null for classes never stored, and storing twice keeps
     * only the latest bean.
     */
    private final Map<Class<?> , Object> beans_ = new HashMap<Class<?> , Object> ();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // This notifier must be current while init_ registers the listener; the prior notifier is
        // restored after the parent's onCreate so other code keeps its own.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        // The extras are copied before the parent's onCreate, so leads, leadsValues, userId,
        // userEmail and race are already set there.
        init_(savedInstanceState);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
        // Triggers onViewChanged through the notifier, so binding and init() happen after the
        // parent's onCreate.
        setContentView(R.layout.vc_activity_leadform);
    }

    @Override
    public<T extends View> T internalFindViewById(int id) {
        // The cast is unchecked; a wrong type surfaces as ClassCastException at the assignment,
        // and an unknown id returns null.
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

    public static ActivityLeadForm_ .IntentBuilder_ intent(Context context) {
        return new ActivityLeadForm_ .IntentBuilder_(context);
    }

    public static ActivityLeadForm_ .IntentBuilder_ intent(Fragment fragment) {
        return new ActivityLeadForm_ .IntentBuilder_(fragment);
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
        // A view missing from the layout leaves its field null.
        fieldContainer = ((LinearLayout) hasViews.internalFindViewById(R.id.fieldContainer));
        progressBar = ((ProgressBar) hasViews.internalFindViewById(R.id.progressBar));
        accept = ((Button) hasViews.internalFindViewById(R.id.accept));
        // layer and bannerView have no cast here, so their types come from the field declarations
        // in the parent through the generic lookup.
        layer = hasViews.internalFindViewById(R.id.layer);
        leadFields = ((LeadFields) hasViews.internalFindViewById(R.id.leadFields));
        checkBoxTermsAndConditions = ((CheckBox) hasViews.internalFindViewById(R.id.checkBoxTermsAndConditions));
        bannerView = hasViews.internalFindViewById(R.id.bannerView);
        title = ((TextView) hasViews.internalFindViewById(R.id.title));
        {
            // accept is looked up again to attach its listener; without that view, the accept
            // action is never wired.
            View view = hasViews.internalFindViewById(R.id.accept);
            if (view!= null) {
                view.setOnClickListener(new View.OnClickListener() {


                    @Override
                    public void onClick(View view) {
                        ActivityLeadForm_.this.acceptClicked();
                    }
                });
            }
        }
        {
            // The two terms-and-conditions texts are only clickable targets and are not kept in
            // fields; each is wired only if it exists in the layout.
            View view = hasViews.internalFindViewById(R.id.textViewTermsAndConditionsLead);
            if (view!= null) {
                view.setOnClickListener(new View.OnClickListener() {


                    @Override
                    public void onClick(View view) {
                        ActivityLeadForm_.this.textViewTermsAndConditionsLeadClicked();
                    }
                });
            }
        }
        {
            View view = hasViews.internalFindViewById(R.id.textViewSeeTermsAndConditionsLeads);
            if (view!= null) {
                view.setOnClickListener(new View.OnClickListener() {


                    @Override
                    public void onClick(View view) {
                        ActivityLeadForm_.this.textViewSeeTermsAndConditionsLeadsClicked();
                    }
                });
            }
        }
        // Called after all fields and listeners are set, so init() can rely on them.
        init();
    }

    private void injectExtras_() {
        // Copies each key only when present. A null bundle or an absent key keeps the field's
        // current value, such as its default on first launch.
        Bundle extras_ = this.getIntent().getExtras();
        if (extras_!= null) {
            if (extras_.containsKey(LEADS_EXTRA)) {
                // If the stored value is not a string list, getStringArrayList returns null, and
                // that null replaces the field.
                this.leads = extras_.getStringArrayList(LEADS_EXTRA);
            }
            if (extras_.containsKey(LEADS_VALUES_EXTRA)) {
                this.leadsValues = extras_.getStringArrayList(LEADS_VALUES_EXTRA);
            }
            if (extras_.containsKey(USER_ID_EXTRA)) {
                this.userId = extras_.getString(USER_ID_EXTRA);
            }
            if (extras_.containsKey(USER_EMAIL_EXTRA)) {
                this.userEmail = extras_.getString(USER_EMAIL_EXTRA);
            }
            if (extras_.containsKey(RACE_EXTRA)) {
                this.race = extras_.getString(RACE_EXTRA);
            }
        }
    }

    @Override
    public void setIntent(Intent newIntent) {
        super.setIntent(newIntent);
        injectExtras_();
    }

    @Override
    protected void finishOk() {
        // Posts the parent's finishOk to the main thread with no delay and returns at once, so it
        // can be called from background work.
        UiThreadExecutor.runTask("", new Runnable() {


            @Override
            public void run() {
                ActivityLeadForm_.super.finishOk();
            }
        }
        , 0);
    }

    public static class IntentBuilder_
        extends ActivityIntentBuilder<ActivityLeadForm_.IntentBuilder_>
    {

        private Fragment fragmentSupport_;

        public IntentBuilder_(Context context) {
            super(context, ActivityLeadForm_.class);
        }

        public IntentBuilder_(Fragment fragment) {
            // The host activity of the fragment becomes the context, so the fragment needs to be
            // attached at this point.
            super(fragment.getActivity(), ActivityLeadForm_.class);
            fragmentSupport_ = fragment;
        }

        @Override
        public PostActivityStarter startForResult(int requestCode) {
            // With a fragment, the result goes to that fragment. An Activity context gets it
            // through ActivityCompat with the builder's options, and any other context starts
            // without a result, with requestCode unused.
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

        public ActivityLeadForm_.IntentBuilder_ leads(ArrayList<String> leads) {
            // The list is stored as a string-list extra, for example leads(["a","b"]), which
            // injectExtras_ reads back with getStringArrayList.
            return ((ActivityLeadForm_.IntentBuilder_) super.extra(LEADS_EXTRA, leads));
        }

        public ActivityLeadForm_.IntentBuilder_ leadsValues(ArrayList<String> leadsValues) {
            // Uses the same string-list form as leads, under its own key.
            return ((ActivityLeadForm_.IntentBuilder_) super.extra(LEADS_VALUES_EXTRA, leadsValues));
        }

        public ActivityLeadForm_.IntentBuilder_ userId(String userId) {
            // This method and userEmail and race below each store one plain string that
            // injectExtras_ copies into the field of the same name.
            return ((ActivityLeadForm_.IntentBuilder_) super.extra(USER_ID_EXTRA, userId));
        }

        public ActivityLeadForm_.IntentBuilder_ userEmail(String userEmail) {
            return ((ActivityLeadForm_.IntentBuilder_) super.extra(USER_EMAIL_EXTRA, userEmail));
        }

        public ActivityLeadForm_.IntentBuilder_ race(String race) {
            return ((ActivityLeadForm_.IntentBuilder_) super.extra(RACE_EXTRA, race));
        }

    }

}
