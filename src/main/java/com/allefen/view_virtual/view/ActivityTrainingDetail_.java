/*
 * Subclass of ActivityTrainingDetail that fills in what the base class declares: it copies the
 * launch extras into the base fields, binds the title, table and close views, and then runs the
 * base init(). onCreate puts this activity's own notifier in place only while init_ registers the
 * listener and reads the extras. Because of that, a later setContentView reaches onViewChanged
 * with the extras already set. The nested IntentBuilder_ writes the same extra keys that
 * injectExtras_ reads, and it starts the activity from a Context or a support Fragment.
 */
package com.allefen.view_virtual.view;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TableLayout;
import android.widget.TextView;

import androidx.core.app.ActivityCompat;
import androidx.fragment.app.Fragment;

import com.allefen.view_virtual.R;

import java.util.HashMap;
import java.util.Map;

import org.androidannotations.api.bean.BeanHolder;
import org.androidannotations.api.builder.ActivityIntentBuilder;
import org.androidannotations.api.builder.PostActivityStarter;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class ActivityTrainingDetail_
    extends ActivityTrainingDetail
    implements BeanHolder, HasViews, OnViewChangedListener
{

    public final static String APP_ID_EXTRA = "appId";
    public final static String RACE_ID_EXTRA = "raceId";
    public final static String RACE_SLUG_EXTRA = "raceSlug";
    public final static String IS_TRAINING_EXTRA = "isTraining";
    public final static String TRANSACTION_NAME_EXTRA = "transactionName";
    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();
    private final Map<Class<?>, Object> beans_ = new HashMap<Class<?>, Object>();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // The previous notifier is kept so it can be put back right after super.onCreate. Between
        // the two calls, any listener that registers lands on onViewChangedNotifier_.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        // Runs before super.onCreate, so appId, raceId and the other extras fields are already set
        // before any code in the base onCreate runs.
        init_(savedInstanceState);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
        // Called after the previous notifier is restored. This call fires onViewChanged, so the
        // views are bound and init() runs here.
        setContentView(R.layout.vv_activity_training_detail);
    }

    @Override
    public<T extends View> T internalFindViewById(int id) {
        // The cast is unchecked, so a view of the wrong type only fails at the caller's own cast.
        // An id that is not in the layout gives null.
        return ((T) findViewById(id));
    }

    private void init_(Bundle savedInstanceState) {
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        injectExtras_();
    }

    @Override
    public void setContentView(int layoutResID) {
        super.setContentView(layoutResID);
        // Every setContentView overload notifies after the content is set. Each call to any of
        // them therefore binds the views again and runs init() again.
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

    public static ActivityTrainingDetail_.IntentBuilder_ intent(Context context) {
        return new ActivityTrainingDetail_.IntentBuilder_(context);
    }

    public static ActivityTrainingDetail_.IntentBuilder_ intent(Fragment supportFragment) {
        return new ActivityTrainingDetail_.IntentBuilder_(supportFragment);
    }

    @SuppressWarnings("unchecked")
    public<T> T getBean(Class<T> clazz) {
        // Returns null for a class that was never stored. Calling putBean again with the same
        // class replaces the earlier bean.
        return ((T) beans_.get(clazz));
    }

    public<T> void putBean(Class<T> clazz, T bean) {
        beans_.put(clazz, bean);
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        // These fields are reassigned on each notification. If the layout lacks title or
        // tableLayout, the field becomes null instead of failing here.
        title = ((TextView) hasViews.internalFindViewById(R.id.title));
        tableLayout = ((TableLayout) hasViews.internalFindViewById(R.id.tableLayout));
        View view_close = hasViews.internalFindViewById(R.id.close);
        // The click handler is attached only when a close view exists. Without that view,
        // closeClicked is never reached from the UI.
        if (view_close!= null) {
            view_close.setOnClickListener(new View.OnClickListener() {


                @Override
                public void onClick(View view) {
                    ActivityTrainingDetail_.this.closeClicked();
                }

            });
        }
        // Runs last, so the base init() can count on title, tableLayout and the close handler
        // already being set.
        init();
    }

    @SuppressWarnings("unchecked")
    private void injectExtras_() {
        Bundle extras_ = getIntent().getExtras();
        // If there is no extras Bundle, every field keeps its current value. Each key overwrites
        // its field only when present, so a launch without isTraining leaves that field as it
        // already was.
        if (extras_!= null) {
            if (extras_.containsKey(APP_ID_EXTRA)) {
                appId = extras_.getString(APP_ID_EXTRA);
            }
            if (extras_.containsKey(RACE_ID_EXTRA)) {
                raceId = extras_.getString(RACE_ID_EXTRA);
            }
            if (extras_.containsKey(RACE_SLUG_EXTRA)) {
                raceSlug = extras_.getString(RACE_SLUG_EXTRA);
            }
            if (extras_.containsKey(IS_TRAINING_EXTRA)) {
                isTraining = extras_.getBoolean(IS_TRAINING_EXTRA);
            }
            if (extras_.containsKey(TRANSACTION_NAME_EXTRA)) {
                transactionName = extras_.getString(TRANSACTION_NAME_EXTRA);
            }
        }
    }

    @Override
    public void setIntent(Intent newIntent) {
        super.setIntent(newIntent);
        // Re-reads the extras so the fields follow the new intent. Keys the new intent lacks keep
        // the values taken from the old one.
        injectExtras_();
    }

    public static class IntentBuilder_
        extends ActivityIntentBuilder<IntentBuilder_>
    {

        private Fragment fragmentSupport_;

        public IntentBuilder_(Context context) {
            super(context, ActivityTrainingDetail_.class);
        }

        public IntentBuilder_(Fragment fragment) {
            // The fragment's host activity is used as the Context. getActivity() is null for a
            // detached fragment, so build from an attached one.
            super(fragment.getActivity(), ActivityTrainingDetail_.class);
            fragmentSupport_ = fragment;
        }

        @Override
        public PostActivityStarter startForResult(int requestCode) {
            // A fragment launch sends the result to that fragment. An Activity context goes
            // through ActivityCompat with any options set on the builder. Any other Context falls
            // back to startActivity, where the requestCode is dropped and no result comes back.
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

        public IntentBuilder_ appId(String appId) {
            // These literal keys match the *_EXTRA constants above. Changing one side alone makes
            // injectExtras_ miss the value.
            return super.extra("appId", appId);
        }

        public IntentBuilder_ raceId(String raceId) {
            return super.extra("raceId", raceId);
        }

        public IntentBuilder_ raceSlug(String raceSlug) {
            return super.extra("raceSlug", raceSlug);
        }

        public IntentBuilder_ isTraining(boolean isTraining) {
            return super.extra("isTraining", isTraining);
        }

        public IntentBuilder_ transactionName(String transactionName) {
            return super.extra("transactionName", transactionName);
        }

    }

}
