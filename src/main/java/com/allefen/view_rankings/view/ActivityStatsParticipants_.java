/*
 * Extends ActivityStatsParticipants with the same AndroidAnnotations wiring: the event extra, view
 * lookup including the pie chart, close and selection clicks, a bean map, and UI-thread dispatch
 * for five display methods. Its onCreate swaps in its own notifier around init_ and the parent
 * onCreate, then sets vr_activity_stats_participants. That call drives onViewChanged to bind every
 * view and finally call init. IntentBuilder_ starts the activity with an event extra, from either
 * a context or a fragment.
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
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.ScrollView;
import android.widget.TextView;
import androidx.core.app.ActivityCompat;
import androidx.fragment.app.Fragment;
import com.allefen.core_sportmaniacs.model.ranking.Summary;
import com.allefen.view_rankings.R;
import com.allefen.view_rankings.widget.PieView;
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

public final class ActivityStatsParticipants_
    extends ActivityStatsParticipants
    implements BeanHolder, HasViews, OnViewChangedListener
{

    /**
     * Matches the literal "event" key the builder writes, so the extra read back is the one the
     * builder stored.
     */
    public final static String EVENT_EXTRA = "event";
    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();
    /**
     * Class-keyed beans; getBean returns null for an unknown class and casts without a check.
     */
    private final Map<Class<?>, Object> beans_ = new HashMap<Class<?>, java.lang.Object>();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // The own notifier must be current while init_ registers this activity, and the previous
        // notifier is put back once the parent onCreate has run.
        final OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        // Reads event before the parent onCreate, which can therefore already use it.
        init_(savedInstanceState);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
        // Setting the layout notifies this activity, so onViewChanged binds the views and calls
        // init after onCreate's other steps.
        setContentView(R.layout.vr_activity_stats_participants);
    }

    @Override
    public <T extends View> T internalFindViewById(int id) {
        // Returns null for an id the current layout lacks, which the click-binding blocks check
        // for.
        return findViewById(id);
    }

    private void init_(Bundle savedInstanceState) {
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        injectExtras_();
    }

    @Override
    public void setContentView(int layoutResID) {
        super.setContentView(layoutResID);
        // Each content change notifies again, so views are looked up afresh and init runs again.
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

    public static ActivityStatsParticipants_.IntentBuilder_ intent(Context context) {
        return new ActivityStatsParticipants_.IntentBuilder_(context);
    }

    public static ActivityStatsParticipants_.IntentBuilder_ intent(Fragment supportFragment) {
        return new ActivityStatsParticipants_.IntentBuilder_(supportFragment);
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
        // Plain lookups with casts; a view of a different type than its field throws
        // ClassCastException.
        scrollView = ((ScrollView) hasViews.internalFindViewById(R.id.scrollView));
        toolbar_bg = hasViews.internalFindViewById(R.id.toolbar_bg);
        close = ((FrameLayout) hasViews.internalFindViewById(R.id.close));
        textViewSelection = ((TextView) hasViews.internalFindViewById(R.id.textViewSelection));
        imageViewPreview = ((ImageView) hasViews.internalFindViewById(R.id.imageViewPreview));
        progressBar = ((ProgressBar) hasViews.internalFindViewById(R.id.progressBar));
        pieView = ((PieView) hasViews.internalFindViewById(R.id.pieView));
        linearLayoutTwo = ((LinearLayout) hasViews.internalFindViewById(R.id.linearLayoutTwo));
        textViewTwoFirstCaption = ((TextView) hasViews.internalFindViewById(R.id.textViewTwoFirstCaption));
        textViewTwoFirstValue = ((TextView) hasViews.internalFindViewById(R.id.textViewTwoFirstValue));
        textViewTwoSecondCaption = ((TextView) hasViews.internalFindViewById(R.id.textViewTwoSecondCaption));
        textViewTwoSecondValue = ((TextView) hasViews.internalFindViewById(R.id.textViewTwoSecondValue));
        linearLayoutData = ((LinearLayout) hasViews.internalFindViewById(R.id.linearLayoutData));
        viewSeparator = hasViews.internalFindViewById(R.id.viewSeparator);
        {
            View view = hasViews.internalFindViewById(R.id.close);
            // Binding is skipped when the layout has no close view.
            if (view!= null) {
                view.setOnClickListener(new View.OnClickListener() {


                    @Override
                    public void onClick(View view) {
                        ActivityStatsParticipants_.this.closeClicked();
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
                        ActivityStatsParticipants_.this.textViewSelectionClicked();
                    }

                });
            }
        }
        // init comes after all lookups and listeners so it can use them.
        init();
    }

    private void injectExtras_() {
        // Without extras, or without the event key, event keeps its previous value.
        Bundle extras_ = getIntent().getExtras();
        if (extras_!= null) {
            if (extras_.containsKey(EVENT_EXTRA)) {
                event = extras_.getString(EVENT_EXTRA);
            }
        }
    }

    @Override
    public void setIntent(Intent newIntent) {
        // Re-reading on setIntent lets a new intent replace event when it carries one.
        super.setIntent(newIntent);
        injectExtras_();
    }

    @Override
    protected void setTextViewSelection(final Summary summary) {
        // Each display override passes its arguments unchanged to the parent method through
        // UiThreadExecutor, with an empty id and no delay, so the view work happens on the main
        // thread.
        UiThreadExecutor.runTask("", new Runnable() {


            @Override
            public void run() {
                ActivityStatsParticipants_.super.setTextViewSelection(summary);
            }

        }
        , 0);
    }

    @Override
    protected void showError(final int id, final boolean closeActivity) {
        UiThreadExecutor.runTask("", new Runnable() {


            @Override
            public void run() {
                ActivityStatsParticipants_.super.showError(id, closeActivity);
            }

        }
        , 0);
    }

    /**
     * The animatePieView flag is forwarded as given.
     */
    @Override
    protected void populateData(final Summary response, final boolean animatePieView) {
        UiThreadExecutor.runTask("", new Runnable() {


            @Override
            public void run() {
                ActivityStatsParticipants_.super.populateData(response, animatePieView);
            }

        }
        , 0);
    }

    @Override
    protected void showSelectionList(final List<Summary> data) {
        UiThreadExecutor.runTask("", new Runnable() {


            @Override
            public void run() {
                ActivityStatsParticipants_.super.showSelectionList(data);
            }

        }
        , 0);
    }

    @Override
    protected void hideProgressBar() {
        UiThreadExecutor.runTask("", new Runnable() {


            @Override
            public void run() {
                ActivityStatsParticipants_.super.hideProgressBar();
            }

        }
        , 0);
    }

    /**
     * Built from a context, or from a fragment whose activity serves as the context.
     */
    public static class IntentBuilder_
        extends ActivityIntentBuilder<ActivityStatsParticipants_.IntentBuilder_>
    {

        private Fragment fragmentSupport_;

        public IntentBuilder_(Context context) {
            super(context, ActivityStatsParticipants_.class);
        }

        public IntentBuilder_(Fragment fragment) {
            super(fragment.getActivity(), ActivityStatsParticipants_.class);
            fragmentSupport_ = fragment;
        }

        @Override
        public PostActivityStarter startForResult(int requestCode) {
            // Results go to the fragment when there is one, else to an activity context with any
            // options. A non-activity context starts without a result, losing the request code.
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
         * Writes under the same "event" key that injectExtras_ reads.
         */
        public ActivityStatsParticipants_.IntentBuilder_ event(String event) {
            return super.extra("event", event);
        }

    }

}
