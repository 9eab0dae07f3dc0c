/*
 * Shows the location-permission screen. onCreate first copies the askPermissionAsAlways extra from
 * the launching Intent and registers this activity with its own OnViewChangedNotifier. It then
 * lets the base class create itself and inflates the layout, which fires onViewChanged to bind the
 * two containers and the privacy text, wire the back and request buttons, and finally call init().
 * The order of steps in onCreate matters because view binding depends on that registration.
 * Callers build and launch the Intent through IntentBuilder_, whose askPermissionAsAlways setter
 * writes the same key that injectExtras_ reads back.
 */
package com.allefen.view_virtual.view;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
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

public final class ActivityGeoPermissions_
    extends ActivityGeoPermissions
    implements BeanHolder, HasViews, OnViewChangedListener
{

    /**
     * Key shared by the writer (IntentBuilder_.askPermissionAsAlways) and the reader
     * (injectExtras_); changing it on one side only would leave the field at its default.
     */
    public static final String ASK_PERMISSION_AS_ALWAYS_EXTRA = "askPermissionAsAlways";
    /**
     * Owned by this activity; every setContentView override notifies it so onViewChanged runs
     * after each inflation.
     */
    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();
    private final Map<Class<?>, Object> beans_ = new HashMap<>();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Installs this activity's notifier as the current one so the registration in init_ lands
        // on it; the previous notifier is kept and put back after super.onCreate.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        init_(savedInstanceState);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
        // Inflating here still reaches onViewChanged even though the previous notifier was
        // restored, because setContentView notifies onViewChangedNotifier_ directly.
        setContentView(R.layout.vv_activity_geo_permissions);
    }

    @Override
    public <T extends View> T internalFindViewById(int id) {
        // Unchecked cast: asking for the wrong view type fails with ClassCastException where the
        // caller assigns the result, and an id absent from the layout yields null.
        return ((T) findViewById(id));
    }

    private void init_(Bundle savedInstanceState) {
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        // Runs before super.onCreate, so the base class already sees askPermissionAsAlways set
        // from the Intent.
        injectExtras_();
    }

    @Override
    public void setContentView(int layoutResID) {
        // Each of the three setContentView variants notifies after inflating, so replacing the
        // content view rebinds the fields and calls init() again.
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

    public static ActivityGeoPermissions_.IntentBuilder_ intent(Context context) {
        return new ActivityGeoPermissions_.IntentBuilder_(context);
    }

    public static ActivityGeoPermissions_.IntentBuilder_ intent(Fragment fragment) {
        return new ActivityGeoPermissions_.IntentBuilder_(fragment);
    }

    @Override
    public<T> T getBean(Class<T> beanInterfaceClass) {
        // Returns null when no bean was put for that class.
        return ((T) beans_.get(beanInterfaceClass));
    }

    @Override
    public<T> void putBean(Class<T> beanInterfaceClass, T beanInstance) {
        // A second put for the same class replaces the earlier instance.
        beans_.put(beanInterfaceClass, beanInstance);
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        // These fields stay null if the layout lacks the ids; only the two click targets are
        // null-checked before use.
        layoutPermissions = hasViews.internalFindViewById(R.id.layoutPermissions);
        layoutGPSDisabled = hasViews.internalFindViewById(R.id.layoutGPSDisabled);
        textViewPrivacy = ((TextView) hasViews.internalFindViewById(R.id.textViewPrivacy));
        View view_back = hasViews.internalFindViewById(R.id.back);
        View view_buttonRequest = hasViews.internalFindViewById(R.id.buttonRequest);
        if (view_back!= null) {
            view_back.setOnClickListener(new View.OnClickListener() {


                @Override
                public void onClick(View view) {
                    ActivityGeoPermissions_.this.backClicked();
                }
            });
        }
        if (view_buttonRequest!= null) {
            view_buttonRequest.setOnClickListener(new View.OnClickListener() {


                @Override
                public void onClick(View view) {
                    ActivityGeoPermissions_.this.buttonRequestClicked();
                }
            });
        }
        // Called last so init() sees every bound field and attached listener.
        init();
    }

    private void injectExtras_() {
        Bundle extras_ = getIntent().getExtras();
        if (extras_!= null) {
            // The field is overwritten only when the key is present, so an Intent without it
            // leaves the current value unchanged.
            if (extras_.containsKey(ASK_PERMISSION_AS_ALWAYS_EXTRA)) {
                askPermissionAsAlways = extras_.getBoolean(ASK_PERMISSION_AS_ALWAYS_EXTRA);
            }
        }
    }

    @Override
    public void setIntent(Intent newIntent) {
        super.setIntent(newIntent);
        // Re-reads extras so the field follows a replaced Intent; views are not rebound by this
        // call.
        injectExtras_();
    }

    public static class IntentBuilder_
        extends ActivityIntentBuilder<ActivityGeoPermissions_.IntentBuilder_>
    {

        private Fragment fragmentSupport_;

        public IntentBuilder_(Context context) {
            super(context, ActivityGeoPermissions_.class);
        }

        public IntentBuilder_(Fragment fragment) {
            // The fragment must be attached, since its activity supplies the context for the
            // Intent.
            super(fragment.getActivity(), ActivityGeoPermissions_.class);
            fragmentSupport_ = fragment;
        }

        @Override
        public PostActivityStarter startForResult(int requestCode) {
            // Launching through the fragment sends the result back to that fragment's
            // onActivityResult rather than the activity's.
            if (fragmentSupport_!= null) {
                fragmentSupport_.startActivityForResult(intent, requestCode);
            } else {
                if (context instanceof Activity) {
                    // lastOptions carries any activity options set on the builder before
                    // launching.
                    ActivityCompat.startActivityForResult(((Activity) context), intent, requestCode, lastOptions);
                } else {
                    // A non-Activity context cannot receive a result, so requestCode is dropped
                    // and a plain start is used.
                    context.startActivity(intent);
                }
            }
            return new PostActivityStarter(context);
        }

        public ActivityGeoPermissions_.IntentBuilder_ askPermissionAsAlways(boolean askPermissionAsAlways) {
            // Writes the flag under the key injectExtras_ reads and returns the builder for
            // chaining.
            return super.extra(ASK_PERMISSION_AS_ALWAYS_EXTRA, askPermissionAsAlways);
        }

    }

}
