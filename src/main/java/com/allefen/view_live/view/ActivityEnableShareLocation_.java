/*
 * Subclass that wires up the permission screen: it reads the takePhoto extra, sets the layout,
 * binds the close and enable-location views to their click methods, then runs init. onCreate swaps
 * in this activity's notifier so that registering the listener targets it. Every setContentView
 * overload then fires onViewChanged, where binding and init happen. IntentBuilder_ starts the
 * screen for a result from an activity or a support fragment.
 */
package com.allefen.view_live.view;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;

import androidx.core.app.ActivityCompat;
import androidx.fragment.app.Fragment;

import com.allefen.view_live.R;

import java.util.HashMap;
import java.util.Map;

import org.androidannotations.api.bean.BeanHolder;
import org.androidannotations.api.builder.ActivityIntentBuilder;
import org.androidannotations.api.builder.PostActivityStarter;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

@SuppressWarnings({
    "unchecked",
    "deprecation"
})
public final class ActivityEnableShareLocation_
    extends ActivityEnableShareLocation
    implements BeanHolder, HasViews, OnViewChangedListener
{

    // Extra key read into takePhoto; callers must put the value under this exact name.
    public static final String TAKE_PHOTO_EXTRA = "takePhoto";
    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();
    // Bean store for this activity, keyed by class; getBean returns null for a class that was
    // never put.
    private final Map<Class<?> , Object> beans_ = new HashMap<Class<?> , Object>();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // replaceNotifier returns the notifier in force so it can be put back after
        // super.onCreate. The listener registered in init_ lands on this activity's notifier,
        // which setContentView later notifies.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        init_(savedInstanceState);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
        // The layout is set after the notifier is restored, so onViewChanged, and with it init and
        // the early permission check, run here. A permission already held finishes the activity at
        // once.
        setContentView(R.layout.vl_activity_enable_share_location);
    }

    @Override
    public<T extends View> T internalFindViewById(int id) {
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

    public static ActivityEnableShareLocation_.IntentBuilder_ intent(Context context) {
        return new ActivityEnableShareLocation_.IntentBuilder_(context);
    }

    public static ActivityEnableShareLocation_.IntentBuilder_ intent(Fragment supportFragment) {
        return new ActivityEnableShareLocation_.IntentBuilder_(supportFragment);
    }

    @Override
    public<T >T getBean(Class<T> clazz) {
        return ((T) beans_.get(clazz));
    }

    @Override
    public<T >void putBean(Class<T> clazz, T bean) {
        beans_.put(clazz, bean);
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        {
            // A missing view is skipped rather than failing, so a layout without the close id
            // simply has no close action.
            View view = hasViews.internalFindViewById(R.id.close);
            if (view!= null) {
                view.setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View view) {
                        ActivityEnableShareLocation_.this.closeClicked();
                    }

                }
                );
            }
        }
        {
            View view = hasViews.internalFindViewById(R.id.enable_location);
            if (view!= null) {
                view.setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View view) {
                        ActivityEnableShareLocation_.this.enableLocationClicked();
                    }

                }
                );
            }
        }
        // init runs only after both listeners are attached, and it runs again whenever
        // setContentView is called once more.
        init();
    }

    private void injectExtras_() {
        Bundle extras_ = getIntent().getExtras();
        if (extras_!= null) {
            // takePhoto keeps its previous value when the key is absent or the intent has no
            // extras at all.
            if (extras_.containsKey(TAKE_PHOTO_EXTRA)) {
                this.takePhoto = extras_.getBoolean(TAKE_PHOTO_EXTRA);
            }
        }
    }

    @Override
    public void setIntent(Intent newIntent) {
        // Replacing the intent re-reads the extras, so takePhoto follows the newest intent.
        super.setIntent(newIntent);
        injectExtras_();
    }

    public static class IntentBuilder_
        extends ActivityIntentBuilder<ActivityEnableShareLocation_.IntentBuilder_>
    {

        private Fragment fragmentSupport_;

        public IntentBuilder_(Context context) {
            super(context, ActivityEnableShareLocation_.class);
        }

        public IntentBuilder_(Fragment fragment) {
            super(fragment.getActivity(), ActivityEnableShareLocation_.class);
            fragmentSupport_ = fragment;
        }

        @Override
        public PostActivityStarter startForResult(int requestCode) {
            // With no fragment, a non-activity context cannot receive a result, so the intent is
            // started plainly and the request code is dropped.
            if (fragmentSupport_ == null) {
                if (context instanceof Activity) {
                    ActivityCompat.startActivityForResult(((Activity) context), intent, requestCode, lastOptions);
                } else {
                    context.startActivity(intent);
                }
            } else {
                // Started from a fragment, the result is delivered to that fragment's
                // onActivityResult.
                fragmentSupport_.startActivityForResult(intent, requestCode);
            }
            return new PostActivityStarter(context);
        }
    }
}
