/*
 * Wires the ranking screen onto RankingFragment by binding its views, fragment arguments and
 * threading. onCreate registers this fragment as a view listener and copies arguments into fields.
 * onCreateView supplies the layout, and onViewCreated triggers onViewChanged, which looks up
 * views, attaches click handlers and then calls init, initAppBar and loadRaceData in that order.
 * Overridden loading methods run their superclass body on a background executor, while
 * view-updating methods hand theirs to the UI thread. FragmentBuilder_ stores arguments under the
 * same keys that injectFragmentArguments_ reads back.
 */
package com.allefen.view_rankings.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.appbar.AppBarLayout;
import com.allefen.core_sportmaniacs.model.rankingnew.RankingDataNew;
import com.allefen.view_commons.view.widget.banners.BannerView;
import com.allefen.view_rankings.R;
import com.allefen.view_rankings.widget.PodiumStep;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.androidannotations.api.BackgroundExecutor;
import org.androidannotations.api.UiThreadExecutor;
import org.androidannotations.api.bean.BeanHolder;
import org.androidannotations.api.builder.FragmentBuilder;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class RankingFragment_ extends RankingFragment
    implements BeanHolder, HasViews, OnViewChangedListener
{

    /**
     * Bundle keys used both by the FragmentBuilder_ setters and by injectFragmentArguments_, so
     * renaming one side alone would stop that argument from reaching its field.
     */
    public final static String CATEGORY_POS_ARG = "categoryPos";
    public final static String EVENT_POS_ARG = "eventPos";
    public final static String FIRST_ANIMATION_ARG = "firstAnimation";
    public final static String ID_RACE_ARG = "id_race";
    /**
     * Root view returned from onCreateView. It is null before the view exists and again after
     * onDestroyView, and in both cases internalFindViewById returns null.
     */
    private View contentView_;
    /**
     * Per-instance notifier that onViewCreated fires to run onViewChanged on this fragment.
     */
    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();
    private final Map<Class<?>, Object> beans_ = new HashMap<Class<?>, Object>();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Installs this instance's notifier so the static registration inside init_ attaches this
        // fragment to its own notifier. The previous notifier is restored afterwards so other
        // objects are not registered here by mistake.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        // Runs before super.onCreate, so fragment arguments are already in their fields when the
        // superclass onCreate executes.
        init_(savedInstanceState);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
    }

    /**
     * Unchecked cast: if the caller assigns the result to the wrong view type, the
     * ClassCastException surfaces at the call site.
     */
    public <T extends View> T internalFindViewById(int id) {
        if (contentView_ == null) {
            return null;
        }
        return (T) contentView_.findViewById(id);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup viewGroup, Bundle savedInstanceState) {
        // A view returned by the superclass takes precedence, and the default layout is inflated
        // only when that is null. attachToRoot is false because the fragment manager attaches the
        // returned view itself.
        contentView_ = super.onCreateView(inflater, viewGroup, savedInstanceState);
        if (contentView_ == null) {
            contentView_ = inflater.inflate(R.layout.vr_fragment_ranking, viewGroup, false);
        }
        return contentView_;
    }

    @Override
    public void onDestroyView() {
        // Clears every bound view reference so the fragment does not keep the destroyed hierarchy
        // alive while it outlives its view. onViewChanged fills them again the next time a view is
        // created.
        super.onDestroyView();
        contentView_ = null;
        podiumStep1 = null;
        podiumStep2 = null;
        podiumStep3 = null;
        athletes_list = null;
        coordinatorLayout = null;
        app_bar = null;
        toolbar_hider = null;
        viewPodiumPlaceHolder = null;
        list_empty = null;
        frameLayoutPodiumContainer = null;
        frameLayoutPodiumParent = null;
        progressBar = null;
        bannerView = null;
        toolbar = null;
        textViewEvent = null;
        textViewSpinnerCategory = null;
        textViewSearch = null;
    }

    private void init_(Bundle savedInstanceState) {
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        injectFragmentArguments_();
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Fires after super.onViewCreated; because this fragment registered in onCreate, the
        // notifier calls onViewChanged(this) here.
        onViewChangedNotifier_.notifyViewChanged(this);
    }

    public static FragmentBuilder_ builder() {
        return new FragmentBuilder_();
    }

    /**
     * Returns null for a class that was never put; a second putBean with the same class replaces
     * the earlier bean.
     */
    public<T> T getBean(Class<T> beanClass) {
        return ((T) beans_.get(beanClass));
    }

    public<T> void putBean(Class<T> beanClass, T bean) {
        beans_.put(beanClass, bean);
    }

    /**
     * Any id missing from the layout yields a null field, and click listeners are attached only to
     * views that were found.
     */
    public void onViewChanged(HasViews hasViews) {
        podiumStep1 = ((PodiumStep) hasViews.internalFindViewById(R.id.podiumStep1));
        podiumStep2 = ((PodiumStep) hasViews.internalFindViewById(R.id.podiumStep2));
        podiumStep3 = ((PodiumStep) hasViews.internalFindViewById(R.id.podiumStep3));
        athletes_list = ((RecyclerView) hasViews.internalFindViewById(R.id.athletes_list));
        coordinatorLayout = ((CoordinatorLayout) hasViews.internalFindViewById(R.id.coordinatorLayout));
        app_bar = ((AppBarLayout) hasViews.internalFindViewById(R.id.app_bar));
        toolbar_hider = hasViews.internalFindViewById(R.id.toolbar_hider);
        viewPodiumPlaceHolder = hasViews.internalFindViewById(R.id.viewPodiumPlaceHolder);
        list_empty = ((LinearLayout) hasViews.internalFindViewById(R.id.list_empty));
        frameLayoutPodiumContainer = ((FrameLayout) hasViews.internalFindViewById(R.id.frameLayoutPodiumContainer));
        frameLayoutPodiumParent = ((FrameLayout) hasViews.internalFindViewById(R.id.frameLayoutPodiumParent));
        progressBar = ((ProgressBar) hasViews.internalFindViewById(R.id.progressBar));
        bannerView = ((BannerView) hasViews.internalFindViewById(R.id.bannerView));
        toolbar = ((Toolbar) hasViews.internalFindViewById(R.id.toolbar));
        textViewEvent = ((TextView) hasViews.internalFindViewById(R.id.textViewEvent));
        textViewSpinnerCategory = ((TextView) hasViews.internalFindViewById(R.id.textViewSpinnerCategory));
        textViewSearch = ((TextView) hasViews.internalFindViewById(R.id.textViewSearch));
        if (podiumStep1 != null) {
            podiumStep1.setOnClickListener(new OnClickListener() {


                @Override
                public void onClick(View view) {
                    RankingFragment_.this.podiumStep1Clicked();
                }

            }
            );
        }
        if (podiumStep2 != null) {
            podiumStep2.setOnClickListener(new OnClickListener() {


                @Override
                public void onClick(View view) {
                    RankingFragment_.this.podiumStep2Clicked();
                }

            }
            );
        }
        if (podiumStep3 != null) {
            podiumStep3.setOnClickListener(new OnClickListener() {


                @Override
                public void onClick(View view) {
                    RankingFragment_.this.podiumStep3Clicked();
                }

            }
            );
        }
        if (textViewEvent != null) {
            textViewEvent.setOnClickListener(new OnClickListener() {


                @Override
                public void onClick(View view) {
                    RankingFragment_.this.textViewEventClicked();
                }

            }
            );
        }
        if (textViewSpinnerCategory != null) {
            textViewSpinnerCategory.setOnClickListener(new OnClickListener() {


                @Override
                public void onClick(View view) {
                    RankingFragment_.this.textViewSpinnerCategoryClicked();
                }

            }
            );
        }
        if (textViewSearch != null) {
            textViewSearch.setOnClickListener(new OnClickListener() {


                @Override
                public void onClick(View view) {
                    RankingFragment_.this.textViewSearchClicked();
                }

            }
            );
        }
        // Runs only after every field above is bound, so init, initAppBar and loadRaceData can use
        // the views; loadRaceData comes last.
        init();
        initAppBar();
        loadRaceData();
    }

    /**
     * Only keys present in the bundle overwrite fields, and absent keys leave their existing
     * values. For example, builder().eventPos(3).build() sets eventPos to 3 and leaves id_race,
     * categoryPos and firstAnimation untouched.
     */
    private void injectFragmentArguments_() {
        Bundle args_ = getArguments();
        if (args_!= null) {
            if (args_.containsKey(ID_RACE_ARG)) {
                id_race = args_.getString(ID_RACE_ARG);
            }
            if (args_.containsKey(EVENT_POS_ARG)) {
                eventPos = args_.getInt(EVENT_POS_ARG);
            }
            if (args_.containsKey(CATEGORY_POS_ARG)) {
                categoryPos = args_.getInt(CATEGORY_POS_ARG);
            }
            if (args_.containsKey(FIRST_ANIMATION_ARG)) {
                firstAnimation = args_.getBoolean(FIRST_ANIMATION_ARG);
            }
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only request code 2678 is forwarded to onRequestActionBinding; every other result
        // reaches just the superclass handler.
        switch (requestCode) {
            case  2678 :
                onRequestActionBinding(resultCode, data);
                break;
        }
    }

    @Override
    protected void initSelectors() {
        // Hands the superclass body to the UI thread with zero delay, so callers such as
        // background loaders can request view changes.
        UiThreadExecutor.runTask("", new Runnable() {


            @Override
            public void run() {
                RankingFragment_.super.initSelectors();
            }

        }, 0L);
    }

    @Override
    protected void hideProgressBar() {
        // Same UI-thread handoff as initSelectors, applied to hiding the progress bar.
        UiThreadExecutor.runTask("", new Runnable() {


            @Override
            public void run() {
                RankingFragment_.super.hideProgressBar();
            }

        }, 0L);
    }

    @Override
    protected void showProgressBar() {
        // Same UI-thread handoff, applied to showing the progress bar.
        UiThreadExecutor.runTask("", new Runnable() {


            @Override
            public void run() {
                RankingFragment_.super.showProgressBar();
            }

        }, 0L);
    }

    @Override
    protected void showError(final int msgId) {
        // msgId is final so the runnable can capture it for the later UI-thread call.
        UiThreadExecutor.runTask("", new Runnable() {


            @Override
            public void run() {
                RankingFragment_.super.showError(msgId);
            }

        }, 0L);
    }

    @Override
    protected void populate(final boolean wasEmpty) {
        // wasEmpty is captured and passed unchanged to the superclass populate on the UI thread.
        UiThreadExecutor.runTask("", new Runnable() {


            @Override
            public void run() {
                RankingFragment_.super.populate(wasEmpty);
            }

        }, 0L);
    }

    @Override
    protected void checkNewRankings() {
        // The superclass body runs on a background executor and this method returns at once. Any
        // Throwable it raises goes to the default uncaught-exception handler of the running
        // thread.
        BackgroundExecutor.execute(new BackgroundExecutor.Task("", 0L, "") {


            @Override
            public void execute() {
                try {
                    RankingFragment_.super.checkNewRankings();
                } catch (Throwable e) {
                    Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
                }
            }

        });
    }

    @Override
    protected void getRankingDataFromUri(final String uri, final List<RankingDataNew.Field> fields) {
        // uri and fields are captured for the background task, so the caller returns before the
        // superclass has fetched anything.
        BackgroundExecutor.execute(new BackgroundExecutor.Task("", 0L, "") {


            @Override
            public void execute() {
                try {
                    RankingFragment_.super.getRankingDataFromUri(uri, fields);
                } catch (Throwable e) {
                    Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
                }
            }

        });
    }

    @Override
    protected void loadSummaryData() {
        // Background execution with the same exception forwarding as checkNewRankings.
        BackgroundExecutor.execute(new BackgroundExecutor.Task("", 0L, "") {


            @Override
            public void execute() {
                try {
                    RankingFragment_.super.loadSummaryData();
                } catch (Throwable e) {
                    Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
                }
            }

        });
    }

    @Override
    protected void loadRankingData() {
        // Background execution with the same exception forwarding as checkNewRankings.
        BackgroundExecutor.execute(new BackgroundExecutor.Task("", 0L, "") {


            @Override
            public void execute() {
                try {
                    RankingFragment_.super.loadRankingData();
                } catch (Throwable e) {
                    Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
                }
            }

        });
    }

    /**
     * Fluent builder: each setter writes one key into args and returns the builder, and build
     * attaches the accumulated bundle.
     */
    public static class FragmentBuilder_
        extends FragmentBuilder<FragmentBuilder_, RankingFragment>
    {


        @Override
        public RankingFragment build() {
            // Always creates this subclass, even though the return type is RankingFragment, so
            // argument injection and view binding take place.
            RankingFragment_ fragment_ = new RankingFragment_();
            fragment_.setArguments(args);
            return fragment_;
        }

        public FragmentBuilder_ id_race(String id_race) {
            args.putString(ID_RACE_ARG, id_race);
            return this;
        }

        public FragmentBuilder_ eventPos(int eventPos) {
            args.putInt(EVENT_POS_ARG, eventPos);
            return this;
        }

        public FragmentBuilder_ categoryPos(int categoryPos) {
            args.putInt(CATEGORY_POS_ARG, categoryPos);
            return this;
        }

        public FragmentBuilder_ firstAnimation(boolean firstAnimation) {
            args.putBoolean(FIRST_ANIMATION_ARG, firstAnimation);
            return this;
        }

    }

}
