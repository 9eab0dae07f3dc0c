/*
 * Subclass of AthleteDetailFragment that binds its views, attaches click handlers and moves
 * display calls onto the UI thread, all around the base fragment's lifecycle. During onCreate it
 * makes its own OnViewChangedNotifier the current one, so init_ registers this fragment on it.
 * onViewCreated then fires that notifier, and onViewChanged looks up every view field by id
 * through internalFindViewById, attaches click listeners and calls init and initAppBar.
 * onDestroyView drops the root view and every bound view field. A nested builder creates instances
 * carrying an argument bundle.
 */
package com.allefen.view_rankings.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.allefen.core_sportmaniacs.model.athlete.Athlete;
import com.allefen.core_sportmaniacs.model.photo.Photos;
import com.allefen.core_sportmaniacs.model.race.Race;
import com.allefen.view_rankings.R;

import java.util.HashMap;
import java.util.Map;

import org.androidannotations.api.UiThreadExecutor;
import org.androidannotations.api.bean.BeanHolder;
import org.androidannotations.api.builder.FragmentBuilder;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class AthleteDetailFragment_ extends com.allefen.view_rankings.fragment.AthleteDetailFragment implements BeanHolder, HasViews, OnViewChangedListener {

    /**
     * Notifier owned by this instance. This fragment is registered on it during onCreate, and it
     * is fired from onViewCreated each time a view is created.
     */
    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();
    /**
     * Root view from onCreateView. It is null before that call and after onDestroyView, and while
     * it is null every view lookup yields null.
     */
    private View contentView_;
    /**
     * Per-instance store used by getBean and putBean. It holds one entry per class, and a second
     * put for the same class replaces the first.
     */
    private final Map<Class<?>, Object> beans_ = new HashMap<Class<?>, Object>();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Makes this instance's notifier the current one so that the registration in init_ lands
        // on it. The previous notifier is put back after super.onCreate, so whatever notifier was
        // current before is left unchanged.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        init_(savedInstanceState);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
    }

    @Override
    public <T extends View> T internalFindViewById(int id) {
        // Returns null instead of throwing when no root view is held, for example after
        // onDestroyView.
        return (contentView_ == null)?null:contentView_.findViewById(id);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The base class gets the first chance to build the view. The fixed layout is inflated
        // only if it returns null, with attachToRoot false because the fragment hands the view
        // back rather than adding it to container.
        contentView_ = super.onCreateView(inflater, container, savedInstanceState);
        if (contentView_ == null) {
            contentView_ = inflater.inflate(R.layout.vr_fragment_athlete_detail, container, false);
        }
        return contentView_;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Clearing the root view and every bound field after super.onDestroyView leaves no view
        // from the destroyed hierarchy reachable from the fragment. The fields are filled again by
        // the next onViewChanged.
        contentView_ = null;
        coordinatorLayout = null;
        app_bar = null;
        frameLayoutTitle = null;
        progressBar = null;
        follow = null;
        textViewTitle = null;
        textViewName = null;
        athlete_dorsal = null;
        textViewCategory = null;
        textViewClub = null;
        textViewGeneralPos = null;
        textViewCategoryPosition = null;
        textViewFinisher = null;
        textViewGenderPosition = null;
        textViewGalleryTitle = null;
        emptyPhotos = null;
        textViewAverage = null;
        textViewOfficialTime = null;
        athleteAvatar = null;
        viewToolbarBackground = null;
        viewGallerySeparator = null;
        linearLayoutMeta = null;
        linearLayoutMetaDetail = null;
        linearLayoutGallery = null;
        linearLayoutGalleryContainer = null;
        linearLayoutGeneralPos = null;
        linearLayoutAverage = null;
        linearLayoutDiploma = null;
        linearLayoutRaceFilm = null;
        progressBarPhotos = null;
        progressBarDiploma = null;
        follow_star = null;
        imageViewDiploma = null;
        bannerView = null;
        close = null;
        cardViewDiploma = null;
        downloadDiplomaButton = null;
        linearLayoutExternalGallery = null;
        textViewExternal = null;
        imageViewExternal = null;
        linearLayoutScrollable = null;
        fragmentDataDetail = null;
    }

    private void init_(Bundle savedInstanceState) {
        // Registers with whichever notifier is current, which is this instance's own because
        // onCreate swapped it in before calling here.
        OnViewChangedNotifier.registerOnViewChangedListener(this);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // The notifier fires only after super.onViewCreated returns. Code in the base
        // onViewCreated therefore still sees the view fields unset.
        onViewChangedNotifier_.notifyViewChanged(this);
    }

    /**
     * Builder whose build method returns this subclass, so the wiring above is in place on every
     * fragment it creates.
     */
    public static FragmentBuilder_ builder() {
        return new FragmentBuilder_();
    }

    @SuppressWarnings("unchecked")
    public <T> T getBean(Class<T> beanClass) {
        // The unchecked cast holds as long as entries come only from putBean, whose signature ties
        // the value type to the key class. A class with no entry yields null.
        return (T) beans_.get(beanClass);
    }

    public <T> void putBean(Class<T> beanClass, T bean) {
        beans_.put(beanClass, bean);
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        // Each field is looked up in the root view by id. An id missing from the layout leaves its
        // field null instead of failing.
        coordinatorLayout = hasViews.internalFindViewById(R.id.coordinatorLayout);
        app_bar = hasViews.internalFindViewById(R.id.app_bar);
        frameLayoutTitle = hasViews.internalFindViewById(R.id.frameLayoutTitle);
        progressBar = hasViews.internalFindViewById(R.id.progressBar);
        follow = hasViews.internalFindViewById(R.id.follow);
        textViewTitle = hasViews.internalFindViewById(R.id.textViewTitle);
        textViewName = hasViews.internalFindViewById(R.id.textViewName);
        athlete_dorsal = hasViews.internalFindViewById(R.id.athlete_dorsal);
        textViewCategory = hasViews.internalFindViewById(R.id.textViewCategory);
        textViewClub = hasViews.internalFindViewById(R.id.textViewClub);
        textViewGeneralPos = hasViews.internalFindViewById(R.id.textViewGeneralPos);
        textViewCategoryPosition = hasViews.internalFindViewById(R.id.textViewCategoryPosition);
        textViewFinisher = hasViews.internalFindViewById(R.id.textViewFinisher);
        textViewGenderPosition = hasViews.internalFindViewById(R.id.textViewGenderPosition);
        textViewGalleryTitle = hasViews.internalFindViewById(R.id.textViewGalleryTitle);
        emptyPhotos = hasViews.internalFindViewById(R.id.empty_photos);
        textViewAverage = hasViews.internalFindViewById(R.id.textViewAverage);
        textViewOfficialTime = hasViews.internalFindViewById(R.id.textViewOfficialTime);
        athleteAvatar = hasViews.internalFindViewById(R.id.athleteAvatar);
        viewToolbarBackground = hasViews.internalFindViewById(R.id.viewToolbarBackground);
        viewGallerySeparator = hasViews.internalFindViewById(R.id.viewGallerySeparator);
        linearLayoutMeta = hasViews.internalFindViewById(R.id.linearLayoutMeta);
        linearLayoutMetaDetail = hasViews.internalFindViewById(R.id.linearLayoutMetaDetail);
        linearLayoutGallery = hasViews.internalFindViewById(R.id.linearLayoutGallery);
        linearLayoutGalleryContainer = hasViews.internalFindViewById(R.id.linearLayoutGalleryContainer);
        linearLayoutGeneralPos = hasViews.internalFindViewById(R.id.linearLayoutGeneralPos);
        linearLayoutAverage = hasViews.internalFindViewById(R.id.linearLayoutAverage);
        linearLayoutDiploma = hasViews.internalFindViewById(R.id.linearLayoutDiploma);
        linearLayoutRaceFilm = hasViews.internalFindViewById(R.id.linearLayoutRaceFilm);
        progressBarPhotos = hasViews.internalFindViewById(R.id.progressBarPhotos);
        progressBarDiploma = hasViews.internalFindViewById(R.id.progressBarDiploma);
        follow_star = hasViews.internalFindViewById(R.id.follow_star);
        imageViewDiploma = hasViews.internalFindViewById(R.id.imageViewDiploma);
        bannerView = hasViews.internalFindViewById(R.id.bannerView);
        close = hasViews.internalFindViewById(R.id.close);
        cardViewDiploma = hasViews.internalFindViewById(R.id.cardViewDiploma);
        downloadDiplomaButton = hasViews.internalFindViewById(R.id.downloadDiplomaButton);
        linearLayoutExternalGallery = hasViews.internalFindViewById(R.id.linearLayoutExternalGallery);
        textViewExternal = hasViews.internalFindViewById(R.id.textViewExternal);
        imageViewExternal = hasViews.internalFindViewById(R.id.imageViewExternal);
        linearLayoutScrollable = hasViews.internalFindViewById(R.id.linearLayoutScrollable);
        fragmentDataDetail = hasViews.internalFindViewById(R.id.fragmentDataDetail);
        // These two buttons are needed only for their click handlers, so they are kept in locals
        // rather than fields.
        View view_buttonExternal = hasViews.internalFindViewById(R.id.buttonExternal);
        View view_buttonRaceFilm = hasViews.internalFindViewById(R.id.buttonRaceFilm);
        // Each listener is attached only when its view exists, so a layout without one of these
        // ids simply has no handler for it.
        if (view_buttonExternal!= null) {
            view_buttonExternal.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View view) {
                    buttonExternalClicked();
                }

            }
            );
        }
        if (close!= null) {
            close.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View view) {
                    closeClicked();
                }

            }
            );
        }
        if (cardViewDiploma!= null) {
            cardViewDiploma.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View view) {
                    cardViewDiplomaClicked();
                }

            }
            );
        }
        if (view_buttonRaceFilm!= null) {
            view_buttonRaceFilm.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View view) {
                    buttonRaceFilmClicked();
                }

            }
            );
        }
        // init and initAppBar run last, after every view field is assigned and every click
        // listener is attached.
        init();
        initAppBar();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The super call comes first, so the base class sees every result. Only the two codes
        // below are routed on to their handlers; any other code stops after the super call.
        switch (requestCode) {
            case 84:
                onRequestActionBindingVideoRep(resultCode, data);
                break;
            case 181:
                onRequestActionBinding(resultCode, data);
                break;
            default:
                break;
        }
    }

    @Override
    protected void initExternalGallery(final Race race, final String athleteName) {
        // The base implementation is handed to UiThreadExecutor with an empty id and zero delay,
        // so it runs on the UI thread rather than on the caller's thread. The final parameters are
        // captured by the Runnable.
        UiThreadExecutor.runTask("", new Runnable() {

            @Override
            public void run() {
                AthleteDetailFragment_.super.initExternalGallery(race, athleteName);
            }

        }
        , 0L);
    }

    @Override
    protected void showError(final int idRes, final boolean finish) {
        // Same UI-thread handoff; the resource id and the finish flag reach the base method
        // unchanged.
        UiThreadExecutor.runTask("", new Runnable() {

            @Override
            public void run() {
                AthleteDetailFragment_.super.showError(idRes, finish);
            }

        }
        , 0L);
    }

    @Override
    protected void showLoading() {
        // Same handoff, letting background code show the loading state without touching views off
        // the UI thread.
        UiThreadExecutor.runTask("", new Runnable() {

            @Override
            public void run() {
                AthleteDetailFragment_.super.showLoading();
            }

        }
        , 0L);
    }

    @Override
    protected void hideLoading() {
        // Same handoff as showLoading, for hiding the loading state.
        UiThreadExecutor.runTask("", new Runnable() {

            @Override
            public void run() {
                AthleteDetailFragment_.super.hideLoading();
            }

        }
        , 0L);
    }

    @Override
    protected void populate(final Athlete athlete, final String race, final String event, final String dorsal) {
        // Same handoff; the athlete and the three strings are captured as given and passed to the
        // base method on the UI thread.
        UiThreadExecutor.runTask("", new Runnable() {

            @Override
            public void run() {
                AthleteDetailFragment_.super.populate(athlete, race, event, dorsal);
            }

        }
        , 0L);
    }

    @Override
    protected void populateGallery(final Photos photos) {
        // Same handoff for the photo set passed to the base gallery method.
        UiThreadExecutor.runTask("", new Runnable() {

            @Override
            public void run() {
                AthleteDetailFragment_.super.populateGallery(photos);
            }

        }
        , 0L);
    }

    /**
     * Builder that holds an argument bundle until build is called.
     */
    public static class FragmentBuilder_
        extends FragmentBuilder<FragmentBuilder_, AthleteDetailFragment> {



        @Override
        public AthleteDetailFragment build() {
            AthleteDetailFragment_ fragment_ = new AthleteDetailFragment_();
            // args comes from the FragmentBuilder superclass, so whatever was set on the builder
            // reaches the fragment through getArguments.
            fragment_.setArguments(args);
            return fragment_;
        }
    }

}
