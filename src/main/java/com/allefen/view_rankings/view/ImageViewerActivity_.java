/*
 * Wires ImageViewerActivity into the AndroidAnnotations runtime. onCreate reads the photo extra
 * and sets the layout. The resulting view callback binds the image view and the three buttons,
 * then calls init. Other screens open it through IntentBuilder_, which puts the photo in the
 * intent under the key that injectExtras_ reads.
 */
package com.allefen.view_rankings.view;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import androidx.core.app.ActivityCompat;
import androidx.fragment.app.Fragment;
import com.allefen.core_sportmaniacs.model.photo.Photo;
import com.allefen.view_rankings.R;
import java.util.HashMap;
import java.util.Map;
import org.androidannotations.api.bean.BeanHolder;
import org.androidannotations.api.builder.ActivityIntentBuilder;
import org.androidannotations.api.builder.PostActivityStarter;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class ImageViewerActivity_
    extends ImageViewerActivity
    implements BeanHolder, HasViews, OnViewChangedListener
{

    /**
     * Key under which the photo travels in the intent; the builder's photo method writes the same
     * literal.
     */
    public final static String PHOTO_EXTRA = "photo";
    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();
    private final Map<Class<?>, Object> beans_ = new HashMap<Class<?>, java.lang.Object>();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Swaps in this activity's notifier while super.onCreate runs, so listeners registered
        // meanwhile attach here; the previous notifier is restored right after.
        final OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        // Extras are read before super.onCreate, so photo is set before any view callback fires.
        init_(savedInstanceState);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
        // Setting the layout goes through the overridden setContentView, which triggers
        // onViewChanged; views are bound and init runs here, at the end of onCreate.
        setContentView(R.layout.vr_activity_image_viewer);
    }

    @Override
    public <T extends View> T internalFindViewById(int id) {
        return findViewById(id);
    }

    private void init_(Bundle savedInstanceState) {
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        injectExtras_();
    }

    /**
     * Each setContentView form notifies listeners after the layout is set, so views are looked up
     * only once they exist.
     */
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

    public static ImageViewerActivity_.IntentBuilder_ intent(Context context) {
        return new ImageViewerActivity_.IntentBuilder_(context);
    }

    public static ImageViewerActivity_.IntentBuilder_ intent(Fragment supportFragment) {
        return new ImageViewerActivity_.IntentBuilder_(supportFragment);
    }

    @SuppressWarnings("unchecked")
    @Override
    public<T extends java.lang.Object> T getBean(Class<T> beanClass) {
        // Beans are keyed by class; asking for a class that was never put returns null.
        return ((T) beans_.get(beanClass));
    }

    @Override
    public <T extends java.lang.Object> void putBean(Class<T> beanClass, T bean) {
        beans_.put(beanClass, bean);
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        // Button views missing from the layout are skipped by the null checks and get no click
        // handler.
        imageView = ((ImageView) hasViews.internalFindViewById(R.id.imageView));
        {
            View view = hasViews.internalFindViewById(R.id.close);
            if (view!= null) {
                view.setOnClickListener(new View.OnClickListener() {


                    @Override
                    public void onClick(View view) {
                        ImageViewerActivity_.this.closeClicked();
                    }

                });
            }
        }
        {
            View view = hasViews.internalFindViewById(R.id.download);
            if (view!= null) {
                view.setOnClickListener(new View.OnClickListener() {


                    @Override
                    public void onClick(View view) {
                        ImageViewerActivity_.this.downloadClicked();
                    }

                });
            }
        }
        {
            View view = hasViews.internalFindViewById(R.id.share);
            if (view!= null) {
                view.setOnClickListener(new View.OnClickListener() {


                    @Override
                    public void onClick(View view) {
                        ImageViewerActivity_.this.shareClicked();
                    }

                });
            }
        }
        // Called last so the image view is bound by the time init loads the photo into it.
        init();
    }

    private void injectExtras_() {
        Bundle extras_ = getIntent().getExtras();
        if (extras_!= null) {
            if (extras_.containsKey(PHOTO_EXTRA)) {
                // The photo arrives as a Serializable extra. With no extras or no key, photo keeps
                // its previous value.
                photo = ((Photo) extras_.getSerializable(PHOTO_EXTRA));
            }
        }
    }

    @Override
    public void setIntent(Intent newIntent) {
        super.setIntent(newIntent);
        injectExtras_();
    }

    public static class IntentBuilder_
        extends ActivityIntentBuilder<ImageViewerActivity_.IntentBuilder_>
    {

        private Fragment fragmentSupport_;

        public IntentBuilder_(Context context) {
            super(context, ImageViewerActivity_.class);
        }

        public IntentBuilder_(Fragment fragment) {
            super(fragment.getActivity(), ImageViewerActivity_.class);
            fragmentSupport_ = fragment;
        }

        @Override
        public PostActivityStarter startForResult(int requestCode) {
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

        public ImageViewerActivity_.IntentBuilder_ photo(Photo photo) {
            return super.extra("photo", photo);
        }

    }

}
