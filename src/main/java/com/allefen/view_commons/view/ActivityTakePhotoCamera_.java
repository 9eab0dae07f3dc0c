/*
 * Puts the camera screen on top of its base activity through the AndroidAnnotations runtime.
 * Launch extras are copied into the base fields, the layout is inflated, views and click handlers
 * are bound, and then the base init() runs. onCreate swaps in this activity's own view notifier
 * while init_ registers the listener and reads the extras, then restores the previous notifier,
 * and only after that sets the layout. Setting the layout fires onViewChanged. The static intent()
 * builders write the same extra keys that injectExtras_ reads back. Results for request code 1380
 * go to the upload-result handler, and goToUploadPhotoActivity is re-posted to the main thread.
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
import com.otaliastudios.cameraview.CameraView;

import java.util.HashMap;
import java.util.Map;

import org.androidannotations.api.UiThreadExecutor;
import org.androidannotations.api.bean.BeanHolder;
import org.androidannotations.api.builder.ActivityIntentBuilder;
import org.androidannotations.api.builder.PostActivityStarter;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class ActivityTakePhotoCamera_
    extends ActivityTakePhotoCamera
implements BeanHolder, HasViews, OnViewChangedListener
{

    /**
     * Extra keys are shared by IntentBuilder_, which writes them, and injectExtras_, which reads
     * them back. The strings must match on both sides, or the field keeps its default.
     */
    public final static String OWNER_EXTRA = "owner";
    public final static String EVENT_EXTRA = "event";
    public final static String TYPE_EXTRA = "type";
    public final static String HASHTAG_EXTRA = "hashtag";
    public final static String COMMENT_EXTRA = "comment";
    public final static String RACE_EXTRA = "race";
    /**
     * This notifier belongs to this activity alone. Every setContentView overload fires it, so
     * onViewChanged rebinds views against the new content.
     */
    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();
    /**
     * Backing store for BeanHolder, with one object per class key. putBean replaces an earlier
     * entry, and getBean returns null for a class never put.
     */
    private final Map<Class<?> , Object> beans_ = new HashMap<Class<?> , Object> ();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // The registration in init_ goes to whichever notifier is current. So this one is swapped
        // in first, and the previous one is restored after the base onCreate, which keeps the
        // registration tied to this activity.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        init_(savedInstanceState);
        // Extras are already injected at this point, so the base onCreate can read owner, event
        // and the other fields. The view fields are still unbound.
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
        // Runs after the notifier is restored. The override below fires onViewChanged, which binds
        // the views and then calls init().
        setContentView(R.layout.vc_activity_take_photo_camera);
    }

    @Override
    public<T extends View> T internalFindViewById(int id) {
        // The cast is unchecked, so the result type comes from the caller's assignment. A layout
        // view of another class fails with ClassCastException at that assignment, not here.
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

    public static ActivityTakePhotoCamera_ .IntentBuilder_ intent(Context context) {
        return new ActivityTakePhotoCamera_ .IntentBuilder_(context);
    }

    public static ActivityTakePhotoCamera_ .IntentBuilder_ intent(Fragment fragment) {
        return new ActivityTakePhotoCamera_ .IntentBuilder_(fragment);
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
        // Each field is looked up in the current content. An id absent from the layout leaves its
        // field null.
        camera = ((CameraView) hasViews.internalFindViewById(R.id.camera));
        buttonCamera = hasViews.internalFindViewById(R.id.buttonCamera);
        buttonTurnCamera = ((RelativeLayout) hasViews.internalFindViewById(R.id.buttonTurnCamera));
        hashtagText = ((AppCompatTextView) hasViews.internalFindViewById(R.id.hashtagText));
        raceImage = ((ImageView) hasViews.internalFindViewById(R.id.raceImage));
        bannerView = hasViews.internalFindViewById(R.id.bannerView);
        photo_background = ((RelativeLayout) hasViews.internalFindViewById(R.id.photo_background));
        {
            // A listener is attached only when the view exists, so a layout without this button
            // simply has no click handling for it.
            View view = hasViews.internalFindViewById(R.id.buttonCamera);
            if (view!= null) {
                view.setOnClickListener(new View.OnClickListener() {


                    @Override
                    public void onClick(View view) {
                        ActivityTakePhotoCamera_.this.buttonCameraClicked();
                    }
                });
            }
        }
        {
            View view = hasViews.internalFindViewById(R.id.buttonTurnCamera);
            if (view!= null) {
                view.setOnClickListener(new View.OnClickListener() {


                    @Override
                    public void onClick(View view) {
                        ActivityTakePhotoCamera_.this.buttonTurnCamera();
                    }
                });
            }
        }
        // Runs last, after every view field and click listener is set, so the base init() can rely
        // on them.
        init();
    }

    private void injectExtras_() {
        // With no extras, the fields keep their current values. Each key that is present
        // overwrites its field, even when the stored string is null.
        Bundle extras_ = this.getIntent().getExtras();
        if (extras_!= null) {
            if (extras_.containsKey(OWNER_EXTRA)) {
                this.owner = extras_.getString(OWNER_EXTRA);
            }
            if (extras_.containsKey(EVENT_EXTRA)) {
                this.event = extras_.getString(EVENT_EXTRA);
            }
            if (extras_.containsKey(TYPE_EXTRA)) {
                this.type = extras_.getString(TYPE_EXTRA);
            }
            if (extras_.containsKey(HASHTAG_EXTRA)) {
                this.hashtag = extras_.getString(HASHTAG_EXTRA);
            }
            if (extras_.containsKey(COMMENT_EXTRA)) {
                this.comment = extras_.getString(COMMENT_EXTRA);
            }
            if (extras_.containsKey(RACE_EXTRA)) {
                this.race = extras_.getString(RACE_EXTRA);
            }
        }
    }

    @Override
    public void setIntent(Intent newIntent) {
        // Re-reading the extras keeps the fields in step with a replacement intent. The views and
        // init() are not run again.
        super.setIntent(newIntent);
        injectExtras_();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only request code 1380 is routed on, to onActivityResultUpload with the result code and
        // data. Any other code gets only the base handling above.
        switch (requestCode) {
            case 1380 :
                onActivityResultUpload(resultCode, data);
                break;
            default:
                break;
        }
    }

    @Override
    protected void goToUploadPhotoActivity(final String hashtag, final String imagePath, final String type) {
        // The base method is posted to the main thread with zero delay instead of running inline.
        // Calls from any thread therefore end up on the UI thread, after the current main-thread
        // work.
        UiThreadExecutor.runTask("", new Runnable() {


            @Override
            public void run() {
                ActivityTakePhotoCamera_.super.goToUploadPhotoActivity(hashtag, imagePath, type);
            }
        }
        , 0);
    }

    public static class IntentBuilder_
        extends ActivityIntentBuilder<ActivityTakePhotoCamera_.IntentBuilder_>
    {

        /**
         * Set only by the fragment constructor. When it is present, startForResult launches
         * through the fragment, so the result returns to that fragment.
         */
        private Fragment fragmentSupport_;

        public IntentBuilder_(Context context) {
            super(context, ActivityTakePhotoCamera_.class);
        }

        public IntentBuilder_(Fragment fragment) {
            // The fragment's activity becomes the context, so the fragment should be attached when
            // the builder is created.
            super(fragment.getActivity(), ActivityTakePhotoCamera_.class);
            fragmentSupport_ = fragment;
        }

        @Override
        public PostActivityStarter startForResult(int requestCode) {
            // There are three routes: through the fragment; through the Activity, passing any
            // options set on the builder; or, for a plain Context such as an application, a normal
            // start that drops the request code, so no result comes back.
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

        public ActivityTakePhotoCamera_.IntentBuilder_ owner(String owner) {
            return ((ActivityTakePhotoCamera_.IntentBuilder_) super.extra(OWNER_EXTRA, owner));
        }

        public ActivityTakePhotoCamera_.IntentBuilder_ event(String event) {
            return ((ActivityTakePhotoCamera_.IntentBuilder_) super.extra(EVENT_EXTRA, event));
        }

        @Override
        public ActivityTakePhotoCamera_.IntentBuilder_ type(String type) {
            return ((ActivityTakePhotoCamera_.IntentBuilder_) super.extra(TYPE_EXTRA, type));
        }

        public ActivityTakePhotoCamera_.IntentBuilder_ hashtag(String hashtag) {
            return ((ActivityTakePhotoCamera_.IntentBuilder_) super.extra(HASHTAG_EXTRA, hashtag));
        }

        public ActivityTakePhotoCamera_.IntentBuilder_ comment(String comment) {
            return ((ActivityTakePhotoCamera_.IntentBuilder_) super.extra(COMMENT_EXTRA, comment));
        }

        public ActivityTakePhotoCamera_.IntentBuilder_ race(String race) {
            return ((ActivityTakePhotoCamera_.IntentBuilder_) super.extra(RACE_EXTRA, race));
        }

    }

}
