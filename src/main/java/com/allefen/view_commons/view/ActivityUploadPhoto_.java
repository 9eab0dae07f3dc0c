/*
 * Adds the runtime wiring to the photo-upload screen. On create it reads hashtag, race, imagePath,
 * owner, comment and type from the launch extras, then inflates the upload layout. Inflating the
 * layout triggers onViewChanged, which binds the image and banner views, attaches the rotate,
 * upload and close clicks, and finally calls the base init(). The notifier is swapped in only
 * around init_ and the base onCreate, so the listener is registered with this activity's own
 * notifier. finishOk is always run on the main thread through a zero-delay post.
 */
package com.allefen.view_commons.view;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import androidx.appcompat.widget.AppCompatTextView;
import androidx.core.app.ActivityCompat;
import androidx.fragment.app.Fragment;

import com.allefen.view_commons.R;

import java.util.HashMap;
import java.util.Map;

import org.androidannotations.api.UiThreadExecutor;
import org.androidannotations.api.bean.BeanHolder;
import org.androidannotations.api.builder.ActivityIntentBuilder;
import org.androidannotations.api.builder.PostActivityStarter;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class ActivityUploadPhoto_
    extends ActivityUploadPhoto
implements BeanHolder, HasViews, OnViewChangedListener
{

    /**
     * These keys must stay identical to the ones the IntentBuilder_ methods below write, or the
     * matching field is never filled.
     */
    public final static String HASHTAG_EXTRA = "hashtag";
    public final static String RACE_EXTRA = "race";
    public final static String IMAGE_PATH_EXTRA = "imagePath";
    public final static String OWNER_EXTRA = "owner";
    public final static String COMMENT_EXTRA = "comment";
    public final static String TYPE_EXTRA = "type";
    /**
     * Fired by each setContentView overload, which is what drives onViewChanged.
     */
    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();
    /**
     * BeanHolder storage keyed by class. A missing class gives null, and a second put for the same
     * class replaces the first.
     */
    private final Map<Class<?> , Object> beans_ = new HashMap<Class<?> , Object> ();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Makes this activity's notifier current while init_ registers the listener, so the
        // registration is not attached to another screen's notifier.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        init_(savedInstanceState);
        // The base onCreate already sees the injected extras, but the view fields are still null
        // here.
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
        // Set after the notifier is restored. Through the override below, this is what binds the
        // views and runs init().
        setContentView(R.layout.vc_activity_upload_photo);
    }

    @Override
    public<T extends View> T internalFindViewById(int id) {
        // The unchecked cast defers any type mismatch to the field assignment in onViewChanged.
        return ((T) findViewById(id));
    }

    private void init_(Bundle savedInstanceState) {
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        injectExtras_();
    }

    @Override
    public void setContentView(int layoutResID) {
        super.setContentView(layoutResID);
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

    public static ActivityUploadPhoto_ .IntentBuilder_ intent(Context context) {
        return new ActivityUploadPhoto_ .IntentBuilder_(context);
    }

    public static ActivityUploadPhoto_ .IntentBuilder_ intent(Fragment fragment) {
        return new ActivityUploadPhoto_ .IntentBuilder_(fragment);
    }

    @Override
    @SuppressWarnings("unchecked")
    public<T >T getBean(Class<T> clazz) {
        return ((T) beans_.get(clazz));
    }

    @Override
    public<T >void putBean(Class<T> clazz, T bean) {
        beans_.put(clazz, bean);
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        // An id missing from the layout leaves its field null, with no error.
        hashtagText = ((AppCompatTextView) hasViews.internalFindViewById(R.id.hashtagText));
        image = ((ImageView) hasViews.internalFindViewById(R.id.image));
        raceImage = ((ImageView) hasViews.internalFindViewById(R.id.raceImage));
        photo_background = ((RelativeLayout) hasViews.internalFindViewById(R.id.photo_background));
        bannerView = hasViews.internalFindViewById(R.id.bannerView);
        {
            // There are three click targets, rotation, upload and close, and each is bound only
            // when its view exists.
            View view = hasViews.internalFindViewById(R.id.imageViewRotation);
            if (view!= null) {
                view.setOnClickListener(new View.OnClickListener() {


                    @Override
                    public void onClick(View view) {
                        ActivityUploadPhoto_.this.imageViewRotationClicked();
                    }
                });
            }
        }
        {
            View view = hasViews.internalFindViewById(R.id.uploadPhoto);
            if (view!= null) {
                view.setOnClickListener(new View.OnClickListener() {


                    @Override
                    public void onClick(View view) {
                        ActivityUploadPhoto_.this.uploadPhotoClicked();
                    }
                });
            }
        }
        {
            View view = hasViews.internalFindViewById(R.id.close);
            if (view!= null) {
                view.setOnClickListener(new View.OnClickListener() {


                    @Override
                    public void onClick(View view) {
                        ActivityUploadPhoto_.this.closeClicked();
                    }
                });
            }
        }
        // Called only after all fields and listeners are set, so the base init() sees a fully
        // bound screen.
        init();
    }

    private void injectExtras_() {
        // Absent extras leave every field unchanged. A present key overwrites its field even if
        // the stored value is null.
        Bundle extras_ = this.getIntent().getExtras();
        if (extras_!= null) {
            if (extras_.containsKey(HASHTAG_EXTRA)) {
                this.hashtag = extras_.getString(HASHTAG_EXTRA);
            }
            if (extras_.containsKey(RACE_EXTRA)) {
                this.race = extras_.getString(RACE_EXTRA);
            }
            if (extras_.containsKey(IMAGE_PATH_EXTRA)) {
                this.imagePath = extras_.getString(IMAGE_PATH_EXTRA);
            }
            if (extras_.containsKey(OWNER_EXTRA)) {
                this.owner = extras_.getString(OWNER_EXTRA);
            }
            if (extras_.containsKey(COMMENT_EXTRA)) {
                this.comment = extras_.getString(COMMENT_EXTRA);
            }
            if (extras_.containsKey(TYPE_EXTRA)) {
                this.type = extras_.getString(TYPE_EXTRA);
            }
        }
    }

    @Override
    public void setIntent(Intent newIntent) {
        // Refreshes the fields from a new intent. The views are not rebound and init() does not
        // run again.
        super.setIntent(newIntent);
        injectExtras_();
    }

    @Override
    protected void finishOk(final boolean validatePhotos) {
        // Instead of running inline, the base finishOk is posted to the main thread with no delay,
        // so a caller on a background thread still closes the screen on the UI thread.
        UiThreadExecutor.runTask("", new Runnable() {


            @Override
            public void run() {
                ActivityUploadPhoto_.super.finishOk(validatePhotos);
            }
        }
        , 0);
    }

    public static class IntentBuilder_
        extends ActivityIntentBuilder<ActivityUploadPhoto_.IntentBuilder_>
    {

        /**
         * Non-null only for builders made from a fragment. In that case the result is delivered to
         * the fragment rather than to its activity.
         */
        private Fragment fragmentSupport_;

        public IntentBuilder_(Context context) {
            super(context, ActivityUploadPhoto_.class);
        }

        public IntentBuilder_(Fragment fragment) {
            // Uses the fragment's host activity as the context, so the fragment should be attached
            // at this point.
            super(fragment.getActivity(), ActivityUploadPhoto_.class);
            fragmentSupport_ = fragment;
        }

        @Override
        public PostActivityStarter startForResult(int requestCode) {
            // With a fragment, the fragment starts the activity. With an Activity context,
            // ActivityCompat passes the builder's options. With any other Context, the activity is
            // started without a request code and no result returns.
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

        public ActivityUploadPhoto_.IntentBuilder_ hashtag(String hashtag) {
            return ((ActivityUploadPhoto_.IntentBuilder_) super.extra(HASHTAG_EXTRA, hashtag));
        }

        public ActivityUploadPhoto_.IntentBuilder_ race(String race) {
            return ((ActivityUploadPhoto_.IntentBuilder_) super.extra(RACE_EXTRA, race));
        }

        public ActivityUploadPhoto_.IntentBuilder_ imagePath(String imagePath) {
            return ((ActivityUploadPhoto_.IntentBuilder_) super.extra(IMAGE_PATH_EXTRA, imagePath));
        }

        public ActivityUploadPhoto_.IntentBuilder_ owner(String owner) {
            return ((ActivityUploadPhoto_.IntentBuilder_) super.extra(OWNER_EXTRA, owner));
        }

        public ActivityUploadPhoto_.IntentBuilder_ comment(String comment) {
            return ((ActivityUploadPhoto_.IntentBuilder_) super.extra(COMMENT_EXTRA, comment));
        }

        @Override
        public ActivityUploadPhoto_.IntentBuilder_ type(String type) {
            return ((ActivityUploadPhoto_.IntentBuilder_) super.extra(TYPE_EXTRA, type));
        }

    }

}
