/*
 * Binds the results-filter screen's layout to the fields and click handlers of
 * ActivityResultsFilter, restores its ResultsFilter from the launching Intent and posts two of its
 * methods to the main thread. onCreate installs its own notifier and reads the extra before the
 * superclass runs, then sets the layout. Each setContentView overload fires the notifier, which
 * calls onViewChanged to find views, attach listeners and finally call init. IntentBuilder_ builds
 * launch intents carrying the filter under the key injectExtras_ reads.
 */
package com.allefen.view_live.view;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import androidx.core.app.ActivityCompat;
import androidx.fragment.app.Fragment;

import com.allefen.core_copernico.model.Race;
import com.allefen.view_live.R;
import com.allefen.view_live.models.ResultsFilter;

import java.util.HashMap;
import java.util.Map;

import org.androidannotations.api.UiThreadExecutor;
import org.androidannotations.api.bean.BeanHolder;
import org.androidannotations.api.builder.ActivityIntentBuilder;
import org.androidannotations.api.builder.PostActivityStarter;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class ActivityResultsFilter_
        extends ActivityResultsFilter
        implements BeanHolder, HasViews, OnViewChangedListener
{

    /**
     * The builder's resultsFilter method writes this key and injectExtras_ reads it, so both must
     * agree for the filter to arrive.
     */
    public static final String RESULTS_FILTER_EXTRA = "resultsFilter";
    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();
    /**
     * Beans are kept one per class; putting a second bean for the same class overwrites the first,
     * and an absent class yields null.
     */
    private final Map<Class<?>, java.lang.Object> beans_ = new HashMap<Class<?>, Object>();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Swapping in this screen's notifier around init_ and super.onCreate captures the listener
        // registration made in init_; restoring it right after keeps the swap local to this
        // activity's creation.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        init_(savedInstanceState);
        // resultsFilter is already injected here, but no view field is bound yet because the
        // layout is set afterwards.
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
        setContentView(R.layout.vl_activity_results_filter);
    }

    @Override
    public<T extends View> T internalFindViewById(int id) {
        // Unchecked cast; a mismatched view type surfaces as ClassCastException where the result
        // is assigned.
        return ((T) findViewById(id));
    }

    private void init_(Bundle savedInstanceState) {
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        injectExtras_();
    }

    @Override
    public void setContentView(int layoutResID) {
        super.setContentView(layoutResID);
        // Fires onViewChanged, so calling any setContentView overload again rebinds the fields and
        // reattaches listeners for the new content.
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

    public static ActivityResultsFilter_.IntentBuilder_ intent(Context context) {
        return new ActivityResultsFilter_.IntentBuilder_(context);
    }

    public static ActivityResultsFilter_.IntentBuilder_ intent(Fragment supportFragment) {
        return new ActivityResultsFilter_.IntentBuilder_(supportFragment);
    }

    @Override
    public<T >T  getBean(Class<T> clazz) {
        return ((T) beans_.get(clazz));
    }

    @Override
    public<T >void  putBean(Class<T> clazz, T bean) {
        beans_.put(clazz, bean);
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        // The six option rows are taken without a cast, as plain views; an id missing from the
        // layout yields a null field and no listener.
        many_10_favorites = hasViews.internalFindViewById(R.id.many_10_favorites);
        many_favorites = hasViews.internalFindViewById(R.id.many_favorites);
        many_all = hasViews.internalFindViewById(R.id.many_all);
        podium = hasViews.internalFindViewById(R.id.podium);
        interval = hasViews.internalFindViewById(R.id.interval);
        team = hasViews.internalFindViewById(R.id.team);
        interval_picker = ((TextView) hasViews.internalFindViewById(R.id.interval_picker));
        filter_picker = ((TextView) hasViews.internalFindViewById(R.id.filter_picker));
        type_picker = ((TextView) hasViews.internalFindViewById(R.id.type_picker));
        teamtype_picker = ((TextView) hasViews.internalFindViewById(R.id.teamtype_picker));
        apply = ((Button) hasViews.internalFindViewById(R.id.apply));
        // The close control is needed only for its click handler, so it stays a local instead of a
        // field.
        View viewClose = hasViews.internalFindViewById(R.id.close);
        if (viewClose!= null) {
            viewClose.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View view) {
                    ActivityResultsFilter_.this.closeClicked();
                }

            }

            );
        }
        if (many_10_favorites!= null) {
            many_10_favorites.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View view) {
                    ActivityResultsFilter_.this.many_10_favoritesClicked();
                }

            }

            );
        }
        if (many_favorites!= null) {
            many_favorites.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View view) {
                    ActivityResultsFilter_.this.many_favoritesClicked();
                }

            }

            );
        }
        if (many_all!= null) {
            many_all.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View view) {
                    ActivityResultsFilter_.this.many_allClicked();
                }

            }

            );
        }
        if (podium!= null) {
            podium.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View view) {
                    ActivityResultsFilter_.this.podiumClicked();
                }

            }

            );
        }
        if (interval!= null) {
            interval.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View view) {
                    ActivityResultsFilter_.this.intervalClicked();
                }

            }

            );
        }
        if (team!= null) {
            team.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View view) {
                    ActivityResultsFilter_.this.teamClicked();
                }

            }

            );
        }
        // The picker text views double as tap targets, each forwarding to its own superclass
        // handler.
        if (teamtype_picker!= null) {
            teamtype_picker.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View view) {
                    ActivityResultsFilter_.this.teamtype_pickerClicked();
                }

            }

            );
        }
        if (interval_picker!= null) {
            interval_picker.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View view) {
                    ActivityResultsFilter_.this.interval_pickerClicked();
                }

            }

            );
        }
        if (filter_picker!= null) {
            filter_picker.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View view) {
                    ActivityResultsFilter_.this.filter_pickerClicked();
                }

            }

            );
        }
        if (type_picker!= null) {
            type_picker.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View view) {
                    ActivityResultsFilter_.this.type_pickerClicked();
                }

            }

            );
        }
        if (apply!= null) {
            apply.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View view) {
                    ActivityResultsFilter_.this.applyClicked();
                }

            }

            );
        }
        // init runs last, once every view field and listener is in place.
        init();
    }

    private void injectExtras_() {
        // A missing bundle or key keeps the current resultsFilter value rather than clearing it.
        Bundle extras_ = getIntent().getExtras();
        if (extras_ != null) {
            if (extras_.containsKey(RESULTS_FILTER_EXTRA)) {
                resultsFilter = ((ResultsFilter) extras_.getSerializable(RESULTS_FILTER_EXTRA));
            }
        }
    }

    @Override
    public void setIntent(Intent newIntent) {
        super.setIntent(newIntent);
        // Updates resultsFilter from the new Intent so the field matches getIntent().
        injectExtras_();
    }

    protected void fixTeams(final Race race) {
        // Posted to the main thread with no delay; the Race reference is captured and the
        // superclass call runs later, so the caller does not block and sees none of its effects on
        // return.
        UiThreadExecutor.runTask("", new Runnable() {

            @Override
            public void run() {
                ActivityResultsFilter_.super.fixTeams(race);
            }

        }

        , 0);
    }

    protected void showError() {
        // Same posting pattern, so an error can be reported from any thread while the UI work
        // happens on the main thread.
        UiThreadExecutor.runTask("", new Runnable() {

            @Override
            public void run() {
                ActivityResultsFilter_.super.showError();
            }

        }

        , 0);
    }

    public static class IntentBuilder_
            extends ActivityIntentBuilder<ActivityResultsFilter_.IntentBuilder_>
    {

        private Fragment fragment_;

        public IntentBuilder_(Context context) {
            super(context, ActivityResultsFilter_.class);
        }

        public IntentBuilder_(Fragment fragment) {
            super(fragment.getActivity(), ActivityResultsFilter_.class);
            fragment_ = fragment;
        }

        @Override
        public PostActivityStarter startForResult(int requestCode) {
            // A fragment-based builder hands the request to the fragment so its onActivityResult
            // receives the result; a non-Activity context gets a plain start and no result.
            if (fragment_!= null) {
                fragment_.startActivityForResult(intent, requestCode);
            } else {
                if (context instanceof Activity) {
                    ActivityCompat.startActivityForResult(((Activity) context), intent, requestCode, lastOptions);
                } else {
                    context.startActivity(intent);
                }
            }
            return new PostActivityStarter(context);
        }

        public ActivityResultsFilter_.IntentBuilder_ resultsFilter(ResultsFilter resultsFilter) {
            // Puts the filter in as a Serializable extra and returns the builder for chaining.
            return super.extra(RESULTS_FILTER_EXTRA, resultsFilter);
        }

    }

}
