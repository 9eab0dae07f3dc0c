/*
 * Builds the feedback screen on top of ActivityFeedback by reading launch extras, binding views
 * and click handlers, and moving two inherited calls onto other threads. onCreate sets up a
 * view-change notifier before the parent's onCreate runs, then inflates the layout, and that
 * triggers onViewChanged. onViewChanged looks up the widgets, wires the send and cancel buttons
 * and then calls init(), so init() always sees the bound fields. goBack is sent to the UI thread
 * and generateAndSend to a background thread. IntentBuilder_ writes the same two boolean extras
 * that injectExtras_ reads back.
 */
package com.allefen.view_commons.view;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ProgressBar;
import android.widget.RatingBar;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatEditText;
import androidx.core.app.ActivityCompat;
import androidx.fragment.app.Fragment;

import com.allefen.view_commons.R;
import com.allefen.view_commons.view.widget.banners.BannerView;

import java.util.HashMap;
import java.util.Map;

import org.androidannotations.api.BackgroundExecutor;
import org.androidannotations.api.UiThreadExecutor;
import org.androidannotations.api.bean.BeanHolder;
import org.androidannotations.api.builder.ActivityIntentBuilder;
import org.androidannotations.api.builder.PostActivityStarter;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class ActivityFeedback_
    extends ActivityFeedback
implements BeanHolder, HasViews, OnViewChangedListener
{

    /**
     * Both keys are written by IntentBuilder_.isRating/isError and read by injectExtras_, so
     * renaming only one side silently stops the value from arriving.
     */
    public final static String IS_RATING_EXTRA = "isRating";
    public final static String IS_ERROR_EXTRA = "isError";
    /**
     * Holds this activity's only view-change listener, itself. Every setContentView overload fires
     * it, so each new content view rebinds the fields and runs init() again.
     */
    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();
    /**
     * Keyed by exact Class object, so a bean stored under an interface is not found under its
     * implementation, and a second putBean for the same class replaces the first.
     */
    private final Map<Class<?> , Object> beans_ = new HashMap<Class<?> , Object> ();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // The order matters: this notifier must be current while init_ registers the listener, and
        // the previous one is restored afterwards so other components keep their own notifier.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        // Runs before super.onCreate, so isRating and isError already hold their launch values
        // when the parent's onCreate executes.
        init_(savedInstanceState);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
        // Inflating here makes setContentView notify the listener, which binds views and calls
        // init() after the parent's onCreate has finished.
        setContentView(R.layout.vc_activity_feedback);
    }

    @Override
    public<T extends View> T internalFindViewById(int id) {
        // The cast is unchecked, so a wrong target type fails with ClassCastException at the
        // caller's assignment, not here. A missing id returns null.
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

    public static ActivityFeedback_ .IntentBuilder_ intent(Context context) {
        return new ActivityFeedback_ .IntentBuilder_(context);
    }

    public static ActivityFeedback_ .IntentBuilder_ intent(Fragment fragment) {
        return new ActivityFeedback_ .IntentBuilder_(fragment);
    }

    @Override
    @SuppressWarnings("unchecked")
    public<T >T getBean(Class<T> clazz) {
        // Returns null when nothing was stored for clazz.
        return ((T) beans_.get(clazz));
    }

    @Override
    public<T >void putBean(Class<T> clazz, T bean) {
        beans_.put(clazz, bean);
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        // Any id absent from the current layout leaves its field null; nothing here checks the
        // results.
        bannerView = hasViews.internalFindViewById(R.id.bannerView);
        textViewTitle = ((TextView) hasViews.internalFindViewById(R.id.textViewTitle));
        textViewSubtitle = ((TextView) hasViews.internalFindViewById(R.id.textViewSubtitle));
        editTextMessage = ((AppCompatEditText) hasViews.internalFindViewById(R.id.editTextMessage));
        ratingBar = ((RatingBar) hasViews.internalFindViewById(R.id.ratingBar));
        progressBar = ((ProgressBar) hasViews.internalFindViewById(R.id.progressBar));
        buttonSend = ((Button) hasViews.internalFindViewById(R.id.buttonSend));
        buttonCancel = ((Button) hasViews.internalFindViewById(R.id.buttonCancel));
        {
            View view = hasViews.internalFindViewById(R.id.buttonSend);
            // The listener is only attached when the layout contains the button, so a layout
            // without it simply has no send action.
            if (view!= null) {
                view.setOnClickListener(new View.OnClickListener() {


                    @Override
                    public void onClick(View view) {
                        ActivityFeedback_.this.buttonSendClicked();
                    }
                });
            }
        }
        {
            View view = hasViews.internalFindViewById(R.id.buttonCancel);
            if (view!= null) {
                view.setOnClickListener(new View.OnClickListener() {


                    @Override
                    public void onClick(View view) {
                        ActivityFeedback_.this.buttonCancelClicked();
                    }
                });
            }
        }
        // Called last, after every field and click listener is in place.
        init();
    }

    private void injectExtras_() {
        // Only keys present in the bundle overwrite fields. A missing key or a null bundle leaves
        // the current value, for example the default false or a value from an earlier intent.
        Bundle extras_ = this.getIntent().getExtras();
        if (extras_!= null) {
            if (extras_.containsKey(IS_RATING_EXTRA)) {
                this.isRating = ((boolean) extras_.getBoolean(IS_RATING_EXTRA));
            }
            if (extras_.containsKey(IS_ERROR_EXTRA)) {
                this.isError = ((boolean) extras_.getBoolean(IS_ERROR_EXTRA));
            }
        }
    }

    @Override
    public void setIntent(Intent newIntent) {
        // Re-reads extras so a replacement intent updates isRating and isError. Keys missing from
        // the new intent keep their old values.
        super.setIntent(newIntent);
        injectExtras_();
    }

    @Override
    protected void goBack() {
        // Posts the parent's goBack to the main thread with no delay, so it may be called from any
        // thread.
        UiThreadExecutor.runTask("", new Runnable() {


            @Override
            public void run() {
                ActivityFeedback_.super.goBack();
            }
        }
        , 0);
    }

    @Override
    protected void generateAndSend() {
        // Runs the parent's generateAndSend off the main thread, so that work must not touch views
        // directly.
        BackgroundExecutor.execute(new BackgroundExecutor.Task("", 0, "") {


            @Override
            public void execute() {
                try {
                    ActivityFeedback_.super.generateAndSend();
                } catch (Throwable e) {
                    // A failure in the background work goes to the process-wide default handler
                    // instead of being lost with the worker thread.
                    Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
                }
            }
        });
    }

    public static class IntentBuilder_
        extends ActivityIntentBuilder<ActivityFeedback_.IntentBuilder_>
    {

        private Fragment fragmentSupport_;

        public IntentBuilder_(Context context) {
            super(context, ActivityFeedback_.class);
        }

        public IntentBuilder_(Fragment fragment) {
            // The fragment's host activity serves as the context, so the fragment must be attached
            // when the builder is created.
            super(fragment.getActivity(), ActivityFeedback_.class);
            fragmentSupport_ = fragment;
        }

        @Override
        public PostActivityStarter startForResult(int requestCode) {
            // With a fragment, the result comes back to that fragment. With an Activity context it
            // comes back to that activity, using any options set on the builder. Any other context
            // starts the screen without a result, and requestCode is ignored.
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

        public IntentBuilder_ isRating(boolean isRating) {
            // Stored under IS_RATING_EXTRA; the cast keeps the builder's concrete type for
            // chaining, for example intent(ctx).isRating(true).isError(false).startForResult(1).
            return ((ActivityFeedback_.IntentBuilder_) super.extra(IS_RATING_EXTRA, isRating));
        }

        public IntentBuilder_ isError(boolean isError) {
            return ((ActivityFeedback_.IntentBuilder_) super.extra(IS_ERROR_EXTRA, isError));
        }

    }

}
