/*
 * Sets up the event-inscription screen on top of ActivityInscription: it reads an event id from
 * the launch intent, binds the form pager and navigation buttons, and sends result and UI calls to
 * the right thread. onCreate makes this activity's notifier current while it registers itself and
 * injects extras, then calls the parent's onCreate and inflates the layout. Inflating the layout
 * fires onViewChanged, which binds the fields, attaches four click handlers and finally calls
 * init(). Seven inherited UI methods are overridden to post the parent's version to the main
 * thread, so the parent can call them from background work. IntentBuilder_ writes the event id
 * under the key injectExtras_ reads.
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

import androidx.core.app.ActivityCompat;
import androidx.fragment.app.Fragment;

import com.allefen.core_sportmaniacs.model.inscription.Apply;
import com.allefen.core_sportmaniacs.model.inscription.FieldMessage;
import com.allefen.core_sportmaniacs.model.inscription.Form;
import com.allefen.core_sportmaniacs.model.inscription.PriceData;
import com.allefen.view_commons.R;
import com.allefen.view_commons.view.widget.inscription.FormView;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.androidannotations.api.UiThreadExecutor;
import org.androidannotations.api.bean.BeanHolder;
import org.androidannotations.api.builder.ActivityIntentBuilder;
import org.androidannotations.api.builder.PostActivityStarter;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class ActivityInscription_
    extends ActivityInscription
implements BeanHolder, HasViews, OnViewChangedListener
{

    /**
     * Shared by IntentBuilder_.eventId and injectExtras_; both sides must use this constant.
     */
    public final static String EVENT_ID_EXTRA = "eventId";
    /**
     * Fired by every setContentView overload, so replacing the content view rebinds the fields and
     * runs init() again.
     */
    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();
    /**
     * Lookups match the exact Class key; an absent class yields null from getBean.
     */
    private final Map<Class<?> , Object> beans_ = new HashMap<Class<?> , Object> ();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Swaps in this notifier only for init_ and the parent's onCreate, then puts back whatever
        // was current, so registration reaches this instance and no other.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        // Because extras are injected first, eventId is already set when the parent's onCreate
        // runs.
        init_(savedInstanceState);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
        // Inflation happens after the parent's onCreate, and the notifier callback then binds
        // views and calls init().
        setContentView(R.layout.vc_activity_inscription);
    }

    @Override
    public<T extends View> T internalFindViewById(int id) {
        // The result is cast unchecked to the caller's type; a mismatch only fails where the
        // result is assigned, and an unknown id gives null.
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

    public static ActivityInscription_ .IntentBuilder_ intent(Context context) {
        return new ActivityInscription_ .IntentBuilder_(context);
    }

    public static ActivityInscription_ .IntentBuilder_ intent(Fragment fragment) {
        return new ActivityInscription_ .IntentBuilder_(fragment);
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
        // The fields are assigned even when an id is missing, which leaves that field null.
        progressBar = hasViews.internalFindViewById(R.id.progressBar);
        viewPager = ((FormView) hasViews.internalFindViewById(R.id.viewPager));
        buttonBack = ((Button) hasViews.internalFindViewById(R.id.buttonBack));
        buttonNext = ((Button) hasViews.internalFindViewById(R.id.buttonNext));
        buttonPay = ((Button) hasViews.internalFindViewById(R.id.buttonPay));
        tempPosition = ((TextView) hasViews.internalFindViewById(R.id.tempPosition));
        {
            // The close view is only looked up to attach a listener and is not kept in a field.
            View view = hasViews.internalFindViewById(R.id.close);
            if (view!= null) {
                // The listener is skipped when the layout has no close view, so the screen then
                // has no close action.
                view.setOnClickListener(new View.OnClickListener() {


                    @Override
                    public void onClick(View view) {
                        ActivityInscription_.this.closeClicked();
                    }
                });
            }
        }
        {
            View view = hasViews.internalFindViewById(R.id.buttonNext);
            if (view!= null) {
                view.setOnClickListener(new View.OnClickListener() {


                    @Override
                    public void onClick(View view) {
                        ActivityInscription_.this.buttonNextClicked();
                    }
                });
            }
        }
        {
            View view = hasViews.internalFindViewById(R.id.buttonPay);
            if (view!= null) {
                view.setOnClickListener(new View.OnClickListener() {


                    @Override
                    public void onClick(View view) {
                        ActivityInscription_.this.buttonPayClicked();
                    }
                });
            }
        }
        {
            View view = hasViews.internalFindViewById(R.id.buttonBack);
            if (view!= null) {
                view.setOnClickListener(new View.OnClickListener() {


                    @Override
                    public void onClick(View view) {
                        ActivityInscription_.this.buttonBackClicked();
                    }
                });
            }
        }
        // Runs after every view field and listener above is set.
        init();
    }

    private void injectExtras_() {
        // Only eventId is read. A null bundle or a missing key keeps the current value, which on a
        // fresh launch is the field's default.
        Bundle extras_ = this.getIntent().getExtras();
        if (extras_!= null) {
            if (extras_.containsKey(EVENT_ID_EXTRA)) {
                // getString gives null if the key is present with a null value, and that null
                // replaces any earlier id.
                this.eventId = extras_.getString(EVENT_ID_EXTRA);
            }
        }
    }

    @Override
    public void setIntent(Intent newIntent) {
        // Re-injects so a new intent can change eventId; an intent without the key keeps the old
        // one.
        super.setIntent(newIntent);
        injectExtras_();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // The parent sees every result first; only request code 152 is then routed to
        // onRequestCodeExternalTpv with the result code and data, and other codes are ignored
        // here.
        super.onActivityResult(requestCode, resultCode, data);
        switch (requestCode) {
            case 152 :
                onRequestCodeExternalTpv(resultCode, data);
                break;
            default:
                break;
        }
    }

    @Override
    protected void updateButtons() {
        // Every override from here down follows one pattern: it posts the parent's method to the
        // main thread with zero delay and returns at once, so callers must not expect the UI
        // change to have happened when the call returns.
        UiThreadExecutor.runTask("", new Runnable() {


            @Override
            public void run() {
                ActivityInscription_.super.updateButtons();
            }
        }
        , 0);
    }

    @Override
    protected void populate(final Form form) {
        // The form is captured as a final local, so the posted task uses the object passed in even
        // if the caller later changes its own reference.
        UiThreadExecutor.runTask("", new Runnable() {


            @Override
            public void run() {
                ActivityInscription_.super.populate(form);
            }
        }
        , 0);
    }

    @Override
    protected void showLoading(final boolean loading) {
        // A true then false pair of calls is posted in order, so the final state matches the last
        // call made.
        UiThreadExecutor.runTask("", new Runnable() {


            @Override
            public void run() {
                ActivityInscription_.super.showLoading(loading);
            }
        }
        , 0);
    }

    @Override
    protected void showError(final boolean finish) {
        // The finish flag is passed through unchanged for the parent to act on.
        UiThreadExecutor.runTask("", new Runnable() {


            @Override
            public void run() {
                ActivityInscription_.super.showError(finish);
            }
        }
        , 0);
    }

    @Override
    protected void moveToNext(final PriceData priceData) {
        // The priceData object is handed to the parent on the main thread; any changes made to it
        // before the task runs will be seen.
        UiThreadExecutor.runTask("", new Runnable() {


            @Override
            public void run() {
                ActivityInscription_.super.moveToNext(priceData);
            }
        }
        , 0);
    }

    @Override
    protected void notifyError(final List<FieldMessage> messages) {
        // Holds a reference to the caller's list, so the caller should not change it before the
        // posted task runs.
        UiThreadExecutor.runTask("", new Runnable() {


            @Override
            public void run() {
                ActivityInscription_.super.notifyError(messages);
            }
        }
        , 0);
    }

    @Override
    protected void transferToExternalTPV(final Apply apply) {
        // Posts the parent's transfer to the main thread; its outcome comes back through
        // onActivityResult under request code 152 if the parent launches it for a result there.
        UiThreadExecutor.runTask("", new Runnable() {


            @Override
            public void run() {
                ActivityInscription_.super.transferToExternalTPV(apply);
            }
        }
        , 0);
    }

    public static class IntentBuilder_
        extends ActivityIntentBuilder<ActivityInscription_.IntentBuilder_>
    {

        private Fragment fragmentSupport_;

        public IntentBuilder_(Context context) {
            super(context, ActivityInscription_.class);
        }

        public IntentBuilder_(Fragment fragment) {
            // Uses the fragment's activity as context, so the fragment must already be attached.
            super(fragment.getActivity(), ActivityInscription_.class);
            fragmentSupport_ = fragment;
        }

        @Override
        public PostActivityStarter startForResult(int requestCode) {
            // Results go to the fragment when there is one, otherwise to an Activity context with
            // the builder's options. A non-Activity context just starts the screen, and no result
            // is delivered.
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

        public ActivityInscription_.IntentBuilder_ eventId(String eventId) {
            // For example, intent(ctx).eventId("x").startForResult(7) puts "x" under
            // EVENT_ID_EXTRA, and injectExtras_ copies it into eventId.
            return ((ActivityInscription_.IntentBuilder_) super.extra(EVENT_ID_EXTRA, eventId));
        }

    }

}
