/*
 * Binds this fragment's views, arguments and button click to fields of the parent fragment, then
 * hands control back to the parent's logic. onCreate swaps in this instance's own
 * OnViewChangedNotifier so that init_ registers the fragment as a listener and copies the bundle
 * arguments before the parent's onCreate runs. onCreateView keeps the root view, and onViewCreated
 * fires the notifier, which calls onViewChanged to look up the child views, attach the click
 * handler and then call obtainAthleteAndPhotos. FragmentBuilder_ writes the athlete and photo
 * service into the arguments under the same keys that injectFragmentArguments_ reads back.
 */
package com.allefen.view_live.view.fragments;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.allefen.core_copernico.model.Athlete;
import com.allefen.core_copernico.model.ExternalAthletePhotoService;
import com.allefen.view_live.R;

import java.util.HashMap;
import java.util.Map;

import org.androidannotations.api.UiThreadExecutor;
import org.androidannotations.api.bean.BeanHolder;
import org.androidannotations.api.builder.FragmentBuilder;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class FragmentPhotosAndVideosAthletePassive_
    extends FragmentPhotosAndVideosAthletePassive
    implements BeanHolder, HasViews, OnViewChangedListener
{

    public final static String ATHLETE_ARG = "athlete";
    public final static String EXTERNAL_ATHLETE_PHOTO_SERVICE_ARG = "externalAthletePhotoService";
    private View contentView_;
    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();
    private final Map<Class<?> , Object> beans_ = new HashMap<Class<?> , Object>();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        init_(savedInstanceState);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
    }

    @Override
    public <T extends View> T internalFindViewById(int id) {
        // Before onCreateView and after onDestroyView the root is null, so every lookup returns
        // null in those periods.
        return ((contentView_ == null)?null:((T) contentView_.findViewById(id)));
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        contentView_ = super.onCreateView(inflater, container, savedInstanceState);
        // Falls back to the default layout when the parent supplies no view; attachToRoot is false
        // because the fragment framework adds the returned view to the container itself.
        if (contentView_ == null) {
            contentView_ = inflater.inflate(R.layout.vl_fragment_photos_videos_athlete, container, false);
        }
        return contentView_;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // The fragment can outlive its view, so these references are dropped to avoid holding the
        // destroyed hierarchy; onViewChanged fills them again on the next onViewCreated.
        contentView_ = null;
        recyclerview = null;
        textView = null;
        layoutExternal = null;
        imageViewExternal = null;
        textViewExternal = null;
        textViewGallery = null;
    }

    private void init_(Bundle savedInstanceState) {
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        injectFragmentArguments_();
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Runs onViewChanged on the listener registered in init_ (this fragment), after the
        // parent's own onViewCreated has finished.
        onViewChangedNotifier_.notifyViewChanged(this);
    }

    public static FragmentPhotosAndVideosAthletePassive_.FragmentBuilder_ builder() {
        return new FragmentPhotosAndVideosAthletePassive_.FragmentBuilder_();
    }

    @SuppressWarnings("unchecked")
    public <T> T getBean(Class<T> beanClass) {
        return ((T) beans_.get(beanClass));
    }

    public <T> void putBean(Class<T> beanClass, T bean) {
        beans_.put(beanClass, bean);
    }

    public void onViewChanged(HasViews hasViews) {
        // The views are assigned before obtainAthleteAndPhotos is called at the end of this
        // method, so that method can rely on them.
        recyclerview = ((RecyclerView) hasViews.internalFindViewById(R.id.recyclerview));
        textView = ((TextView) hasViews.internalFindViewById(R.id.textView));
        layoutExternal = ((LinearLayout) hasViews.internalFindViewById(R.id.layoutExternal));
        imageViewExternal = ((ImageView) hasViews.internalFindViewById(R.id.imageViewExternal));
        textViewExternal = ((TextView) hasViews.internalFindViewById(R.id.textViewExternal));
        textViewGallery = ((TextView) hasViews.internalFindViewById(R.id.textViewGallery));
        View view_buttonExternal = hasViews.internalFindViewById(R.id.buttonExternal);
        // If the layout has no such button, no click handler is attached and no error is raised.
        if (view_buttonExternal!= null) {
            view_buttonExternal.setOnClickListener(new View.OnClickListener() {


                @Override
                public void onClick(View view) {
                    buttonExternalClicked();
                }

            }
            );
        }
        obtainAthleteAndPhotos();
    }

    private void injectFragmentArguments_() {
        Bundle args_ = this.getArguments();
        // Each key is checked separately, so a missing key leaves that field at its current value
        // instead of setting it to null; a missing bundle leaves both fields unchanged.
        if (args_!= null) {
            if (args_.containsKey(EXTERNAL_ATHLETE_PHOTO_SERVICE_ARG)) {
                externalAthletePhotoService = ((ExternalAthletePhotoService) args_.getSerializable(EXTERNAL_ATHLETE_PHOTO_SERVICE_ARG));
            }
            if (args_.containsKey(ATHLETE_ARG)) {
                athlete = ((Athlete) args_.getSerializable(ATHLETE_ARG));
            }
        }
    }

    @Override
    protected void postInit() {
        // The parent's postInit is queued on the UI thread with zero delay instead of running
        // inline, so it runs on the main thread even when this is called from another thread.
        UiThreadExecutor.runTask("", new Runnable() {


            @Override
            public void run() {
                FragmentPhotosAndVideosAthletePassive_.super.postInit();
            }

        }
        , 0);
    }

    public static class FragmentBuilder_
        extends FragmentBuilder<FragmentPhotosAndVideosAthletePassive_.FragmentBuilder_, FragmentPhotosAndVideosAthletePassive>
    {


        @Override
        public FragmentPhotosAndVideosAthletePassive build() {
            // The builder's bundle becomes the new fragment's arguments, which onCreate later
            // reads through injectFragmentArguments_.
            FragmentPhotosAndVideosAthletePassive_ fragment_ = new FragmentPhotosAndVideosAthletePassive_();
            fragment_.setArguments(args);
            return fragment_;
        }

        public FragmentPhotosAndVideosAthletePassive_.FragmentBuilder_ externalAthletePhotoService(ExternalAthletePhotoService externalAthletePhotoService) {
            // Stored as a Serializable, so the service travels with the fragment's arguments; a
            // later call with the same key replaces the earlier value.
            args.putSerializable(EXTERNAL_ATHLETE_PHOTO_SERVICE_ARG, externalAthletePhotoService);
            return this;
        }

        public FragmentPhotosAndVideosAthletePassive_.FragmentBuilder_ athlete(Athlete athlete) {
            args.putSerializable(ATHLETE_ARG, athlete);
            return this;
        }

    }

}
