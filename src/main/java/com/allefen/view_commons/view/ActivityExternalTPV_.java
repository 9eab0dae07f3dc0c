/*
 * Wraps ActivityExternalTPV. The builder passes html, order_id and eventId strings through the
 * Intent, and onCreate injects them before super.onCreate. Setting the external TPV layout binds
 * the web view, the main and loading views and the close control, attaches closeClicked to that
 * control, and calls init(). This activity's notifier is installed only while init_ and
 * super.onCreate run, and views are bound on setContentView, after super.onCreate has finished.
 */
package com.allefen.view_commons.view;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;

import androidx.core.app.ActivityCompat;
import androidx.fragment.app.Fragment;

import com.allefen.view_commons.R;

import java.util.HashMap;
import java.util.Map;

import org.androidannotations.api.bean.BeanHolder;
import org.androidannotations.api.builder.ActivityIntentBuilder;
import org.androidannotations.api.builder.PostActivityStarter;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class ActivityExternalTPV_
    extends ActivityExternalTPV
implements BeanHolder, HasViews, OnViewChangedListener
{

    public final static String HTML_EXTRA = "html";
    public final static String ORDER_ID_EXTRA = "order_id";
    public final static String EVENT_ID_EXTRA = "eventId";
    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();
    /**
     * Bean store keyed by class. putBean overwrites an existing entry for the same class, and
     * getBean returns null when nothing was put.
     */
    private final Map<Class<?> , Object> beans_ = new HashMap<Class<?> , Object> ();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Swapping in this instance's notifier makes the registration inside init_ attach to it.
        // The previous notifier comes back once super.onCreate is done.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        // Injection precedes super.onCreate, so html, order_id and eventId are set when the
        // superclass onCreate runs.
        init_(savedInstanceState);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
        // This triggers onViewChanged, so webView and the other view fields are still unbound
        // while the superclass onCreate runs.
        setContentView(R.layout.vc_activity_external_tpv);
    }

    @Override
    public<T extends View> T internalFindViewById(int id) {
        // This is an unchecked cast, so a wrong type surfaces where the result is assigned.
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

    public static ActivityExternalTPV_ .IntentBuilder_ intent(Context context) {
        return new ActivityExternalTPV_ .IntentBuilder_(context);
    }

    public static ActivityExternalTPV_ .IntentBuilder_ intent(Fragment fragment) {
        return new ActivityExternalTPV_ .IntentBuilder_(fragment);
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
        // Only webView is cast explicitly. mainView, loading and close take the generic return
        // type, which is inferred from the type their fields declare.
        webView = ((WebView) hasViews.internalFindViewById(R.id.vc_external_tpv_webview));
        mainView = hasViews.internalFindViewById(R.id.vc_external_tpv_main);
        loading = hasViews.internalFindViewById(R.id.vc_external_tpv_loading);
        // close and the click target below are looked up by the same id, so the listener is
        // attached to the view stored in close.
        close = hasViews.internalFindViewById(R.id.vc_external_tpv_close_tpv);
        {
            View view = hasViews.internalFindViewById(R.id.vc_external_tpv_close_tpv);
            // The listener is attached only if the close view exists in the layout. Without it,
            // closeClicked is never reached from a click.
            if (view!= null) {
                view.setOnClickListener(new View.OnClickListener() {


                    @Override
                    public void onClick(View view) {
                        ActivityExternalTPV_.this.closeClicked();
                    }
                });
            }
        }
        // Runs after every view field and the close listener are in place.
        init();
    }

    private void injectExtras_() {
        Bundle extras_ = this.getIntent().getExtras();
        if (extras_!= null) {
            // Each key is copied only when present, so a missing extra leaves that field
            // unchanged.
            if (extras_.containsKey(HTML_EXTRA)) {
                this.html = extras_.getString(HTML_EXTRA);
            }
            if (extras_.containsKey(ORDER_ID_EXTRA)) {
                this.order_id = extras_.getString(ORDER_ID_EXTRA);
            }
            if (extras_.containsKey(EVENT_ID_EXTRA)) {
                this.eventId = extras_.getString(EVENT_ID_EXTRA);
            }
        }
    }

    @Override
    public void setIntent(Intent newIntent) {
        super.setIntent(newIntent);
        // Re-reads all three extras from the newly set Intent.
        injectExtras_();
    }

    public static class IntentBuilder_
        extends ActivityIntentBuilder<ActivityExternalTPV_.IntentBuilder_>
    {

        private Fragment fragmentSupport_;

        public IntentBuilder_(Context context) {
            super(context, ActivityExternalTPV_.class);
        }

        public IntentBuilder_(Fragment fragment) {
            super(fragment.getActivity(), ActivityExternalTPV_.class);
            fragmentSupport_ = fragment;
        }

        @Override
        public PostActivityStarter startForResult(int requestCode) {
            // A fragment launch sends the result to the fragment. An Activity context uses
            // ActivityCompat with the builder's options. Any other Context only starts the
            // activity, so no result returns for requestCode.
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

        public ActivityExternalTPV_.IntentBuilder_ html(String html) {
            // The HTML travels as a plain String extra, so a large page counts against the size
            // limit for data passed in an Intent.
            return ((ActivityExternalTPV_.IntentBuilder_) super.extra(HTML_EXTRA, html));
        }

        public ActivityExternalTPV_.IntentBuilder_ order_id(String order_id) {
            return ((ActivityExternalTPV_.IntentBuilder_) super.extra(ORDER_ID_EXTRA, order_id));
        }

        public ActivityExternalTPV_.IntentBuilder_ eventId(String eventId) {
            return ((ActivityExternalTPV_.IntentBuilder_) super.extra(EVENT_ID_EXTRA, eventId));
        }

    }

}
