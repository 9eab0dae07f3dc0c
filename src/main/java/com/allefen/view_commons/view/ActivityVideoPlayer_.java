/*
 * Adds view binding, intent extras and UI-thread dispatch to ActivityVideoPlayer. During onCreate
 * it installs its own view-change notifier, registers itself, copies string extras from the
 * launching intent into inherited fields, and then restores the previous notifier after
 * super.onCreate. Each setContentView overload fires the notifier, which calls onViewChanged. That
 * method looks views up by id into inherited fields, attaches click handlers, and then calls init
 * and initSeekBar. Several parent methods are overridden to run inside a Runnable on the UI
 * thread, and the nested IntentBuilder_ writes the same extra keys and starts the activity.
 */
package com.allefen.view_commons.view;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import androidx.core.app.ActivityCompat;
import androidx.fragment.app.Fragment;

import com.allefen.view_commons.R;

import java.util.HashMap;
import java.util.Map;

import org.androidannotations.api.bean.BeanHolder;
import org.androidannotations.api.builder.ActivityIntentBuilder;
import org.androidannotations.api.builder.PostActivityStarter;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class ActivityVideoPlayer_ extends com.allefen.view_commons.view.ActivityVideoPlayer implements BeanHolder, HasViews, OnViewChangedListener {

    /**
     * These keys are shared by IntentBuilder_, which writes them, and injectExtras_, which reads
     * them, so each value must stay the same at both ends.
     */
    public final static String RACE_EXTRA = "race";
    public final static String ATHLETE_FULL_NAME_EXTRA = "athleteFullName";
    public final static String TYPE_EXTRA = "type";
    public final static String URL_EXTRA = "url";
    public final static String ATHLETE_EXTRA = "athlete";
    public final static String SHARE_URL_EXTRA = "shareUrl";
    /**
     * The notifier that receives this activity's listener registrations, and the one fired after
     * every setContentView.
     */
    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();
    /**
     * Maps a class to one object; putBean with an existing class replaces the stored object, and
     * getBean on an absent class returns null.
     */
    private final Map<Class<?>, Object> beans_ = new HashMap<Class<?>, Object>();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Making onViewChangedNotifier_ current first means the registration in init_, and any
        // made during super.onCreate, go into this activity's notifier; restoring the previous one
        // afterwards leaves other components unaffected.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        // Extras are injected before super.onCreate, so the parent's onCreate already sees race,
        // url and the other fields.
        init_(savedInstanceState);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
        // This triggers onViewChanged, so the view fields stay null until this line has run.
        setContentView(R.layout.vc_activity_video_player);
    }

    /**
     * The cast is unchecked, so a mismatched view type fails with ClassCastException where the
     * caller assigns the result.
     */
    public <T extends View> T internalFindViewById(int id) {
        return (T) findViewById(id);
    }

    private void init_(Bundle savedInstanceState) {
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        injectExtras_();
    }

    @Override
    public void setContentView(int layoutResID) {
        super.setContentView(layoutResID);
        // The notification comes after super so the lookups find the inflated views; each call
        // re-runs onViewChanged, which reattaches every listener and calls init and initSeekBar
        // again.
        onViewChangedNotifier_.notifyViewChanged(this);
    }

    @Override
    public void setContentView(android.view.View view, android.view.ViewGroup.LayoutParams params) {
        super.setContentView(view, params);
        onViewChangedNotifier_.notifyViewChanged(this);
    }

    @Override
    public void setContentView(android.view.View view) {
        super.setContentView(view);
        onViewChangedNotifier_.notifyViewChanged(this);
    }

    public static ActivityVideoPlayer_.IntentBuilder_ intent(Context context) {
        return new ActivityVideoPlayer_.IntentBuilder_(context);
    }

    public static ActivityVideoPlayer_.IntentBuilder_ intent(Fragment supportFragment) {
        return new ActivityVideoPlayer_.IntentBuilder_(supportFragment);
    }


    public <T> T getBean(Class<T> clazz) {
        return (T) beans_.get(clazz);
    }

    public <T> void putBean(Class<T> clazz, T bean) {
        beans_.put(clazz, bean);
    }

    /**
     * The fields are assigned without checks, so an id missing from the layout leaves that field
     * null; the null checks below then skip attaching its listener.
     */
    public void onViewChanged(HasViews hasViews) {
        videoSeekBar = hasViews.internalFindViewById(R.id.videoSeekBar);
        progressBar = hasViews.internalFindViewById(R.id.progressBar);
        progressBarExport = hasViews.internalFindViewById(R.id.progressBarExport);
        share = hasViews.internalFindViewById(R.id.share);
        videoView = hasViews.internalFindViewById(R.id.video_view);
        controlsVideo = hasViews.internalFindViewById(R.id.controls_video);
        controlsToolbar = hasViews.internalFindViewById(R.id.controls_toolbar);
        videoLayout = hasViews.internalFindViewById(R.id.video_layout);
        playPause = hasViews.internalFindViewById(R.id.play_pause);
        exitFullscreen = hasViews.internalFindViewById(R.id.exit_fullscreen);
        athleteName = hasViews.internalFindViewById(R.id.athlete_name);
        exportTextView = hasViews.internalFindViewById(R.id.exportTextView);
        exportingLayout = hasViews.internalFindViewById(R.id.exportingLayout);
        // These three views only receive click handlers and are not kept in fields.
        View view_rewind = hasViews.internalFindViewById(R.id.rewind);
        View view_forward = hasViews.internalFindViewById(R.id.forward);
        View view_download = hasViews.internalFindViewById(R.id.download);

        if (videoLayout != null) {
            videoLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    videoLayoutClicked();
                }
            });
        }
        if (view_rewind != null) {
            view_rewind.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    rewindClicked();
                }
            });
        }
        if (view_forward != null) {
            view_forward.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    forwardClicked();
                }
            });
        }
        if (playPause != null) {
            playPause.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    playPauseClicked();
                }
            });
        }
        if (exitFullscreen != null) {
            exitFullscreen.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    exitFullscreenClicked();
                }
            });
        }
        if (view_download != null) {
            view_download.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    downloadClicked();
                }
            });
        }
        if (share != null) {
            share.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    shareClicked();
                }
            });
        }
        // These run last so they can use every view found and every listener attached above.
        init();
        initSeekBar();
    }

    /**
     * Only keys that are present are copied: an absent key keeps the field's current value, so
     * after setIntent the field keeps the old intent's value, and a missing extras bundle changes
     * nothing.
     */
    private void injectExtras_() {
        Bundle extras_ = getIntent().getExtras();
        if (extras_!= null) {
            if (extras_.containsKey(RACE_EXTRA)) {
                race = ((String) extras_.getString(RACE_EXTRA));
            }
            if (extras_.containsKey(URL_EXTRA)) {
                url = ((String) extras_.getString(URL_EXTRA));
            }
            if (extras_.containsKey(TYPE_EXTRA)) {
                type = ((String) extras_.getString(TYPE_EXTRA));
            }
            if (extras_.containsKey(ATHLETE_EXTRA)) {
                athlete = ((String) extras_.getString(ATHLETE_EXTRA));
            }
            if (extras_.containsKey(ATHLETE_FULL_NAME_EXTRA)) {
                athleteFullName = ((String) extras_.getString(ATHLETE_FULL_NAME_EXTRA));
            }
            if (extras_.containsKey(SHARE_URL_EXTRA)) {
                shareUrl = ((String) extras_.getString(SHARE_URL_EXTRA));
            }
        }
    }

    @Override
    public void setIntent(Intent newIntent) {
        super.setIntent(newIntent);
        // Re-reading the extras keeps the fields in line with the intent that replaced the old
        // one.
        injectExtras_();
    }

    @Override
    protected void showErrorAndFinish(final int message) {
        // The parent method runs inside a Runnable passed to UiThreadExecutor, so callers on any
        // thread reach it on the UI thread; the message is final so the Runnable can capture it.
        org.androidannotations.api.UiThreadExecutor.runTask("", new Runnable() {
            @Override
            public void run() {
                ActivityVideoPlayer_.super.showErrorAndFinish(message);
            }
        }, 0L);
    }

    @Override
    protected void nextVideo(final String url) {
        // Same UI-thread dispatch as showErrorAndFinish, with url captured for the Runnable.
        org.androidannotations.api.UiThreadExecutor.runTask("", new Runnable() {
            @Override
            public void run() {
                ActivityVideoPlayer_.super.nextVideo(url);
            }
        }, 0L);
    }

    @Override
    protected void setLoadingVisibility(final boolean visible) {
        // Same UI-thread dispatch, so a loading indicator can be toggled from a background thread.
        org.androidannotations.api.UiThreadExecutor.runTask("", new Runnable() {
            @Override
            public void run() {
                ActivityVideoPlayer_.super.setLoadingVisibility(visible);
            }
        }, 0L);
    }

    @Override
    protected void showError(final int message) {
        // Same UI-thread dispatch as showErrorAndFinish, without the finishing step.
        org.androidannotations.api.UiThreadExecutor.runTask("", new Runnable() {
            @Override
            public void run() {
                ActivityVideoPlayer_.super.showError(message);
            }
        }, 0L);
    }

    @Override
    protected void videoPause() {
        // Same UI-thread dispatch, so playback can be paused from any thread.
        org.androidannotations.api.UiThreadExecutor.runTask("", new Runnable() {
            @Override
            public void run() {
                ActivityVideoPlayer_.super.videoPause();
            }
        }, 0L);
    }

    /**
     * Fluent builder: each setter stores one string extra under the matching key and returns the
     * builder for chaining.
     */
    public static class IntentBuilder_ extends ActivityIntentBuilder<ActivityVideoPlayer_.IntentBuilder_> {

        /**
         * Set only by the Fragment constructor; it decides which branch of startForResult runs.
         */
        private Fragment fragmentSupport_;

        public IntentBuilder_(Context context) {
            super(context, ActivityVideoPlayer_.class);
        }

        public IntentBuilder_(Fragment fragment) {
            // Uses the fragment's host activity as the context but remembers the fragment, so the
            // result can go back to the fragment.
            super(fragment.getActivity(), ActivityVideoPlayer_.class);
            fragmentSupport_ = fragment;
        }

        @Override
        public PostActivityStarter startForResult(int requestCode) {
            // Three cases: with a fragment, the fragment receives the result; with an Activity
            // context, ActivityCompat starts it with lastOptions; with any other context, a plain
            // start ignores requestCode and the options, so no result is returned.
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

        public ActivityVideoPlayer_.IntentBuilder_ race(String race) {
            return (ActivityVideoPlayer_.IntentBuilder_) super.extra(RACE_EXTRA, race);
        }

        public ActivityVideoPlayer_.IntentBuilder_ url(String url) {
            return (ActivityVideoPlayer_.IntentBuilder_) super.extra(URL_EXTRA, url);
        }

        @Override
        public ActivityVideoPlayer_.IntentBuilder_ type(String type) {
            return (ActivityVideoPlayer_.IntentBuilder_) super.extra(TYPE_EXTRA, type);
        }

        public ActivityVideoPlayer_.IntentBuilder_ athlete(String athlete) {
            return (ActivityVideoPlayer_.IntentBuilder_) super.extra(ATHLETE_EXTRA, athlete);
        }

        public ActivityVideoPlayer_.IntentBuilder_ athleteFullName(String athleteFullName) {
            return (ActivityVideoPlayer_.IntentBuilder_) super.extra(ATHLETE_FULL_NAME_EXTRA, athleteFullName);
        }

        public ActivityVideoPlayer_.IntentBuilder_ shareUrl(String shareUrl) {
            return (ActivityVideoPlayer_.IntentBuilder_) super.extra(SHARE_URL_EXTRA, shareUrl);
        }

    }

}
