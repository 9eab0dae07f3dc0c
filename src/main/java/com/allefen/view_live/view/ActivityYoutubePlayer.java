/*
 * Runs a full-screen YouTube live stream for a race, with a camera picker, a live view counter,
 * and photo and Twitter side panels inherited from LiveParentActivity. The selected camera lives
 * in the static GlobalVariables videoId, videoUrl and videoPos, which removeHiddenVideos, the
 * bottom-sheet picker and reloadVideo all read and write. The player reference is stored only once
 * the player reports ready, and until then play, pause and reload do nothing. Switching cameras
 * writes the globals, reloads the player and restarts view polling, and onStop clears every
 * callback queued on the shared handler.
 */
package com.allefen.view_live.view;

import android.animation.ValueAnimator;
import android.content.Intent;
import android.os.Handler;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.android.material.bottomsheet.BottomSheetDialog;
import com.pierfrancescosoffritti.youtubeplayer.player.AbstractYouTubePlayerListener;
import com.pierfrancescosoffritti.youtubeplayer.player.YouTubePlayer;
import com.pierfrancescosoffritti.youtubeplayer.player.YouTubePlayerInitListener;
import com.pierfrancescosoffritti.youtubeplayer.player.YouTubePlayerView;
import com.allefen.core_commons.base.dao.api.DefaultCallback;
import com.allefen.core_commons.base.service.youtube.YoutubeServiceImpl;
import com.allefen.core_commons.base.utils.EncodingUtils;
import com.allefen.core_commons.base.utils.StringUtils;
import com.allefen.core_commons.base.utils.YoutubeUtils;
import com.allefen.core_copernico.model.DataRace;
import com.allefen.core_copernico.model.Race;
import com.allefen.core_copernico.model.Video;
import com.allefen.view_live.R;
import com.allefen.view_live.ViewLiveApp;
import com.allefen.view_live.adapter.BottomList;
import com.allefen.view_live.adapter.BottomListAdapter;
import com.allefen.view_live.service.analytics.AnalyticsService;
import com.allefen.view_live.service.twitter.TwitterService;
import com.allefen.view_live.util.GlobalVariables;

import java.io.IOException;
import java.util.ArrayList;
import java.util.concurrent.atomic.AtomicBoolean;

import javax.inject.Inject;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Response;

public class ActivityYoutubePlayer extends LiveParentActivity {

    LinearLayout streamingMenu;

    @Inject
    protected AnalyticsService analyticsService;

    @Inject
    YoutubeServiceImpl youtubeService;
    @Inject
    TwitterService twitterService;
    YouTubePlayerView youtubePlayerView;

    TextView camera, currentViews;

    LinearLayout changeStream;

    RelativeLayout controlsVideo;

    ImageView exitFullscreen, playPause;
    View videoLayout;
    /**
     * Stays null until onReady fires, so every use checks for null first (onPause catches the
     * exception instead).
     */
    private YouTubePlayer initializedYouTubePlayer;

    /**
     * Handed to the view-count service; onStop clears every callback and message queued on it.
     */
    Handler handler = new Handler();
    Runnable runnable;
    int delay = 0;

    private boolean secondTime;
    ImageView videoPlaceholder;

    LinearLayout rightMenuButtons, createTweet;
    private float scale;
    /**
     * Unspecified measure spec, so streamingMenu reports its natural width before any animation
     * fixes it.
     */
    private int wrapSpec;
    /**
     * Width saved just before collapsing, used as the target when the menu expands again.
     */
    private int topLeftLayoutWidth;

    private DataRace mRaceData;

    private ArrayList<Video> videos;
    /**
     * Camera names shown in the bottom sheet; a tapped position is used as an index into videos.
     */
    private ArrayList<String> videosStrings;

    String url;
    String type;

    private AtomicBoolean isPhotosListOpen = new AtomicBoolean();

    @Override
    protected void showNoConnectionNotification() {

    }

    @Override
    protected void hideNoConnectionNotification() {

    }

    /**
     * Injection must come first, because twitterService and analyticsService are used a few lines
     * below.
     */
    void init() {
        secondTime = true;
        ViewLiveApp.getInstance().getAppComponent().inject(this);
        twitterService.startTwitter(this);

        // Hides the library's own controls; this screen uses its own controlsVideo overlay.
        youtubePlayerView.getPlayerUIController().showUI(false);

        // Must run before startPlayer so the globals point at a visible camera by the time the
        // player is ready.
        removeHiddenVideos();

        startPlayer();

        // Measures the menu at its natural width so collapseStreamingMenu has a real starting
        // width.
        wrapSpec = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);
        streamingMenu.measure(wrapSpec, wrapSpec);
        scale = getResources().getDisplayMetrics().density;

        videoPlaceholder.setVisibility(View.VISIBLE);

        analyticsService.screenLiveFullScreen(this);
        analyticsService.eventLiveScreenAbrir();

        setPhotoVisibility(false);
        setVideoRepeatVisibility(false);
    }

    /**
     * Drops videos whose visible flag is not TRUE (null counts as hidden) and clears the selection
     * if the current URL was dropped. If nothing is selected (videoPos -1), the first remaining
     * video is picked; with an empty list the selection stays cleared.
     */
    private void removeHiddenVideos() {
        if (videos == null) videos = new ArrayList<>();
        for (int i = 0; i < videos.size(); i++) {
            if (!Boolean.TRUE.equals(videos.get(i).getVisible())) {
                if (StringUtils.isEqual(videos.get(i).getUrl(), GlobalVariables.videoUrl)) {
                    GlobalVariables.videoId = null;
                    GlobalVariables.videoUrl = null;
                    GlobalVariables.videoPos = -1;
                }
                // Stepping i back keeps the next element from being skipped: with [A, hidden B,
                // C], removing B at 1 shifts C to 1, and i-- makes the loop check index 1 again.
                videos.remove(i);
                i--;
            }
        }
        if (GlobalVariables.videoPos == -1 && videos.size() > 0) {
            GlobalVariables.videoId = videos.get(0).getId();
            GlobalVariables.videoUrl = videos.get(0).getUrl();
            GlobalVariables.videoPos = 0;
        }
    }

    /**
     * On success, replaces the video list with the race's list, filters it again and rebuilds the
     * camera menu; failures are ignored, so the previous list stays.
     */
    void getRace() {
        raceService.get(GlobalVariables.race, new DefaultCallback<Race>() {
            @Override
            public void onSuccess(Race response) {
                if (response.getDataRace() != null) {
                    mRaceData = response.getDataRace();

                    videos = mRaceData.getVideos();
                    removeHiddenVideos();
                    setStreamsMenu(videos);
                    enableTwitter(false, twitter);
                }
            }

            @Override
            public void onFailure(String errorMessage, int statusCode) {

            }
        });
    }

    /**
     * Keeps only entries with a non-null id and, while looping, labels the camera with the name of
     * the entry matching the selected videoId.
     */
    private void setStreamsMenu(ArrayList<Video> videos) {
        videosStrings = new ArrayList<>();
        if (videos != null) {
            for (Video video : videos) {
                if (video != null && video.getId() != null) {
                    if (GlobalVariables.videoId != null && !GlobalVariables.videoId.isEmpty() && StringUtils.isEqual(video.getId(), GlobalVariables.videoId)) {
                        // The label is posted to the UI thread because this runs from a service
                        // callback.
                        runOnUiThread(() -> camera.setText(getString(R.string.camera_word) + " " + video.getName()));
                    }
                    videosStrings.add(video.getName());
                }
            }
        }
    }

    /**
     * Starts polling the view count for the current videoId; each response is written into
     * currentViews, and failures are only logged.
     */
    private void getViewsEveryXSeconds() {
        youtubeService.getViewsEveryXSeconds(GlobalVariables.videoId, EncodingUtils.fromBase64("QUl6YVN5RHNRWTVaNFVkVkUxQ2k0aVBPM3dqZkdJR3pmVllDTHI0"), handler, new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                Log.e("Error", String.valueOf(e.getMessage()));
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                responseReceived(response);
            }
        });
    }

    /**
     * The service fills the view-count text from the raw HTTP response.
     */
    private void responseReceived(Response response) {
        youtubeService.setViewsInTextView(response, this, currentViews);
    }

    /**
     * Toggles the custom controls; any state other than INVISIBLE, GONE included, hides them.
     */
    void videoLayoutClicked() {
        if (controlsVideo.getVisibility() == View.INVISIBLE) {
            controlsVideo.setVisibility(View.VISIBLE);
        } else {
            controlsVideo.setVisibility(View.INVISIBLE);
        }
    }

    /**
     * The icon shows the next action: pause while playing, play while paused.
     */
    void playPauseClicked() {
        if (initializedYouTubePlayer != null) {
            if (initializedYouTubePlayer.isPaused()) {
                initializedYouTubePlayer.play(); // play
                playPause.setImageResource(R.drawable.vl_pause);
            } else {
                initializedYouTubePlayer.pause(); // pause
                playPause.setImageResource(R.drawable.vl_play_white);
            }
        }
    }

    void exitFullscreenClicked() {
        onBackPressed();
    }

    @Override
    protected void photosClicked() {
        super.photosClicked();
        collapseStreamingMenu();
    }

    @Override
    protected void twitterClicked() {
        super.twitterClicked();
        // Drops the first five characters of the create-tweet text and searches tweets with the
        // rest, e.g. a 12-character text gives a 7-character hashtag.
        hashtag = textCreateTweet.getText().toString().substring(
                5, textCreateTweet.getText().toString().length());
        getTweetsFromSearch(hashtag, listTweets);
        collapseStreamingMenu();
    }

    void uploadPhotoClicked() {
        closeRightMenu();
        onUploadPhotoClicked();
    }

    void createTweetClicked() {
        // Without a stored Twitter session the user is first sent to enable Twitter.
        if (!ViewLiveApp.getInstance().copernicoPrefs.twitterSession().exists()) {
            goToEnableTwitter();
        } else {
            twitterService.sendTweet(hashtag, this);
        }
    }

    /**
     * Shrinks the camera menu over 300 ms by setting an explicit width on each frame.
     */
    private void collapseStreamingMenu() {
        topLeftLayoutWidth = streamingMenu.getMeasuredWidth();
        // Converts 55 dp to pixels with rounding, e.g. density 2.0 gives 110.5, truncated to 110.
        ValueAnimator slideAnimator = ValueAnimator.ofInt(streamingMenu.getMeasuredWidth(), (int) (55 * scale + 0.5f));
        slideAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                // Get the current width value
                Integer value = (Integer) animation.getAnimatedValue();
                ViewGroup.LayoutParams layoutParams = streamingMenu
                        .getLayoutParams();
                // Update the width value
                layoutParams.width = value.intValue();
                // Apply update settings
                streamingMenu.setLayoutParams(layoutParams);
            }
        });

        // Animation duration
        slideAnimator.setDuration(300);
        // Start animation
        slideAnimator.start();
    }

    private void expandStreamingMenu() {
        // Grows from the current width back to the width recorded at the last collapse.
        ValueAnimator slideAnimator = ValueAnimator.ofInt(streamingMenu.getMeasuredWidth(), topLeftLayoutWidth);
        slideAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                // Get the current width value
                Integer value = (Integer) animation.getAnimatedValue();
                ViewGroup.LayoutParams layoutParams = streamingMenu
                        .getLayoutParams();
                // Update the width value
                layoutParams.width = value.intValue();
                // Apply update settings

                streamingMenu.setLayoutParams(layoutParams);
            }
        });

        // Animation duration
        slideAnimator.setDuration(300);
        // Start animation
        slideAnimator.start();
    }

    /**
     * The picker opens only when at least one named camera exists.
     */
    void changeStreamClicked() {
        if (videosStrings != null && !videosStrings.isEmpty()) {
            showBottomSheet(videosStrings);
        }
    }

    private void showBottomSheet(ArrayList<String> videos) {
        BottomList bottomList = new BottomList();
        BottomSheetDialog bottomSheetDialog = new BottomSheetDialog(this);
        bottomList.showBottomListview(bottomSheetDialog, this, videos, new BottomListAdapter.ItemListener() {
            @Override
            public void onItemClick(String data, int videoPos) {
                bottomSheetDialog.cancel();
                // The tapped position is checked against videos before indexing, so an
                // out-of-range tap does nothing.
                if (ActivityYoutubePlayer.this.videos.size() > videoPos && ActivityYoutubePlayer.this.videos.get(videoPos) != null) {
                    ViewGroup.LayoutParams layoutParams = streamingMenu.getLayoutParams();
                    // Undoes the fixed width left by the collapse animation so the menu fits the
                    // new camera label.
                    layoutParams.width = ViewGroup.LayoutParams.WRAP_CONTENT;
                    streamingMenu.setLayoutParams(layoutParams);

                    GlobalVariables.videoId = ActivityYoutubePlayer.this.videos.get(videoPos).getId();
                    GlobalVariables.videoUrl = ActivityYoutubePlayer.this.videos.get(videoPos).getUrl();
                    GlobalVariables.videoPos = videoPos;
                    // The globals must be set before reloadVideo, which reads them.
                    reloadVideo();
                    camera.setText(getString(R.string.camera_word) + " " + data);

                    videoPlaceholder.setVisibility(View.INVISIBLE);
                    // Starts polling for the new videoId.
                    getViewsEveryXSeconds();
                }
            }
        });
    }

    /**
     * Loads the selected video from an offset taken from its URL; it does nothing before the
     * player is ready.
     */
    private void reloadVideo() {
        if (initializedYouTubePlayer != null) {
            int timeInSeconds = YoutubeUtils.getTimingVideo(GlobalVariables.videoUrl);
            initializedYouTubePlayer.loadVideo(GlobalVariables.videoId, timeInSeconds);
        }
    }

    /**
     * Resumes only a player that is not paused, so a video the user paused stays paused.
     */
    @Override
    protected void onResume() {
        super.onResume();
        if (initializedYouTubePlayer != null && !initializedYouTubePlayer.isPaused()) {
            initializedYouTubePlayer.play();
        }
    }

    /**
     * Saves the player only on its ready event, then loads the selected video or shows the
     * placeholder.
     */
    private void startPlayer() {
        youtubePlayerView.initialize(new YouTubePlayerInitListener() {
            @Override
            public void onInitSuccess(final YouTubePlayer initializedYouTubePlayer) {

                initializedYouTubePlayer.addListener(new AbstractYouTubePlayerListener() {
                    @Override
                    public void onReady() {

                        ActivityYoutubePlayer.this.initializedYouTubePlayer = initializedYouTubePlayer;
                        ActivityYoutubePlayer.this.runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                // Only an exactly empty videoId keeps the placeholder; any other
                                // value, null included, loads the video and starts view polling.
                                if ("".equals(GlobalVariables.videoId)) {
                                    videoPlaceholder.setVisibility(View.VISIBLE);
                                } else {
                                    reloadVideo();
                                    videoPlaceholder.setVisibility(View.INVISIBLE);
                                    getViewsEveryXSeconds();
                                }
                            }
                        });
                    }
                });
            }
        }, true);
    }

    /**
     * Pausing may run before the player is ready; the exception is swallowed so super.onPause
     * still runs.
     */
    @Override
    protected void onPause() {
        try {
            initializedYouTubePlayer.pause();
        } catch (Exception ignored) {

        }
        super.onPause();
    }

    /**
     * Removes all queued handler work, which stops view polling while the screen is not visible.
     */
    @Override
    protected void onStop() {
        handler.removeCallbacksAndMessages(null);
        super.onStop();
    }

    /**
     * Releases the player view after the parent's cleanup.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        youtubePlayerView.release();
    }

    /**
     * Logs the close event, then finishes; when type is set it first reopens the map screen with
     * CLEAR_TOP so the activities above it are cleared.
     */
    @Override
    public void onBackPressed() {
        analyticsService.eventLiveScreenCerrar();
        if (type != null) {
            Intent intent = new Intent(this, ActivityMap_.class);
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            startActivity(intent);
            finish();
        } else {
            finish();
        }
    }
}
