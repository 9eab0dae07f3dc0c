/*
 * Wires the ActivityDorsal screen to its layout, launch extras and activity results, and moves
 * several base-class methods onto the main thread. onCreate makes this instance's
 * OnViewChangedNotifier current, registers itself with it and reads the extras before the base
 * onCreate runs. It then sets the layout, and that fires onViewChanged, which looks up the views,
 * attaches click handlers and runs the base setup methods. IntentBuilder_ writes the same extra
 * keys that injectExtras_ reads. onActivityResult sends two request codes on to base-class
 * handlers.
 */
package com.allefen.view_live.view;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.core.app.ActivityCompat;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.textfield.TextInputLayout;
import com.allefen.core_copernico.model.DataAthlete;
import com.allefen.core_copernico.model.Race;
import com.allefen.view_commons.view.widget.banners.BannerView;
import com.allefen.view_live.R;
import com.allefen.view_live.view.widgets.VideoRepetitionsPanel;

import java.util.HashMap;
import java.util.Map;

import org.androidannotations.api.UiThreadExecutor;
import org.androidannotations.api.bean.BeanHolder;
import org.androidannotations.api.builder.ActivityIntentBuilder;
import org.androidannotations.api.builder.PostActivityStarter;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class ActivityDorsal_ extends ActivityDorsal
    implements BeanHolder, HasViews, OnViewChangedListener
{

    /**
     * Key of the boolean extra read by injectExtras_; IntentBuilder_.shouldGoToShareGps writes the
     * same literal, so the two must change together.
     */
    public final static String SHOULD_GO_TO_SHARE_GPS_EXTRA = "shouldGoToShareGps";
    public final static String USER_ID_EXTRA = "userId";
    /**
     * Owned by this instance; the setContentView overrides fire it, and init_ registers this
     * activity with it while it is the current notifier.
     */
    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();
    /**
     * One entry per class; a second putBean for the same class replaces the first.
     */
    private final Map<Class<?> , java.lang.Object> beans_ = new HashMap<Class<?> , java.lang.Object>();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Makes this notifier current so that the registration inside init_ lands on it; the one
        // it replaces is kept so it can be put back.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        // Extras are read before super.onCreate, so the base class already has shouldGoToShareGps
        // and userId during its own onCreate.
        init_(savedInstanceState);
        super.onCreate(savedInstanceState);
        // Puts the earlier notifier back, so later registrations elsewhere are not tied to this
        // activity.
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
        // Goes through the override below, which fires onViewChanged; until this line runs, every
        // view field is still null.
        setContentView(R.layout.vl_activity_dorsal);
    }

    @SuppressWarnings("hiding")
    @Override
    public<T extends View> T internalFindViewById(int id) {
        // Used by onViewChanged for every lookup; returns null for an id that is not in the
        // current layout.
        return findViewById(id);
    }

    private void init_(Bundle savedInstanceState) {
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        injectExtras_();
    }

    @Override
    public void setContentView(int layoutResID) {
        super.setContentView(layoutResID);
        // Every layout change runs onViewChanged again, so fields are rebound and listeners
        // attached to the new views.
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

    public static ActivityDorsal_ .IntentBuilder_ intent(Context context) {
        return new ActivityDorsal_ .IntentBuilder_(context);
    }

    public static ActivityDorsal_ .IntentBuilder_ intent(Fragment supportFragment) {
        return new ActivityDorsal_ .IntentBuilder_(supportFragment);
    }

    @SuppressWarnings("unchecked")
    public<T >T getBean(Class<T> beanClass) {
        // Returns null when nothing was stored for that exact class, because lookup is by the
        // class key and not by supertype.
        return ((T) beans_.get(beanClass));
    }

    public<T >void putBean(Class<T> beanClass, T bean) {
        beans_.put(beanClass, bean);
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        // A lookup returns null when the layout lacks that id; the field is then null and the
        // matching listener below is skipped.
        this.photosBannerView = ((BannerView) hasViews.internalFindViewById(R.id.photosBannerView));
        this.videoRepetitionsPanel = ((VideoRepetitionsPanel) hasViews.internalFindViewById(R.id.video_repetitions_panel));
        this.photos = ((ImageView) hasViews.internalFindViewById(R.id.photos));
        this.photosLeft = ((ImageView) hasViews.internalFindViewById(R.id.photos_left));
        this.twitter = ((View) hasViews.internalFindViewById(R.id.twitter));
        this.twitterLeft = ((ImageView) hasViews.internalFindViewById(R.id.twitter_left));
        this.closeRightMenuPhoto = ((RelativeLayout) hasViews.internalFindViewById(R.id.close_right_menu_photo));
        this.closeRightMenuTwitter = ((RelativeLayout) hasViews.internalFindViewById(R.id.close_right_menu_twitter));
        this.rightMenuButtons = ((LinearLayout) hasViews.internalFindViewById(R.id.right_menu_buttons));
        this.recyclerPhotos = ((RecyclerView) hasViews.internalFindViewById(R.id.recycler_photos));
        this.uploadPhoto = ((LinearLayout) hasViews.internalFindViewById(R.id.upload_photo));
        this.layoutRecyclerPhotos = ((RelativeLayout) hasViews.internalFindViewById(R.id.layout_recycler_photos));
        this.layoutRecyclerTweets = ((RelativeLayout) hasViews.internalFindViewById(R.id.layout_recycler_tweets));
        this.listTweets = ((ListView) hasViews.internalFindViewById(R.id.list_tweets));
        this.textCreateTweet = ((TextView) hasViews.internalFindViewById(R.id.text_create_tweet));
        this.videoRepeat = ((FrameLayout) hasViews.internalFindViewById(R.id.video_repeat));
        this.checkBoxTermsAndConditions = ((CheckBox) hasViews.internalFindViewById(R.id.checkBoxTermsAndConditions));
        this.edittext_dni = ((EditText) hasViews.internalFindViewById(R.id.edittext_dni));
        this.spinnerEvent = ((Spinner) hasViews.internalFindViewById(R.id.spinnerEvent));
        this.spinnerEventTitle = ((TextView) hasViews.internalFindViewById(R.id.spinnerEventTitle));
        this.bannerView = ((BannerView) hasViews.internalFindViewById(R.id.bannerView));
        this.inputBirthday = ((TextInputLayout) hasViews.internalFindViewById(R.id.input_birthday));
        this.inputDorsal = ((TextInputLayout) hasViews.internalFindViewById(R.id.input_dorsal));
        this.inputDni = ((TextInputLayout) hasViews.internalFindViewById(R.id.input_dni));
        this.edittextBirthday = ((EditText) hasViews.internalFindViewById(R.id.edittext_birthday));
        this.edittextDorsal = ((EditText) hasViews.internalFindViewById(R.id.edittext_dorsal));
        this.continueButton = ((Button) hasViews.internalFindViewById(R.id.continue_button));
        this.buttonBack = ((ImageView) hasViews.internalFindViewById(R.id.buttonBack));
        // These two views are only needed for their click handlers, so they stay in locals rather
        // than fields.
        View _view_R_id_textViewTermsAndConditions = hasViews.internalFindViewById(R.id.textViewTermsAndConditions);
        View _view_R_id_button_back = hasViews.internalFindViewById(R.id.button_back);
        // Each listener calls the base-class handler; a view that was not found gets no handler.
        if (photos!= null) {
            photos.setOnClickListener(new View.OnClickListener() {


                @Override
                public void onClick(View view) {
                    ActivityDorsal_.this.photosClicked();
                }

            }
            );
        }
        if (videoRepeat!= null) {
            videoRepeat.setOnClickListener(new View.OnClickListener() {


                @Override
                public void onClick(View view) {
                    ActivityDorsal_.this.videoRepeatClicked();
                }

            }
            );
        }
        if (twitter!= null) {
            twitter.setOnClickListener(new View.OnClickListener() {


                @Override
                public void onClick(View view) {
                    ActivityDorsal_.this.twitterClicked();
                }

            }
            );
        }
        if (_view_R_id_textViewTermsAndConditions!= null) {
            _view_R_id_textViewTermsAndConditions.setOnClickListener(new View.OnClickListener() {


                @Override
                public void onClick(View view) {
                    ActivityDorsal_.this.textViewTermsAndConditionsClicked();
                }

            }
            );
        }
        if (_view_R_id_button_back!= null) {
            _view_R_id_button_back.setOnClickListener(new View.OnClickListener() {


                @Override
                public void onClick(View view) {
                    ActivityDorsal_.this.button_backClicked();
                }

            }
            );
        }
        if (continueButton!= null) {
            continueButton.setOnClickListener(new View.OnClickListener() {


                @Override
                public void onClick(View view) {
                    ActivityDorsal_.this.continueButtonClicked();
                }

            }
            );
        }
        if (edittextBirthday!= null) {
            edittextBirthday.setOnClickListener(new View.OnClickListener() {


                @Override
                public void onClick(View view) {
                    ActivityDorsal_.this.edittextBirthdayClicked();
                }

            }
            );
        }
        if (edittextDorsal!= null) {
            edittextDorsal.setOnClickListener(new View.OnClickListener() {


                @Override
                public void onClick(View view) {
                    ActivityDorsal_.this.edittextDorsalClicked();
                }

            }
            );
        }
        if (buttonBack!= null) {
            buttonBack.setOnClickListener(new View.OnClickListener() {


                @Override
                public void onClick(View view) {
                    ActivityDorsal_.this.buttonBackClicked();
                }

            }
            );
        }
        // The base setup methods run only after all views are bound and listeners set, so they can
        // use any field found above; they run again whenever the layout is replaced.
        initLiveParentActivity();
        init();
        initTextViews();
    }

    private void injectExtras_() {
        // Reads the current Intent; with no extras bundle, both fields keep whatever values they
        // already had.
        Bundle extras_ = getIntent().getExtras();
        if (extras_!= null) {
            // A missing key leaves the field as it was, so an intent without it does not reset the
            // value.
            if (extras_.containsKey("shouldGoToShareGps")) {
                shouldGoToShareGps = ((boolean) extras_.getBoolean("shouldGoToShareGps"));
            }
            if (extras_.containsKey("userId")) {
                userId = ((String) extras_.getString("userId"));
            }
        }
    }

    @Override
    public void setIntent(Intent newIntent) {
        super.setIntent(newIntent);
        // Replacing the intent reads the extras again, so the fields follow the newest intent
        // passed here.
        injectExtras_();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // The base class handles every result first; only the two request codes below go further,
        // and any other code is ignored here.
        super.onActivityResult(requestCode, resultCode, data);
        switch (requestCode) {
            case 6691:
                // Result code and data go to the handler unchanged, including a null data Intent.
                onRequestActionBindingShareGps(resultCode, data);
                break;
            case 1909:
                onRequestActionBindingVideoRep(resultCode, data);
                break;
            default:
                break;
        }
    }

    @Override
    protected void createIntentTakePhotoAux(final String hashtag) {
        // The base call is posted to the main thread with no delay, so callers may be on any
        // thread, but it runs after the caller returns, not inside that call.
        UiThreadExecutor.runTask("", new Runnable() {


            @Override
            public void run() {
                ActivityDorsal_.super.createIntentTakePhotoAux(hashtag);
            }

        }
        , 0);
    }

    @Override
    public void startActivity(final Intent i) {
        // Every startActivity(Intent) on this activity, including calls from the base class, is
        // posted this way, so the new screen starts on the main thread after the caller returns.
        UiThreadExecutor.runTask("", new Runnable() {


            @Override
            public void run() {
                ActivityDorsal_.super.startActivity(i);
            }

        }
        , 0);
    }

    @Override
    protected void goToUserMap() {
        UiThreadExecutor.runTask("", new Runnable() {


            @Override
            public void run() {
                // Same posting as above, so the map screen is opened from the main thread.
                ActivityDorsal_.super.goToUserMap();
            }

        }
        , 0);
    }

    @Override
    protected void showInputs(final Race event) {
        UiThreadExecutor.runTask("", new Runnable() {


            @Override
            public void run() {
                // The captured event is handed to the base method unchanged once the task runs.
                ActivityDorsal_.super.showInputs(event);
            }

        }
        , 0);
    }

    @Override
    protected void showError(final int errorId) {
        UiThreadExecutor.runTask("", new Runnable() {


            @Override
            public void run() {
                ActivityDorsal_.super.showError(errorId);
            }

        }
        , 0);
    }

    @Override
    protected void initSpinner(final Race race) {
        UiThreadExecutor.runTask("", new Runnable() {


            @Override
            public void run() {
                // Posted like the others, so the spinner is touched only on the main thread.
                ActivityDorsal_.super.initSpinner(race);
            }

        }
        , 0);
    }

    @Override
    protected void navigateNext(final DataAthlete athlete) {
        UiThreadExecutor.runTask("", new Runnable() {


            @Override
            public void run() {
                // The athlete reference is captured when this is called and used when the task
                // runs.
                ActivityDorsal_.super.navigateNext(athlete);
            }

        }
        , 0);
    }

    /**
     * Builds the Intent that opens this activity and starts it, from either a Context or a support
     * Fragment.
     */
    public static class IntentBuilder_
        extends ActivityIntentBuilder<ActivityDorsal_ .IntentBuilder_>
    {

        /**
         * Set only by the Fragment constructor; when present, the result goes to that fragment
         * instead of the context.
         */
        private Fragment fragmentSupport_;

        public IntentBuilder_(Context context) {
            super(context, ActivityDorsal_ .class);
        }

        public IntentBuilder_(Fragment fragment) {
            // The fragment's host activity, from getActivity(), is the context used to build the
            // Intent.
            super(fragment.getActivity(), ActivityDorsal_ .class);
            fragmentSupport_ = fragment;
        }

        @Override
        public PostActivityStarter startForResult(int requestCode) {
            // A fragment gets the result through its own startActivityForResult; an Activity
            // context uses ActivityCompat with any options set on the builder; any other context
            // starts the activity plainly, so requestCode is unused and no result comes back.
            if (fragmentSupport_ == null) {
                if (context instanceof Activity) {
                    ActivityCompat.startActivityForResult(((Activity) context), intent, requestCode, lastOptions);
                } else {
                    context.startActivity(intent);
                }
            } else {
                fragmentSupport_.startActivityForResult(intent, requestCode);
            }
            return new PostActivityStarter(context);
        }

        public ActivityDorsal_ .IntentBuilder_ shouldGoToShareGps(boolean shouldGoToShareGps) {
            // Stored under the key injectExtras_ reads, so the launched activity gets the value in
            // its onCreate.
            return super.extra("shouldGoToShareGps", shouldGoToShareGps);
        }

        public ActivityDorsal_ .IntentBuilder_ userId(String userId) {
            // A null userId is stored as a null string extra; the key is still present, so
            // injectExtras_ sets the field to null.
            return super.extra("userId", userId);
        }

    }

}
