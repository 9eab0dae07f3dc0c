/*
 * Wires SearchAndFollowActivity to its layout through the AndroidAnnotations runtime. onCreate
 * reads the race slug extra and sets the layout. The resulting view callback binds the list, the
 * search field, the switch and the other views, hooks up the close and clear buttons, and then
 * calls init. onActivityResult forwards binding-screen results to the parent's handlers by request
 * code, and IntentBuilder_ starts the screen with the slug in the intent.
 */
package com.allefen.view_rankings.view;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;
import androidx.core.app.ActivityCompat;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;
import com.allefen.view_commons.view.widget.SwitchMultiButton;
import com.allefen.view_rankings.R;
import java.util.HashMap;
import java.util.Map;
import org.androidannotations.api.bean.BeanHolder;
import org.androidannotations.api.builder.ActivityIntentBuilder;
import org.androidannotations.api.builder.PostActivityStarter;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class SearchAndFollowActivity_
    extends SearchAndFollowActivity
    implements BeanHolder, HasViews, OnViewChangedListener
{

    /**
     * Intent key for the race slug; the builder's raceSlug method writes the same text.
     */
    public final static String RACE_SLUG_EXTRA = "raceSlug";
    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();
    private final Map<Class<?>, Object> beans_ = new HashMap<Class<?>, java.lang.Object>();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Temporarily makes this activity's notifier current, so listeners registered during
        // super.onCreate attach to it; the previous notifier is put back right after.
        final OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        // The slug is read before super.onCreate, so it is set before any view code runs.
        init_(savedInstanceState);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
        // Setting the layout goes through the overridden setContentView, which notifies
        // onViewChanged; views are bound and init runs at this point.
        setContentView(R.layout.vr_activity_search_and_follow);
    }

    @Override
    public <T extends View> T internalFindViewById(int id) {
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

    public static SearchAndFollowActivity_.IntentBuilder_ intent(Context context) {
        return new SearchAndFollowActivity_.IntentBuilder_(context);
    }

    public static SearchAndFollowActivity_.IntentBuilder_ intent(Fragment supportFragment) {
        return new SearchAndFollowActivity_.IntentBuilder_(supportFragment);
    }

    @SuppressWarnings("unchecked")
    @Override
    public<T extends java.lang.Object> T getBean(Class<T> beanClass) {
        // Returns null for a class that was never put.
        return ((T) beans_.get(beanClass));
    }

    @Override
    public <T extends java.lang.Object> void putBean(Class<T> beanClass, T bean) {
        beans_.put(beanClass, bean);
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        // Each field takes the view the layout holds for that id, or null if the id is absent; a
        // cast throws if an id names a different view type.
        listviewFollow = ((RecyclerView) hasViews.internalFindViewById(R.id.listview_follow));
        list_empty = ((LinearLayout) hasViews.internalFindViewById(R.id.list_empty));
        clear = ((ImageView) hasViews.internalFindViewById(R.id.clear));
        close = ((ImageView) hasViews.internalFindViewById(R.id.close));
        searchText = ((EditText) hasViews.internalFindViewById(R.id.search_text));
        progressBar = ((ProgressBar) hasViews.internalFindViewById(R.id.progress_bar));
        suggestionText = ((TextView) hasViews.internalFindViewById(R.id.searching_for_athletes));
        switchButton = ((SwitchMultiButton) hasViews.internalFindViewById(R.id.switch_follow_btn));
        {
            // close is looked up again here for its click handler; a null view leaves the button
            // without one.
            View view = hasViews.internalFindViewById(R.id.close);
            if (view!= null) {
                view.setOnClickListener(new View.OnClickListener() {


                    @Override
                    public void onClick(View view) {
                        SearchAndFollowActivity_.this.closeClicked();
                    }

                });
            }
        }
        {
            View view = hasViews.internalFindViewById(R.id.clear);
            if (view!= null) {
                view.setOnClickListener(new View.OnClickListener() {


                    @Override
                    public void onClick(View view) {
                        SearchAndFollowActivity_.this.clearClicked();
                    }

                });
            }
        }
        // Runs last, once every view field is set.
        init();
    }

    private void injectExtras_() {
        Bundle extras_ = getIntent().getExtras();
        if (extras_!= null) {
            // Without extras or without the key, raceSlug keeps its previous value.
            if (extras_.containsKey(RACE_SLUG_EXTRA)) {
                raceSlug = extras_.getString(RACE_SLUG_EXTRA);
            }
        }
    }

    @Override
    public void setIntent(Intent newIntent) {
        // Re-reads the slug whenever the intent is replaced.
        super.setIntent(newIntent);
        injectExtras_();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Super runs first. Request code 15 then goes to onRequestActionBinding and 175 to
        // onRequestActionBindingDetail; other codes are not handled here.
        super.onActivityResult(requestCode, resultCode, data);
        switch (requestCode) {
            case 15:
                onRequestActionBinding(resultCode, data);
                break;
            case 175:
                onRequestActionBindingDetail(resultCode, data);
                break;
        }
    }

    public static class IntentBuilder_
        extends ActivityIntentBuilder<SearchAndFollowActivity_.IntentBuilder_>
    {

        private Fragment fragmentSupport_;

        public IntentBuilder_(Context context) {
            super(context, SearchAndFollowActivity_.class);
        }

        public IntentBuilder_(Fragment fragment) {
            super(fragment.getActivity(), SearchAndFollowActivity_.class);
            fragmentSupport_ = fragment;
        }

        @Override
        public PostActivityStarter startForResult(int requestCode) {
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

        /**
         * Puts the slug under the same key that injectExtras_ reads.
         */
        public SearchAndFollowActivity_.IntentBuilder_ raceSlug(String raceSlug) {
            return super.extra("raceSlug", raceSlug);
        }

    }

}
