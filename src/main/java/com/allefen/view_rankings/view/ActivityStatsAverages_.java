/*
 * Extends ActivityStatsAverages with AndroidAnnotations wiring: intent extras, view lookup, click
 * listeners, a bean map, and UI-thread dispatch for six display methods. onCreate makes its own
 * notifier current while init_ registers this activity and reads the extras, then runs the parent
 * onCreate, restores the previous notifier and sets the layout. Setting the content fires
 * onViewChanged, which looks up the views, binds the close and selection clicks and ends by
 * calling init. IntentBuilder_ builds the start intent carrying the event and raceSlug extras.
 */
package com.allefen.view_rankings.view;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;
import androidx.core.app.ActivityCompat;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;
import com.allefen.core_sportmaniacs.model.athlete.Club;
import com.allefen.core_sportmaniacs.model.ranking.Summary;
import com.allefen.view_rankings.R;
import java.util.List;
import java.util.HashMap;
import java.util.Map;
import org.androidannotations.api.UiThreadExecutor;
import org.androidannotations.api.bean.BeanHolder;
import org.androidannotations.api.builder.ActivityIntentBuilder;
import org.androidannotations.api.builder.PostActivityStarter;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class ActivityStatsAverages_
    extends ActivityStatsAverages
    implements BeanHolder, HasViews, OnViewChangedListener
{

    /**
     * These keys match the literal strings IntentBuilder_ writes, so injectExtras_ reads exactly
     * what the builder stored.
     */
    public final static String EVENT_EXTRA = "event";
    public final static String RACE_SLUG_EXTRA = "raceSlug";
    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();
    /**
     * Keyed by class; getBean returns null for a class never put, and its unchecked cast trusts
     * that putBean stored a matching type.
     */
    private final Map<Class<?>, Object> beans_ = new HashMap<Class<?>, java.lang.Object>();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Making this notifier current lets registerOnViewChangedListener in init_ attach to it.
        // The previous one is restored after the parent onCreate so other components keep their
        // own.
        final OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        // Extras are injected first, so event and raceSlug are already set when the parent
        // onCreate runs.
        init_(savedInstanceState);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
        // This call notifies the listener registered above, which leads to onViewChanged and then
        // init, so init runs with views bound and extras read.
        setContentView(R.layout.activity_stats_averages);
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
        // Every setContentView variant notifies, so replacing the content later rebinds the views
        // and calls init again.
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

    public static ActivityStatsAverages_.IntentBuilder_ intent(Context context) {
        return new ActivityStatsAverages_.IntentBuilder_(context);
    }

    public static ActivityStatsAverages_.IntentBuilder_ intent(Fragment supportFragment) {
        return new ActivityStatsAverages_.IntentBuilder_(supportFragment);
    }

    @SuppressWarnings("unchecked")
    @Override
    public<T extends java.lang.Object> T getBean(Class<T> beanClass) {
        return ((T) beans_.get(beanClass));
    }

    @Override
    public <T extends java.lang.Object> void putBean(Class<T> beanClass, T bean) {
        beans_.put(beanClass, bean);
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        // Each lookup is cast to the type the layout is expected to hold; an id of another type
        // throws ClassCastException.
        close = ((FrameLayout) hasViews.internalFindViewById(R.id.close));
        textViewSelection = ((TextView) hasViews.internalFindViewById(R.id.textViewSelection));
        progressBar = ((ProgressBar) hasViews.internalFindViewById(R.id.progressBar));
        recyclerViewData = ((RecyclerView) hasViews.internalFindViewById(R.id.recyclerViewData));
        imageViewPreview = ((ImageView) hasViews.internalFindViewById(R.id.imageViewPreview));
        {
            View view = hasViews.internalFindViewById(R.id.close);
            // A layout without this id simply gets no listener.
            if (view!= null) {
                view.setOnClickListener(new View.OnClickListener() {


                    @Override
                    public void onClick(View view) {
                        ActivityStatsAverages_.this.closeClicked();
                    }

                });
            }
        }
        {
            View view = hasViews.internalFindViewById(R.id.textViewSelection);
            if (view!= null) {
                view.setOnClickListener(new View.OnClickListener() {


                    @Override
                    public void onClick(View view) {
                        ActivityStatsAverages_.this.textViewSelectionClicked();
                    }

                });
            }
        }
        // Called last so init sees every view and listener in place.
        init();
    }

    private void injectExtras_() {
        // Keys missing from the extras leave the fields as they were, null on first creation.
        Bundle extras_ = getIntent().getExtras();
        if (extras_!= null) {
            if (extras_.containsKey(EVENT_EXTRA)) {
                event = extras_.getString(EVENT_EXTRA);
            }
            if (extras_.containsKey(RACE_SLUG_EXTRA)) {
                raceSlug = extras_.getString(RACE_SLUG_EXTRA);
            }
        }
    }

    @Override
    public void setIntent(Intent newIntent) {
        // A new intent is read again, overwriting event and raceSlug only where its extras carry
        // them.
        super.setIntent(newIntent);
        injectExtras_();
    }

    @Override
    protected void openClub(final Club club) {
        // Hands the parent method to UiThreadExecutor with an empty id and no delay, so it runs on
        // the main thread; the other overrides below do the same for their parent methods.
        UiThreadExecutor.runTask("", new Runnable() {


            @Override
            public void run() {
                ActivityStatsAverages_.super.openClub(club);
            }

        }
        , 0);
    }

    @Override
    protected void showError(final int error, final boolean loading) {
        UiThreadExecutor.runTask("", new Runnable() {


            @Override
            public void run() {
                ActivityStatsAverages_.super.showError(error, loading);
            }

        }
        , 0);
    }

    @Override
    protected void setTextViewSelection(final Summary entity) {
        UiThreadExecutor.runTask("", new Runnable() {


            @Override
            public void run() {
                ActivityStatsAverages_.super.setTextViewSelection(entity);
            }

        }
        , 0);
    }

    @Override
    protected void hideProgressBar() {
        UiThreadExecutor.runTask("", new Runnable() {


            @Override
            public void run() {
                ActivityStatsAverages_.super.hideProgressBar();
            }

        }
        , 0);
    }

    @Override
    protected void populateData(final Summary summary) {
        UiThreadExecutor.runTask("", new Runnable() {


            @Override
            public void run() {
                ActivityStatsAverages_.super.populateData(summary);
            }

        }
        , 0);
    }

    @Override
    protected void showSelectionList(final List<Summary> elements) {
        UiThreadExecutor.runTask("", new Runnable() {


            @Override
            public void run() {
                ActivityStatsAverages_.super.showSelectionList(elements);
            }

        }
        , 0);
    }

    /**
     * Built from a context, or from a fragment whose activity becomes the context.
     */
    public static class IntentBuilder_
        extends ActivityIntentBuilder<ActivityStatsAverages_.IntentBuilder_>
    {

        private Fragment fragmentSupport_;

        public IntentBuilder_(Context context) {
            super(context, ActivityStatsAverages_.class);
        }

        public IntentBuilder_(Fragment fragment) {
            super(fragment.getActivity(), ActivityStatsAverages_.class);
            fragmentSupport_ = fragment;
        }

        @Override
        public PostActivityStarter startForResult(int requestCode) {
            // A fragment receives the result itself. An activity context starts for result with
            // any options set, and any other context starts plainly, dropping the request code.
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

        public ActivityStatsAverages_.IntentBuilder_ event(String event) {
            // Same literal keys as EVENT_EXTRA and RACE_SLUG_EXTRA.
            return super.extra("event", event);
        }

        public ActivityStatsAverages_.IntentBuilder_ raceSlug(String raceSlug) {
            return super.extra("raceSlug", raceSlug);
        }

    }

}
