/*
 * Subclass of ClubsActivity that injects Intent extras, binds views and the close handler, routes
 * activity results and runs selected methods through UiThreadExecutor, using AndroidAnnotations
 * support classes. onCreate reads club, raceSlug and event before the parent onCreate, then sets
 * the layout. setContentView fires this instance's notifier, whose onViewChanged assigns the view
 * fields and then runs init() followed by initAppBar(). onActivityResult sends two request codes
 * to their handlers after the parent has seen the result. IntentBuilder_ writes the same extras
 * that injectExtras_ reads, so their keys must match.
 */
package com.allefen.view_rankings.view;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.core.app.ActivityCompat;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.appbar.AppBarLayout;
import com.allefen.core_sportmaniacs.model.athlete.Club;
import com.allefen.core_sportmaniacs.model.ranking.Ranking;
import com.allefen.view_rankings.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.androidannotations.api.UiThreadExecutor;
import org.androidannotations.api.bean.BeanHolder;
import org.androidannotations.api.builder.ActivityIntentBuilder;
import org.androidannotations.api.builder.PostActivityStarter;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class ClubsActivity_
    extends ClubsActivity
    implements BeanHolder, HasViews, OnViewChangedListener
{

    /**
     * Keys for the three extras; the builder setters repeat the same strings as literals, so both
     * places change together.
     */
    public final static String CLUB_EXTRA = "club";
    public final static String RACE_SLUG_EXTRA = "raceSlug";
    public final static String EVENT_EXTRA = "event";
    /**
     * Notifier fired by each setContentView overload; this activity registers on it during
     * onCreate so onViewChanged is called.
     */
    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();
    /**
     * Class-keyed store behind getBean and putBean; one bean per class, later puts replace earlier
     * ones.
     */
    private final Map<Class<?>, Object> beans_ = new HashMap<Class<?>, java.lang.Object>();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Swaps in this activity's notifier while init_ registers the listener, then restores the
        // previous one so other registrations are unaffected.
        final OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        // Extras are set before super.onCreate so the parent onCreate can already use club,
        // raceSlug and event.
        init_(savedInstanceState);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
        // Setting the layout fires onViewChanged, so view fields are bound and init() and
        // initAppBar() run only from here on.
        setContentView(R.layout.vr_activity_clubs);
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
        // Every content change rebinds the fields and reruns init() and initAppBar().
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

    public static ClubsActivity_.IntentBuilder_ intent(Context context) {
        return new ClubsActivity_.IntentBuilder_(context);
    }

    public static ClubsActivity_.IntentBuilder_ intent(Fragment supportFragment) {
        return new ClubsActivity_.IntentBuilder_(supportFragment);
    }

    @SuppressWarnings("unchecked")
    @Override
    public<T extends java.lang.Object> T getBean(Class<T> beanClass) {
        // Returns null for a class never passed to putBean.
        return ((T) beans_.get(beanClass));
    }

    @Override
    public <T extends java.lang.Object> void putBean(Class<T> beanClass, T bean) {
        beans_.put(beanClass, bean);
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        // Each lookup returns null when the layout has no view with that id, leaving the field
        // null.
        app_bar = ((AppBarLayout) hasViews.internalFindViewById(R.id.app_bar));
        toolbar_hider = hasViews.internalFindViewById(R.id.toolbar_hider);
        textViewSelection = ((TextView) hasViews.internalFindViewById(R.id.textViewSelection));
        clubPosition = ((TextView) hasViews.internalFindViewById(R.id.club_position));
        athletesCount = ((TextView) hasViews.internalFindViewById(R.id.athletes_count));
        progressBar = ((ProgressBar) hasViews.internalFindViewById(R.id.progressBar));
        clubsList = ((RecyclerView) hasViews.internalFindViewById(R.id.clubs_list));
        // list_empty is kept as a plain View here, unlike the typed fields above.
        list_empty = hasViews.internalFindViewById(R.id.list_empty);
        {
            View view = hasViews.internalFindViewById(R.id.close);
            // The close listener is attached only if the layout contains that view.
            if (view!= null) {
                view.setOnClickListener(new View.OnClickListener() {


                    @Override
                    public void onClick(View view) {
                        ClubsActivity_.this.closeClicked();
                    }

                });
            }
        }
        // Both run after every view field is assigned, with init() first and initAppBar() second.
        init();
        initAppBar();
    }

    private void injectExtras_() {
        // A null Bundle skips injection, and absent keys leave their fields unchanged.
        Bundle extras_ = getIntent().getExtras();
        if (extras_!= null) {
            if (extras_.containsKey(CLUB_EXTRA)) {
                // club is read as Serializable and cast, so the sender must store a Club under
                // this key or a ClassCastException follows; raceSlug and event are plain strings.
                club = ((Club) extras_.getSerializable(CLUB_EXTRA));
            }
            if (extras_.containsKey(RACE_SLUG_EXTRA)) {
                raceSlug = extras_.getString(RACE_SLUG_EXTRA);
            }
            if (extras_.containsKey(EVENT_EXTRA)) {
                event = extras_.getString(EVENT_EXTRA);
            }
        }
    }

    @Override
    public void setIntent(Intent newIntent) {
        // Reinjects extras from a replacement Intent; keys it lacks keep their earlier values.
        super.setIntent(newIntent);
        injectExtras_();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // The parent handles the result first; then request code 62 goes to
        // onRequestActionBindingDetail and 110 to onRequestActionBinding, and any other code is
        // ignored here.
        super.onActivityResult(requestCode, resultCode, data);
        switch (requestCode) {
            case 62:
                onRequestActionBindingDetail(resultCode, data);
                break;
            case 110:
                onRequestActionBinding(resultCode, data);
                break;
        }
    }

    @Override
    protected void populate(final Club club, final int position, final ArrayList<Ranking> athletes) {
        // Sends the parent's populate through UiThreadExecutor with zero delay; club, position and
        // athletes pass unchanged.
        UiThreadExecutor.runTask("", new Runnable() {


            @Override
            public void run() {
                ClubsActivity_.super.populate(club, position, athletes);
            }

        }
        , 0);
    }

    @Override
    protected void showError(final int idRes, final boolean finish) {
        // Same UI-thread dispatch for showError with idRes and finish.
        UiThreadExecutor.runTask("", new Runnable() {


            @Override
            public void run() {
                ClubsActivity_.super.showError(idRes, finish);
            }

        }
        , 0);
    }

    @Override
    protected void hideProgressBar() {
        // Same dispatch for hideProgressBar, so callers on any thread can hide the bar.
        UiThreadExecutor.runTask("", new Runnable() {


            @Override
            public void run() {
                ClubsActivity_.super.hideProgressBar();
            }

        }
        , 0);
    }

    public static class IntentBuilder_
        extends ActivityIntentBuilder<ClubsActivity_.IntentBuilder_>
    {

        /**
         * Non-null only when built from a Fragment, which makes startForResult deliver the result
         * to that fragment.
         */
        private Fragment fragmentSupport_;

        public IntentBuilder_(Context context) {
            super(context, ClubsActivity_.class);
        }

        public IntentBuilder_(Fragment fragment) {
            // Uses the fragment's activity as the context, so the fragment must be attached at
            // this point.
            super(fragment.getActivity(), ClubsActivity_.class);
            fragmentSupport_ = fragment;
        }

        @Override
        public PostActivityStarter startForResult(int requestCode) {
            // Without a fragment, an Activity context launches for a result with any stored
            // options; any other context uses startActivity, which drops requestCode.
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

        public ClubsActivity_.IntentBuilder_ club(Club club) {
            // Stores the Club as a Serializable extra under the key injectExtras_ reads with
            // getSerializable.
            return super.extra("club", club);
        }

        public ClubsActivity_.IntentBuilder_ raceSlug(String raceSlug) {
            return super.extra("raceSlug", raceSlug);
        }

        public ClubsActivity_.IntentBuilder_ event(String event) {
            return super.extra("event", event);
        }

    }

}
