/*
 * Subclass of FragmentPhotosAndVideosAthlete that uses the AndroidAnnotations API to read the "id"
 * argument in onCreate and to inflate vl_fragment_photos_videos_athlete when the superclass
 * supplies no view. Once the view exists it binds recyclerview and textView and then calls
 * obtainAthleteAndPhotos. onCreate's notifier swap registers this fragment as the listener on its
 * own notifier, and onViewCreated fires it. builder() creates configured instances with the id
 * argument.
 */
package com.allefen.view_live.view.fragments;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.allefen.view_live.R;

import java.util.HashMap;
import java.util.Map;

import org.androidannotations.api.bean.BeanHolder;
import org.androidannotations.api.builder.FragmentBuilder;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class FragmentPhotosAndVideosAthlete_
    extends FragmentPhotosAndVideosAthlete
    implements BeanHolder, HasViews, OnViewChangedListener
{

    /**
     * Argument key shared by the builder's id method and injectFragmentArguments_.
     */
    public final static String ID_ARG = "id";
    /**
     * Root view, kept from onCreateView until onDestroyView; internalFindViewById returns null
     * outside that window.
     */
    private View contentView_;
    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();
    /**
     * Beans keyed by class; getBean returns null for a class that was never put.
     */
    private final Map<Class<?> , Object> beans_ = new HashMap<Class<?> , Object>();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // The static notifier is replaced only around init_, so registerOnViewChangedListener
        // attaches this fragment to its own notifier; the previous notifier is restored after
        // super.onCreate.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        init_(savedInstanceState);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
    }

    @Override
    public <T extends View> T internalFindViewById(int id) {
        return ((contentView_ == null)?null:((T) contentView_.findViewById(id)));
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // A view from the superclass wins; the layout is inflated only when it returns null, and
        // it is not attached to the container.
        contentView_ = super.onCreateView(inflater, container, savedInstanceState);
        if (contentView_ == null) {
            contentView_ = inflater.inflate(R.layout.vl_fragment_photos_videos_athlete, container, false);
        }
        return contentView_;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Cleared so that lookups made after the view is gone return null and the old views are no
        // longer held.
        contentView_ = null;
        recyclerview = null;
        textView = null;
    }

    private void init_(Bundle savedInstanceState) {
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        // Arguments are read before super.onCreate runs, so id is already set by then.
        injectFragmentArguments_();
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Fires onViewChanged after the superclass has handled the new view.
        onViewChangedNotifier_.notifyViewChanged(this);
    }

    public static FragmentPhotosAndVideosAthlete_.FragmentBuilder_ builder() {
        return new FragmentPhotosAndVideosAthlete_.FragmentBuilder_();
    }

    @SuppressWarnings("unchecked")
    public <T> T getBean(Class<T> beanClass) {
        return ((T) beans_.get(beanClass));
    }

    public <T> void putBean(Class<T> beanClass, T bean) {
        beans_.put(beanClass, bean);
    }

    public void onViewChanged(HasViews hasViews) {
        // Views are bound before obtainAthleteAndPhotos because that call may use them.
        recyclerview = ((RecyclerView) hasViews.internalFindViewById(R.id.recyclerview));
        textView = ((TextView) hasViews.internalFindViewById(R.id.textView));
        obtainAthleteAndPhotos();
    }

    private void injectFragmentArguments_() {
        Bundle args_ = this.getArguments();
        if (args_!= null) {
            // If the key is absent, id keeps whatever value it already had.
            if (args_.containsKey(ID_ARG)) {
                id = args_.getString(ID_ARG);
            }
        }
    }

    public static class FragmentBuilder_
        extends FragmentBuilder<FragmentPhotosAndVideosAthlete_.FragmentBuilder_, FragmentPhotosAndVideosAthlete>
    {


        @Override
        public FragmentPhotosAndVideosAthlete build() {
            FragmentPhotosAndVideosAthlete_ fragment_ = new FragmentPhotosAndVideosAthlete_();
            // args holds the bundle filled by the builder's setter calls.
            fragment_.setArguments(args);
            return fragment_;
        }

        public FragmentPhotosAndVideosAthlete_.FragmentBuilder_ id(String id) {
            args.putString(ID_ARG, id);
            return this;
        }

    }

}
