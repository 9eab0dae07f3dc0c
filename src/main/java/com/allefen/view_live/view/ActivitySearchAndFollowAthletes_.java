/*
 * Subclass that prepares the search-and-follow screen: it reads two boolean extras, sets the
 * layout, looks up the search bar, text field, list, progress and empty-state views into the
 * parent's fields, binds clear and close, and then calls init. onCreate installs this activity's
 * notifier while super.onCreate runs, so the listener registered in init_ is attached to it. Each
 * setContentView overload then fires onViewChanged. onActivityResult routes two request codes to
 * the parent's handlers, and IntentBuilder_ launches the screen from an activity or a support
 * fragment.
 */
package com.allefen.view_live.view;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.core.app.ActivityCompat;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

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
public final class ActivitySearchAndFollowAthletes_
    extends ActivitySearchAndFollowAthletes
    implements BeanHolder, HasViews, OnViewChangedListener
{

    // Extra key for the finishActivity flag. The value is read with getBoolean, so a value stored
    // with another type reads as false.
    public static final String FINISH_ACTIVITY_EXTRA = "finishActivity";
    // Extra key for fromFollowing, read the same way.
    public static final String FROM_FOLLOWING_EXTRA = "fromFollowing";
    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();
    private final Map<Class<?> , Object> beans_ = new HashMap<Class<?> , Object>();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // The previous notifier is saved and restored after super.onCreate, so registration during
        // init_ goes only to this activity's notifier.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        init_(savedInstanceState);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
        // Setting the layout after the notifier is restored triggers onViewChanged, so by the end
        // of onCreate the views are bound and init has run.
        setContentView(R.layout.vl_activity_search_follow);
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

    public static ActivitySearchAndFollowAthletes_.IntentBuilder_ intent(Context context) {
        return new ActivitySearchAndFollowAthletes_.IntentBuilder_(context);
    }

    public static ActivitySearchAndFollowAthletes_.IntentBuilder_ intent(Fragment supportFragment) {
        return new ActivitySearchAndFollowAthletes_.IntentBuilder_(supportFragment);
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
        // Each lookup is a plain cast: a view absent from the layout leaves its field null, and a
        // view of another type throws ClassCastException.
        this.layoutContent = ((LinearLayout) hasViews.internalFindViewById(R.id.layoutContent));
        this.layoutSearchbar = ((FrameLayout) hasViews.internalFindViewById(R.id.layoutSearchbar));
        this.searchText = ((EditText) hasViews.internalFindViewById(R.id.searchText));
        this.clear = ((ImageView) hasViews.internalFindViewById(R.id.clear));
        this.suggestionText = ((TextView) hasViews.internalFindViewById(R.id.suggestionText));
        this.progressBar = ((ProgressBar) hasViews.internalFindViewById(R.id.progressBar));
        this.listviewFollow = ((RecyclerView) hasViews.internalFindViewById(R.id.listviewFollow));
        this.list_empty = ((LinearLayout) hasViews.internalFindViewById(R.id.list_empty));
        this.close = ((ImageView) hasViews.internalFindViewById(R.id.close));
        {
            // Unlike the field lookups, listener binding handles a missing view by skipping it.
            View view = hasViews.internalFindViewById(R.id.clear);
            if (view!= null) {
                view.setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View view) {
                        ActivitySearchAndFollowAthletes_.this.clearClicked();
                    }

                }
                );
            }
        }
        {
            View view = hasViews.internalFindViewById(R.id.close);
            if (view!= null) {
                view.setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View view) {
                        ActivitySearchAndFollowAthletes_.this.closeClicked();
                    }

                }
                );
            }
        }
        // init runs last, after every field above is set and both click listeners are in place, so
        // it may rely on them.
        init();
    }

    private void injectExtras_() {
        Bundle extras_ = getIntent().getExtras();
        if (extras_!= null) {
            // Each flag keeps its current value when its key is missing, and both stay unchanged
            // when the intent has no extras.
            if (extras_.containsKey(FINISH_ACTIVITY_EXTRA)) {
                this.finishActivity = extras_.getBoolean(FINISH_ACTIVITY_EXTRA);
            }
            if (extras_.containsKey(FROM_FOLLOWING_EXTRA)) {
                this.fromFollowing = extras_.getBoolean(FROM_FOLLOWING_EXTRA);
            }
        }
    }

    @Override
    public void setIntent(Intent newIntent) {
        // A new intent re-reads both flags and overwrites only those whose keys it carries.
        super.setIntent(newIntent);
        injectExtras_();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // super runs first so fragments still receive their results, then the request code picks
        // the parent's handler.
        switch (requestCode) {
            case 135:
                // Code 135 passes only the result code and drops the returned intent.
                ActivitySearchAndFollowAthletes_.this.onRequestCodeActionBinding(resultCode);
                break;
            case 164:
                // Code 164 also passes the returned intent, which may be null.
                ActivitySearchAndFollowAthletes_.this.onRequestActionBindingDetail(resultCode, data);
                break;
            // Any other code gets nothing beyond what super already did.
            default:
                break;
        }
    }

    public static class IntentBuilder_
        extends ActivityIntentBuilder<ActivitySearchAndFollowAthletes_.IntentBuilder_>
    {

        private Fragment fragmentSupport_;

        public IntentBuilder_(Context context) {
            super(context, ActivitySearchAndFollowAthletes_.class);
        }

        public IntentBuilder_(Fragment fragment) {
            super(fragment.getActivity(), ActivitySearchAndFollowAthletes_.class);
            fragmentSupport_ = fragment;
        }

        @Override
        public PostActivityStarter startForResult(int requestCode) {
            if (fragmentSupport_ == null) {
                if (context instanceof Activity) {
                    // lastOptions carries any launch options set on the builder.
                    ActivityCompat.startActivityForResult(((Activity) context), intent, requestCode, lastOptions);
                } else {
                    // A non-activity context cannot receive a result, so the screen starts without
                    // one and the request code is lost.
                    context.startActivity(intent);
                }
            } else {
                // With a fragment, the result goes to that fragment rather than to the host
                // activity.
                fragmentSupport_.startActivityForResult(intent, requestCode);
            }
            return new PostActivityStarter(context);
        }
    }
}
