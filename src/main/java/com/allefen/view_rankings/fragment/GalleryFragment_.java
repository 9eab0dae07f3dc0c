/*
 * Concrete GalleryFragment built on the AndroidAnnotations runtime: onCreate reads the four
 * arguments, onCreateView inflates vr_fragment_gallery when the parent supplies no view, and
 * onViewChanged binds the views, wires the camera and search buttons and calls init. Activity
 * results are routed to the base handlers by request code, and populate, showError and both
 * progress-bar methods are moved onto the UI thread because service callbacks call them. Instances
 * are made through builder(), which stores the arguments that onCreate reads back.
 */
package com.allefen.view_rankings.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.allefen.core_copernico.model.notification.NotificationData;
import com.allefen.core_sportmaniacs.model.photo.Photo;
import com.allefen.view_commons.view.widget.banners.BannerView;
import com.allefen.view_rankings.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.androidannotations.api.UiThreadExecutor;
import org.androidannotations.api.bean.BeanHolder;
import org.androidannotations.api.builder.FragmentBuilder;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class GalleryFragment_
    extends GalleryFragment
    implements BeanHolder, HasViews, OnViewChangedListener
{

    public final static String RACE_ID_ARG = "raceId";
    public final static String RACE_SLUG_ARG = "raceSlug";
    public final static String HASHTAG_ARG = "hashtag";
    public final static String NOTIFICATION_DATA_ARG = "notificationData";
    /**
     * Listener registry that is current only during onCreate; onViewCreated fires it to bind the
     * views.
     */
    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();
    private View contentView_;
    private final Map<Class<?>, Object> beans_ = new HashMap<>();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Makes this fragment's notifier current so init_ registers onViewChanged with it, then
        // restores the previous one so later registrations do not land here.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        init_(savedInstanceState);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
    }

    @Override
    public <T extends View> T internalFindViewById(int id) {
        // Searches only the inflated root, so it returns null before onCreateView and after
        // onDestroyView; the unchecked cast means a wrong view type fails at the caller.
        return ((contentView_ == null)?null:((T) contentView_.findViewById(id)));
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // A view from the parent class wins; otherwise the layout is inflated without attaching,
        // since the fragment manager attaches it.
        contentView_ = super.onCreateView(inflater, container, savedInstanceState);
        if (contentView_ == null) {
            contentView_ = inflater.inflate(R.layout.vr_fragment_gallery, container, false);
        }
        return contentView_;
    }

    @Override
    public void onDestroyView() {
        // Drops the root and bound views so the fragment keeps no destroyed hierarchy;
        // onViewChanged binds them again if a new view is created.
        super.onDestroyView();
        contentView_ = null;
        recyclerview = null;
        list_empty = null;
        progressBar = null;
        bannerView = null;
    }

    private void init_(Bundle savedInstanceState) {
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        injectFragmentArguments_();
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Fires onViewChanged after the view exists, so init runs again each time the view is
        // recreated.
        onViewChangedNotifier_.notifyViewChanged(this);
    }

    public static GalleryFragment_.FragmentBuilder_ builder() {
        return new GalleryFragment_.FragmentBuilder_();
    }

    @SuppressWarnings("unchecked")
    @Override
    public <T> T getBean(Class<T> beanClass) {
        // Plain per-class map for the BeanHolder contract: a missing class gives null and a later
        // put replaces the earlier bean.
        return ((T) beans_.get(beanClass));
    }

    @Override
    public <T> void putBean(Class<T> beanClass, T bean) {
        beans_.put(beanClass, bean);
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        recyclerview = ((RecyclerView) hasViews.internalFindViewById(R.id.recyclerview));
        list_empty = hasViews.internalFindViewById(R.id.list_empty);
        progressBar = hasViews.internalFindViewById(R.id.progressBar);
        bannerView = ((BannerView) hasViews.internalFindViewById(R.id.bannerView));
        View view_camera_button = hasViews.internalFindViewById(R.id.camera_button);
        View view_search_button = hasViews.internalFindViewById(R.id.search_button);
        if (view_camera_button!= null) {
            view_camera_button.setOnClickListener(new View.OnClickListener() {


                @Override
                public void onClick(View view) {
                    GalleryFragment_.this.cameraButtonClicked();
                }

            });
        }
        if (view_search_button!= null) {
            view_search_button.setOnClickListener(new View.OnClickListener() {


                @Override
                public void onClick(View view) {
                    GalleryFragment_.this.searchButtonClicked();
                }

            });
        }
        init();
    }

    private void injectFragmentArguments_() {
        // Only keys present in the bundle overwrite fields, so an absent hashtag keeps the empty
        // default and triggers the race-name lookup.
        Bundle args_ = getArguments();
        if (args_!= null) {
            if (args_.containsKey(RACE_ID_ARG)) {
                raceId = args_.getString(RACE_ID_ARG);
            }
            if (args_.containsKey(RACE_SLUG_ARG)) {
                raceSlug = args_.getString(RACE_SLUG_ARG);
            }
            if (args_.containsKey(HASHTAG_ARG)) {
                hashtag = args_.getString(HASHTAG_ARG);
            }
            if (args_.containsKey(NOTIFICATION_DATA_ARG)) {
                notificationData = ((NotificationData) args_.getSerializable(NOTIFICATION_DATA_ARG));
            }
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The literals match REQUEST_UPLOAD, REQUEST_CODE_ACTION_BINDING_UPLOAD_PHOTO, the gallery
        // pick code and REQUEST_LOGIN; any other code is ignored here.
        switch (requestCode) {
            case 442:
                onRequestUpload(resultCode);
                break;
            case 970:
                onRequestActionBindingVideoRep(resultCode, data);
                break;
            case 3:
                onRequestPhotoGallery(resultCode, data);
                break;
            case 64250:
                onActivityResultLogin(resultCode, data);
                break;
            default:
        }
    }

    @Override
    protected void populate(final ArrayList<Photo> list) {
        // Runs the base method on the UI thread with no delay; showError and both progress-bar
        // methods use the same wrapper.
        UiThreadExecutor.runTask("", new Runnable() {


            @Override
            public void run() {
                GalleryFragment_.super.populate(list);
            }

        }
        , 0L);
    }

    @Override
    protected void showError(final int idStringError) {
        UiThreadExecutor.runTask("", new Runnable() {


            @Override
            public void run() {
                GalleryFragment_.super.showError(idStringError);
            }

        }
        , 0L);
    }

    @Override
    protected void hideProgressBar() {
        UiThreadExecutor.runTask("", new Runnable() {


            @Override
            public void run() {
                GalleryFragment_.super.hideProgressBar();
            }

        }
        , 0L);
    }

    @Override
    protected void showProgressBar() {
        UiThreadExecutor.runTask("", new Runnable() {


            @Override
            public void run() {
                GalleryFragment_.super.showProgressBar();
            }

        }
        , 0L);
    }

    /**
     * Each setter stores one argument under the key that injectFragmentArguments_ reads, and build
     * always creates a GalleryFragment_ so those arguments and the view binding take effect.
     */
    public static class FragmentBuilder_
        extends FragmentBuilder<GalleryFragment_.FragmentBuilder_, GalleryFragment>
    {


        @Override
        public GalleryFragment build() {
            GalleryFragment_ fragment_ = new GalleryFragment_();
            fragment_.setArguments(args);
            return fragment_;
        }

        public GalleryFragment_.FragmentBuilder_ raceId(String raceId) {
            args.putString(RACE_ID_ARG, raceId);
            return this;
        }

        public GalleryFragment_.FragmentBuilder_ raceSlug(String raceSlug) {
            args.putString(RACE_SLUG_ARG, raceSlug);
            return this;
        }

        public GalleryFragment_.FragmentBuilder_ hashtag(String hashtag) {
            args.putString(HASHTAG_ARG, hashtag);
            return this;
        }

        public GalleryFragment_.FragmentBuilder_ notificationData(NotificationData notificationData) {
            args.putSerializable(NOTIFICATION_DATA_ARG, notificationData);
            return this;
        }

    }
}
