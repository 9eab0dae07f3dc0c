/*
 * Subclass of FragmentProfile that connects it to the Android fragment lifecycle through
 * AndroidAnnotations hooks. onCreate registers this fragment as its own view-change listener and
 * copies the hashtag argument into the inherited field. onCreateView keeps the root view.
 * onViewCreated fires the notifier, which calls onViewChanged to look up the inherited view
 * fields, attach click handlers and then run the superclass setup methods. onDestroyView drops
 * every view reference, and FragmentBuilder_ creates an instance with its arguments already set.
 */
package com.allefen.view_live.view.fragments;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.appbar.AppBarLayout;
import com.allefen.view_live.R;
import com.allefen.view_live.adapter.RoundedImageView;

import java.util.HashMap;
import java.util.Map;

import org.androidannotations.api.UiThreadExecutor;
import org.androidannotations.api.bean.BeanHolder;
import org.androidannotations.api.builder.FragmentBuilder;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class FragmentProfile_
    extends FragmentProfile
    implements BeanHolder, HasViews, OnViewChangedListener
{

    /**
     * Per-instance notifier. onCreate makes it the current notifier while init_ registers, so
     * onViewCreated later notifies only this fragment's listener.
     */
    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();
    /**
     * Root view from onCreateView. It is null before that call and after onDestroyView, so
     * internalFindViewById returns null in both periods.
     */
    private View contentView_;
    /**
     * Beans stored through putBean, keyed by their class. There is one entry per class, so a
     * second put for the same class replaces the first.
     */
    private final Map<Class<?> , Object> beans_ = new HashMap<Class<?> , Object> ();
    /**
     * Bundle key shared by FragmentBuilder_.hashtag, which writes it, and
     * injectFragmentArguments_, which reads it.
     */
    public final static String HASHTAG_ARG = "hashtag";

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Swaps in this fragment's notifier so the registration inside init_ attaches to it, then
        // restores the previous one so other instances are not affected. init_ runs before
        // super.onCreate, so hashtag is already set from the arguments when the superclass code
        // runs.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        init_(savedInstanceState);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
    }

    @Override
    public <T extends View> T internalFindViewById(int id) {
        // Lookups made before the view exists or after it is destroyed yield null rather than
        // throwing.
        if (contentView_ == null) {
            return null;
        }
        return contentView_.findViewById(id);
    }

    @Override
    public View onCreateView(LayoutInflater layoutInflater, ViewGroup viewGroup, Bundle bundle) {
        // A non-null view from the superclass wins. Otherwise the profile layout is inflated
        // without attaching it to the container, because the fragment framework adds it itself.
        contentView_ = super.onCreateView(layoutInflater, viewGroup, bundle);
        if (contentView_ == null) {
            contentView_ = layoutInflater.inflate(R.layout.vl_fragment_profile_layout, viewGroup, false);
        }
        return contentView_;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // The root and every bound view are cleared after the superclass teardown, so a fragment
        // kept on the back stack does not hold the destroyed hierarchy. onViewChanged fills them
        // again when a new view is created.
        contentView_ = null;
        toolbar = null;
        signAsAthlete = null;
        shareGPS = null;
        profileImage = null;
        recyclerPhotos = null;
        logOut = null;
        noPhotosLayout = null;
        uploadPhoto = null;
        profileName = null;
        photosUploadedByYou = null;
        appBarLayout = null;
        imageView3 = null;
    }

    private void init_(Bundle savedInstanceState) {
        // Registers with whichever notifier is current, which onCreate has just set to
        // onViewChangedNotifier_.
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        injectFragmentArguments_();
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Triggers onViewChanged(this) on the listener registered in init_. View binding therefore
        // happens only after the view from onCreateView is in contentView_.
        onViewChangedNotifier_.notifyViewChanged(this);
    }

    public static FragmentProfile_.FragmentBuilder_ builder() {
        return new FragmentProfile_.FragmentBuilder_();
    }

    @SuppressWarnings("unchecked")
    @Override
    public<T >T getBean(Class<T> clazz) {
        // Returns null when no bean was put for the class. The cast is unchecked, but putBean's
        // signature keeps key and value types matching.
        return ((T) beans_.get(clazz));
    }

    @Override
    public<T >void putBean(Class<T> clazz, T bean) {
        beans_.put(clazz, bean);
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        // Each lookup returns null if the layout lacks the id. The casts assume the layout's view
        // types match the inherited field types; otherwise a ClassCastException is thrown here.
        toolbar = ((Toolbar) hasViews.internalFindViewById(R.id.toolbar));
        signAsAthlete = ((LinearLayout) hasViews.internalFindViewById(R.id.signAsAthlete));
        shareGPS = ((LinearLayout) hasViews.internalFindViewById(R.id.shareGPS));
        profileImage = ((RoundedImageView) hasViews.internalFindViewById(R.id.profile_image));
        recyclerPhotos = ((RecyclerView) hasViews.internalFindViewById(R.id.recycler_photos));
        logOut = ((LinearLayout) hasViews.internalFindViewById(R.id.log_out));
        noPhotosLayout = ((LinearLayout) hasViews.internalFindViewById(R.id.no_photos_layout));
        uploadPhoto = ((LinearLayout) hasViews.internalFindViewById(R.id.upload_photo));
        profileName = ((TextView) hasViews.internalFindViewById(R.id.profile_name));
        photosUploadedByYou = ((TextView) hasViews.internalFindViewById(R.id.photos_uploaded_by_you));
        appBarLayout = ((AppBarLayout) hasViews.internalFindViewById(R.id.appBarLayout));
        imageView3 = ((ImageView) hasViews.internalFindViewById(R.id.imageView3));
        {
            // Handlers are attached only to views that exist, so a missing id just leaves that
            // action unwired. Each handler forwards to the superclass click method.
            View view = hasViews.internalFindViewById(R.id.profile_image);
            if (view!= null) {
                view.setOnClickListener(new View.OnClickListener() {


                    @Override
                    public void onClick(View view) {
                        FragmentProfile_.this.profileImageClicked();
                    }

                }
                );
            }
        }
        {
            View view = hasViews.internalFindViewById(R.id.upload_photo);
            if (view!= null) {
                view.setOnClickListener(new View.OnClickListener() {


                    @Override
                    public void onClick(View view) {
                        FragmentProfile_.this.uploadPhotoClicked();
                    }

                }
                );
            }
        }
        {
            View view = hasViews.internalFindViewById(R.id.log_out);
            if (view!= null) {
                view.setOnClickListener(new View.OnClickListener() {


                    @Override
                    public void onClick(View view) {
                        FragmentProfile_.this.logOutClicked();
                    }

                }
                );
            }
        }
        {
            View view = hasViews.internalFindViewById(R.id.signAsAthlete);
            if (view!= null) {
                view.setOnClickListener(new View.OnClickListener() {


                    @Override
                    public void onClick(View view) {
                        FragmentProfile_.this.signAsAthleteClicked();
                    }

                }
                );
            }
        }
        {
            View view = hasViews.internalFindViewById(R.id.shareGPS);
            if (view!= null) {
                view.setOnClickListener(new View.OnClickListener() {


                    @Override
                    public void onClick(View view) {
                        FragmentProfile_.this.shareGPSClicked();
                    }

                }
                );
            }
        }
        // These calls run after every field above is bound, in this order, and again each time the
        // view is recreated.
        init();
        getAvatarOfUser();
        setupTopLeftActions();
        getPhotosOfUser();
        initAppBarLayout();
    }

    private void injectFragmentArguments_() {
        // With no arguments or no hashtag key, the field keeps its current value. A key mapped to
        // null sets the field to null.
        Bundle args = getArguments();
        if (args!= null) {
            if (args.containsKey(HASHTAG_ARG)) {
                hashtag = args.getString(HASHTAG_ARG);
            }
        }
    }

    @Override
    protected void showTopLeftButtons(final boolean inscription) {
        // Hands the superclass call to the UI thread through UiThreadExecutor with no delay, so it
        // can be invoked from a background thread. The flag is captured as a final for the task.
        UiThreadExecutor.runTask("", new Runnable() {


            @Override
            public void run() {
                FragmentProfile_.super.showTopLeftButtons(inscription);
            }

        }
        , 0);
    }

    public static class FragmentBuilder_
        extends FragmentBuilder<FragmentProfile_.FragmentBuilder_, FragmentProfile>
    {


        @Override
        public FragmentProfile build() {
            // Example: builder().hashtag("run").build() returns a FragmentProfile_ whose arguments
            // hold hashtag "run", and onCreate copies that value into the field.
            FragmentProfile_ fragment_ = new FragmentProfile_();
            fragment_.setArguments(args);
            return fragment_;
        }

        public FragmentProfile_.FragmentBuilder_ hashtag(String hashtag) {
            args.putString(HASHTAG_ARG, hashtag);
            return this;
        }

    }

}
