/*
 * Hosts the information screen and wires it up around the ActivityInformation superclass. onCreate
 * points the AndroidAnnotations notifier at this activity, then reads intent extras, then
 * overrides them with any saved state, and only then inflates the layout. Inflating the layout
 * fires onViewChanged, which binds the views, attaches the click handlers and calls init().
 * IntentBuilder_ writes extras under the same keys that injectExtras_ and the saved-state methods
 * read, so the builder, the fields and the saved Bundle must stay in step. Two overridden hooks
 * are rerouted through UiThreadExecutor so the superclass code runs on the main thread.
 */
package com.allefen.view_virtual.view;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.cardview.widget.CardView;
import androidx.core.app.ActivityCompat;
import androidx.fragment.app.Fragment;

import com.allefen.core_virtual.model.inscription.CVInscription;
import com.allefen.view_commons.model.AppAssets;
import com.allefen.view_virtual.R;

import java.util.HashMap;
import java.util.Map;

import org.androidannotations.api.UiThreadExecutor;
import org.androidannotations.api.bean.BeanHolder;
import org.androidannotations.api.builder.ActivityIntentBuilder;
import org.androidannotations.api.builder.PostActivityStarter;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class ActivityInformation_
    extends ActivityInformation
    implements BeanHolder, HasViews, OnViewChangedListener
{

    /**
     * These keys are shared by intent extras and saved instance state. The IntentBuilder_ setters
     * repeat the same literals, so renaming one here means changing it there too.
     */
    public final static String APP_ID_EXTRA = "appId";
    public final static String RACE_ID_EXTRA = "raceId";
    public final static String RACE_SLUG_EXTRA = "raceSlug";
    public final static String APP_ASSETS_EXTRA = "appAssets";
    public final static String TRAINING_MODE_EXTRA = "trainingMode";
    /**
     * This is the listener registry for this instance. It is made current during onCreate so that
     * init_ registers this activity with it.
     */
    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();
    /**
     * Beans are keyed by their class, so each class holds at most one instance.
     */
    private final Map<Class<?>, Object> beans_ = new HashMap<Class<?>, Object>();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // The static current notifier is swapped, so registerOnViewChangedListener in init_ lands
        // on this activity's notifier. It is put back after super.onCreate so that other
        // components are not affected.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        // init_ runs before super.onCreate, so the extras and restored fields are already set when
        // the superclass starts.
        init_(savedInstanceState);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
        // The layout is set after the notifier is restored. That is harmless, because
        // setContentView notifies onViewChangedNotifier_ directly, which triggers view binding and
        // init().
        setContentView(R.layout.vv_activity_information);
    }

    @Override
    public<T extends View> T internalFindViewById(int id) {
        // The unchecked cast means a caller that asks for the wrong view type only fails where the
        // result is used.
        return ((T) findViewById(id));
    }

    /**
     * Saved state is applied after the extras, so on recreation the saved values replace whatever
     * the intent carries.
     */
    private void init_(Bundle savedInstanceState) {
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        injectExtras_();
        restoreSavedInstanceState_(savedInstanceState);
    }

    /**
     * All three setContentView overloads notify listeners after inflating, so the views are
     * rebound however the content is set.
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

    public static ActivityInformation_.IntentBuilder_ intent(Context context) {
        return new ActivityInformation_.IntentBuilder_(context);
    }

    public static ActivityInformation_.IntentBuilder_ intent(Fragment supportFragment) {
        return new ActivityInformation_.IntentBuilder_(supportFragment);
    }

    @SuppressWarnings("unchecked")
    public<T> T getBean(Class<T> clazz) {
        return ((T) beans_.get(clazz));
    }

    public<T> void putBean(Class<T> clazz, T bean) {
        // Storing a second bean for the same class replaces the first.
        beans_.put(clazz, bean);
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        // Any id that is absent from the layout binds as null. The two click handlers below are
        // attached only when their views exist.
        content = hasViews.internalFindViewById(R.id.content);
        progressBar = hasViews.internalFindViewById(R.id.progressBar);
        buttonJoinIn = ((TextView) hasViews.internalFindViewById(R.id.buttonJoinIn));
        title = ((TextView) hasViews.internalFindViewById(R.id.title));
        message = ((TextView) hasViews.internalFindViewById(R.id.message));
        close = ((ImageView) hasViews.internalFindViewById(R.id.close));
        infoCardView1 = ((CardView) hasViews.internalFindViewById(R.id.infoCardView1));
        infoCardView2 = ((CardView) hasViews.internalFindViewById(R.id.infoCardView2));
        infoScrollView = ((HorizontalScrollView) hasViews.internalFindViewById(R.id.infoScrollView));
        scrollContent = ((LinearLayout) hasViews.internalFindViewById(R.id.scrollContent));
        dotView1 = hasViews.internalFindViewById(R.id.dotView1);
        dotView2 = hasViews.internalFindViewById(R.id.dotView2);
        if (buttonJoinIn!= null) {
            buttonJoinIn.setOnClickListener(new View.OnClickListener() {


                @Override
                public void onClick(View view) {
                    buttonJoinInClicked();
                }

            });
        }
        if (close!= null) {
            close.setOnClickListener(new View.OnClickListener() {


                @Override
                public void onClick(View view) {
                    closeClicked();
                }

            });
        }
        // init() runs last, after every view field is assigned, so it can rely on the bindings
        // that succeeded.
        init();
    }

    /**
     * Only keys that are present overwrite a field, so a missing extra keeps the field's current
     * value. If the intent has no extras at all, nothing changes. skipCheck is never read from
     * extras.
     */
    private void injectExtras_() {
        Bundle extras_ = getIntent().getExtras();
        if (extras_!= null) {
            if (extras_.containsKey(APP_ID_EXTRA)) {
                appId = extras_.getString(APP_ID_EXTRA);
            }
            if (extras_.containsKey(RACE_ID_EXTRA)) {
                raceId = extras_.getString(RACE_ID_EXTRA);
            }
            if (extras_.containsKey(RACE_SLUG_EXTRA)) {
                raceSlug = extras_.getString(RACE_SLUG_EXTRA);
            }
            if (extras_.containsKey(APP_ASSETS_EXTRA)) {
                appAssets = ((AppAssets) extras_.getSerializable(APP_ASSETS_EXTRA));
            }
            if (extras_.containsKey(TRAINING_MODE_EXTRA)) {
                trainingMode = extras_.getBoolean(TRAINING_MODE_EXTRA);
            }
        }
    }

    @Override
    public void setIntent(Intent newIntent) {
        super.setIntent(newIntent);
        injectExtras_();
    }

    @Override
    public void onSaveInstanceState(Bundle savedInstanceState) {
        super.onSaveInstanceState(savedInstanceState);
        savedInstanceState.putString(APP_ID_EXTRA, appId);
        savedInstanceState.putString(RACE_ID_EXTRA, raceId);
        savedInstanceState.putString(RACE_SLUG_EXTRA, raceSlug);
        savedInstanceState.putSerializable(APP_ASSETS_EXTRA, appAssets);
        savedInstanceState.putBoolean(TRAINING_MODE_EXTRA, trainingMode);
        // skipCheck has no public key constant and is carried only in saved state.
        savedInstanceState.putBoolean("skipCheck", skipCheck);
    }

    /**
     * With no saved Bundle, the values from the extras are left alone. Otherwise every field is
     * overwritten, even when its key was never saved: missing strings become null and missing
     * booleans become false.
     */
    private void restoreSavedInstanceState_(Bundle savedInstanceState) {
        if (savedInstanceState == null) {
            return ;
        }
        appId = savedInstanceState.getString(APP_ID_EXTRA);
        raceId = savedInstanceState.getString(RACE_ID_EXTRA);
        raceSlug = savedInstanceState.getString(RACE_SLUG_EXTRA);
        appAssets = ((AppAssets) savedInstanceState.getSerializable(APP_ASSETS_EXTRA));
        trainingMode = savedInstanceState.getBoolean(TRAINING_MODE_EXTRA);
        skipCheck = savedInstanceState.getBoolean("skipCheck");
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The request code selects the handler. Unrecognised codes fall through, with only the
        // superclass handling them.
        switch (requestCode) {
            case 42:
                onRequestPreParticipation(resultCode, data);
                break;
            case 102:
                onRequestCodeIdentify(resultCode);
                break;
        }
    }

    @Override
    protected void showContent() {
        // The superclass method is handed to UiThreadExecutor with no id and zero delay, so it
        // runs on the main thread whichever thread calls it.
        UiThreadExecutor.runTask("", new Runnable() {


            @Override
            public void run() {
                ActivityInformation_.super.showContent();
            }

        }, 0);
    }

    @Override
    protected void jumpToAthleteProfile(final CVInscription inscription) {
        // The inscription is final so the Runnable can capture it and pass it to the superclass on
        // the main thread.
        UiThreadExecutor.runTask("", new Runnable() {


            @Override
            public void run() {
                ActivityInformation_.super.jumpToAthleteProfile(inscription);
            }

        }, 0);
    }

    /**
     * This builds the launch intent for this activity, and the setters chain because each returns
     * the builder.
     */
    public static class IntentBuilder_
        extends ActivityIntentBuilder<IntentBuilder_>
    {

        private Fragment fragmentSupport_;

        public IntentBuilder_(Context context) {
            super(context, ActivityInformation_.class);
        }

        public IntentBuilder_(Fragment fragment) {
            // The fragment's host activity becomes the context, and the fragment is kept so that
            // results go back to the fragment.
            super(fragment.getActivity(), ActivityInformation_.class);
            fragmentSupport_ = fragment;
        }

        @Override
        public PostActivityStarter startForResult(int requestCode) {
            // Results go to the fragment when there is one, otherwise to an Activity context with
            // any stored options. A non-Activity context starts the screen without a result, and
            // requestCode is ignored.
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

        public IntentBuilder_ appId(String appId) {
            return super.extra("appId", appId);
        }

        public IntentBuilder_ raceId(String raceId) {
            return super.extra("raceId", raceId);
        }

        public IntentBuilder_ raceSlug(String raceSlug) {
            return super.extra("raceSlug", raceSlug);
        }

        public IntentBuilder_ appAssets(AppAssets appAssets) {
            return super.extra("appAssets", appAssets);
        }

        public IntentBuilder_ trainingMode(boolean trainingMode) {
            return super.extra("trainingMode", trainingMode);
        }

    }

}
