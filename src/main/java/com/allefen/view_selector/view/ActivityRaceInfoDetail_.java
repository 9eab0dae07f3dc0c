/*
 * Fills the fields of ActivityRaceInfoDetail from the launching intent and from the inflated
 * layout, and wires its close view. onCreate makes this activity's notifier the current one,
 * registers itself and reads the extras before super.onCreate, then restores the previous
 * notifier. The setContentView at the end of onCreate makes every registered listener run
 * onViewChanged, which looks up the views, hooks the close click and then calls init().
 * IntentBuilder_ writes the same "title" and "content" extras that injectExtras_ reads back, and
 * setIntent reads them again for a new intent.
 */
package com.allefen.view_selector.view;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.TextView;

import androidx.core.app.ActivityCompat;
import androidx.fragment.app.Fragment;

import com.allefen.view_selector.R;

import java.util.HashMap;
import java.util.Map;

import org.androidannotations.api.bean.BeanHolder;
import org.androidannotations.api.builder.ActivityIntentBuilder;
import org.androidannotations.api.builder.PostActivityStarter;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class ActivityRaceInfoDetail_ extends ActivityRaceInfoDetail
    implements BeanHolder, HasViews, OnViewChangedListener
{


    /**
     * Collects the listeners registered while it is the current notifier during onCreate, and
     * calls them from each setContentView override.
     */
    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();
    /**
     * Keys shared by IntentBuilder_ and injectExtras_, so a value written by the builder is found
     * again on arrival.
     */
    public final static String TITLE_EXTRA = "title";
    public final static String CONTENT_EXTRA = "content";
    /**
     * One bean per class: putBean replaces any earlier bean of that class, and getBean returns
     * null for a class never put.
     */
    private final Map<Class<?> ,java.lang.Object> beans_ = new HashMap<Class<?> ,java.lang.Object>();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // replaceNotifier returns the notifier that was current before, so the registration in
        // init_ lands on this activity's notifier, and the restore below leaves other components'
        // notifiers as they were.
        OnViewChangedNotifier previousNotifier_ = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        // Extras are injected before super.onCreate, so title and content already hold their
        // values when the base class's onCreate runs.
        init_(savedInstanceState);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousNotifier_);
        // By now this activity is registered with onViewChangedNotifier_, so the override below
        // triggers onViewChanged at this point.
        setContentView(R.layout.vs_activity_race_info_detail);
    }

    @Override
    public <T extends View> T internalFindViewById(int id) {
        // onViewChanged looks its views up through this method.
        return findViewById(id);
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

    public static ActivityRaceInfoDetail_.IntentBuilder_ intent(Context context) {
        return new ActivityRaceInfoDetail_.IntentBuilder_(context);
    }

    public static ActivityRaceInfoDetail_.IntentBuilder_ intent(Fragment supportFragment) {
        return new ActivityRaceInfoDetail_.IntentBuilder_(supportFragment);
    }

    @Override
    @SuppressWarnings("unchecked")
    public <T> T getBean(Class<T> beanClass) {
        return ((T) beans_.get(beanClass));
    }

    @Override
    public <T> void putBean(Class<T> beanClass, T bean) {
        beans_.put(beanClass, bean);
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        // A view missing from the layout leaves its field null, and a view of another type makes
        // the cast throw ClassCastException.
        webView = ((WebView) hasViews.internalFindViewById(R.id.webView));
        textViewTitle = ((TextView) hasViews.internalFindViewById(R.id.title));
        View view_close = hasViews.internalFindViewById(R.id.close);
        // Without a close view in the layout, no click handler is set.
        if (view_close!= null) {
            view_close.setOnClickListener(new View.OnClickListener() {


                @Override
                public void onClick(View view) {
                    ActivityRaceInfoDetail_.this.closeClicked();
                }


            });
        }
        // Runs only after the view fields are assigned, so init() can use them.
        init();
    }

    private void injectExtras_() {
        // getExtras may return null when the intent carries no extras, which leaves both fields
        // untouched.
        Bundle extras_ = getIntent().getExtras();
        if (extras_!= null) {
            // A missing key keeps the field's previous value instead of clearing it.
            if (extras_.containsKey(TITLE_EXTRA)) {
                title = extras_.getString(TITLE_EXTRA);
            }
            if (extras_.containsKey(CONTENT_EXTRA)) {
                content = extras_.getString(CONTENT_EXTRA);
            }
        }
    }

    @Override
    public void setIntent(Intent newIntent) {
        // getIntent now returns the new intent, so the extras are read from it again.
        super.setIntent(newIntent);
        injectExtras_();
    }

    public static class IntentBuilder_
        extends ActivityIntentBuilder<ActivityRaceInfoDetail_.IntentBuilder_>
    {

        /**
         * Null when the builder was made from a Context; it is then started through that context.
         */
        private Fragment fragmentSupport_;

        public IntentBuilder_(Context context) {
            super(context, ActivityRaceInfoDetail_.class);
        }

        public IntentBuilder_(Fragment fragment) {
            // The fragment's activity serves as the context for the intent.
            super(fragment.getActivity(), ActivityRaceInfoDetail_.class);
            fragmentSupport_ = fragment;
        }

        @Override
        public PostActivityStarter startForResult(int requestCode) {
            // Going through the fragment delivers the result to the fragment rather than to its
            // activity.
            if (fragmentSupport_!= null) {
                fragmentSupport_.startActivityForResult(intent, requestCode);
            } else {
                if (context instanceof Activity) {
                    ActivityCompat.startActivityForResult(((Activity) context), intent, requestCode, lastOptions);
                } else {
                    // A context that is not an Activity cannot receive a result, so it starts the
                    // activity plainly and the request code is dropped.
                    context.startActivity(intent);
                }
            }
            return new PostActivityStarter(context);
        }

        public ActivityRaceInfoDetail_.IntentBuilder_ title(String title) {
            // extra returns this builder, so calls can be chained before startForResult.
            return super.extra(TITLE_EXTRA, title);
        }

        public ActivityRaceInfoDetail_.IntentBuilder_ content(String content) {
            return super.extra(CONTENT_EXTRA, content);
        }

    }

}
