/*
 * Shows a small embedded YouTube stream for the current race, with a tap-revealed overlay of play,
 * pause and fullscreen controls and a live view counter. After the views are bound, init injects
 * the services and getRace fetches the race. On success setYoutubePlayer starts the player, and
 * once it reports ready, correctVideoPos writes a visible video into the shared GlobalVariables
 * fields, which loadVideo then plays. Playback state is shared with ActivityMap through its static
 * videoShowed and videoPaused flags. The lifecycle callbacks mute on pause, unmute on resume, poll
 * view counts while resumed and release the player when the view is destroyed.
 */
package com.allefen.view_live.view;

import android.content.Intent;
import android.os.Handler;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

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
import com.allefen.core_copernico.service.race.RaceService;
import com.allefen.view_live.ViewLiveApp;
import com.allefen.view_live.service.analytics.AnalyticsService;
import com.allefen.view_live.util.GlobalVariables;

import java.io.IOException;

import javax.inject.Inject;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Response;

/**
 * The view fields below start null here and are assigned by the subclass when the layout is bound,
 * so view code in this class only works between view binding and view destruction.
 */
public class FragmentSmallLivePlayer extends Fragment {

    @Inject
    protected AnalyticsService analyticsService;
    @Inject
    protected RaceService raceService;
    protected YouTubePlayerView youtubePlayerView;
    protected TextView currentViews;
    protected View backgroundStreaming;
    protected LinearLayout layoutVideoIcons;
    protected ImageView pause;
    protected ImageView play;
    protected RelativeLayout layoutPlay;
    protected ImageView fullscreen;
    protected RelativeLayout smallStreamingMenu;
    protected ImageView videoPlaceholder;

    @Inject
    protected YoutubeServiceImpl youtubeService;

    /**
     * Created in init and used only for the menu auto-hide timer; closeMenu clears every pending
     * callback on it.
     */
    private Handler handlerStreamingMenu;
    private Handler handlerViews;
    private boolean isStreamingMenuShowing = false;
    /**
     * Assigned only in the onReady callback, so every method that drives playback checks it for
     * null first.
     */
    private YouTubePlayer initializedYouTubePlayer;
    /**
     * Set at the start of setYoutubePlayer, even when the activity checks then skip setup, and
     * cleared only by releaseVideo; playVideo uses it to choose between starting the player and
     * resuming it.
     */
    private boolean isInitialized = false;

    /**
     * Kept from an earlier fetch when a later race arrives without data, so the last known video
     * list stays in use.
     */
    private DataRace mDataRace;

    /// ----------------------------------------------
    /// ----------------      INIT      ----------------
    /// ----------------------------------------------

    void init() {
        // Injection must happen before getRace, because getRace calls raceService.
        ViewLiveApp.getInstance().getAppComponent().inject(this);
        handlerStreamingMenu = new Handler();

        // The placeholder stays up until loadVideo finds a non-empty video id.
        videoPlaceholder.setVisibility(View.VISIBLE);
    }

    /**
     * Fetches the race named by GlobalVariables.race; a failure is ignored, so the player is
     * simply never set up for that attempt.
     */
    void getRace() {
        raceService.get(GlobalVariables.race, new DefaultCallback<Race>() {

            @Override
            public void onSuccess(Race race) {
                if (race.getDataRace() != null) {
                    mDataRace = race.getDataRace();
                }
                // Skips player setup when the callback arrives after the fragment has left its
                // activity.
                if (!isDetached()) {
                    setYoutubePlayer();
                }
            }

            @Override
            public void onFailure(String error, int statusCode) {
            }
        });
    }

    /**
     * Starts the embedded player and hides its own controls; loading waits for the player's ready
     * callback, because the player instance exists only from then on.
     */
    protected void setYoutubePlayer() {
        try {
            isInitialized = true;
            // Setup runs only while the host activity is alive; otherwise the flag above is still
            // set, so a later playVideo resumes a player that does not exist and does nothing.
            if (!isDetached() && (getActivity() != null) && (!getActivity().isDestroyed()) && (!getActivity().isFinishing())) {
                // hide the player's own UI controls
                youtubePlayerView.getPlayerUIController().showUI(false);

                youtubePlayerView.initialize(new YouTubePlayerInitListener() {
                    @Override
                    public void onInitSuccess(final YouTubePlayer initializedYouTubePlayer) {
                        initializedYouTubePlayer.addListener(new AbstractYouTubePlayerListener() {
                            @Override
                            public void onReady() {
                                // The player is stored here, not in onInitSuccess, so that a
                                // non-null field always means the player is ready.
                                FragmentSmallLivePlayer.this.initializedYouTubePlayer = initializedYouTubePlayer;

                                // Works only while the fragment is on screen; the UI work is
                                // posted to the main thread.
                                if (FragmentSmallLivePlayer.this.isVisible() && (getActivity() != null)) {
                                    FragmentSmallLivePlayer.this.getActivity().runOnUiThread(new Runnable() {
                                        @Override
                                        public void run() {
                                            if ((youtubePlayerView != null)
                                                    && (mDataRace != null)
                                                    && (mDataRace.getVideos() != null)) {
                                                // Must run before loadVideo, which reads the id and
                                                // url that correctVideoPos writes into
                                                // GlobalVariables.
                                                correctVideoPos();
                                                youtubePlayerView.getPlayerUIController().showUI(false);
                                                loadVideo();
                                            }
                                        }
                                    });
                                }

                            }
                        });
                    }
                }, true);

                // The overlay controls stay unclickable until showMenu enables them after a video
                // with an id is loaded.
                fullscreen.setClickable(false);
                pause.setClickable(false);
                play.setClickable(false);
                youtubePlayerView.setClickable(false);
                youtubePlayerView.setOnClickListener(null);

            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Normalises GlobalVariables to a visible video. For example, with videos [A hidden, B
     * visible, C visible], videoPos 5 and videoId "C", the search sets the position to 2 and C is
     * kept. With videoId "X" the position falls back to 0, A is hidden, and the scan picks 1 (B).
     * If no video is visible, the position becomes -1 and the id and url become empty.
     */
    private void correctVideoPos() {
        if ((mDataRace != null)
                && (mDataRace.getVideos() != null)
                && (mDataRace.getVideos().size() > 0)) {
            // Only a position outside the list is repaired by id lookup; an in-range position is
            // kept even if videoId names another video.
            if ((GlobalVariables.videoPos < 0) || (GlobalVariables.videoPos >= mDataRace.getVideos().size())) {
                boolean videoFound = false;
                for (int index = 0; index < mDataRace.getVideos().size(); ++index) {

                    if (StringUtils.isEqual(mDataRace.getVideos().get(index).getId(), GlobalVariables.videoId)) {
                        GlobalVariables.videoPos = index;
                        videoFound = true;
                        break;
                    }

                }
                if (!videoFound) {
                    GlobalVariables.videoPos = 0;
                }
            }
            // The id and url are always rewritten from the chosen position, so the three globals
            // agree before the visibility check.
            GlobalVariables.videoId = mDataRace.getVideos().get(GlobalVariables.videoPos).getId();
            GlobalVariables.videoUrl = mDataRace.getVideos().get(GlobalVariables.videoPos).getUrl();

            // A null visibility counts as hidden, since only Boolean.TRUE passes.
            if (!Boolean.TRUE.equals(mDataRace.getVideos().get(GlobalVariables.videoPos).getVisible())) {
                GlobalVariables.videoPos = -1;
                GlobalVariables.videoId = "";
                GlobalVariables.videoUrl = "";
                for (int index = 0; index < mDataRace.getVideos().size(); ++index) {

                    if (Boolean.TRUE.equals(mDataRace.getVideos().get(index).getVisible())) {
                        GlobalVariables.videoPos = index;
                        GlobalVariables.videoId = mDataRace.getVideos().get(GlobalVariables.videoPos).getId();
                        GlobalVariables.videoUrl = mDataRace.getVideos().get(GlobalVariables.videoPos).getUrl();
                        break;
                    }

                }
            }

        }
    }

    /**
     * Lets the host trigger a new race fetch, which runs the player setup again on success.
     */
    public void notifyUpdateRace() {
        getRace();
    }

    private void loadVideo() {
        if (initializedYouTubePlayer != null) {
            // The start offset in ms is derived from the stored video url by
            // YoutubeUtils.getTimingVideo.
            int ms = YoutubeUtils.getTimingVideo(GlobalVariables.videoUrl);
            initializedYouTubePlayer.loadVideo(GlobalVariables.videoId, ms);
        }
        // An empty id means correctVideoPos found no visible video, so the placeholder covers the
        // player and the menu is not shown.
        if ("".equals(GlobalVariables.videoId)) {
            videoPlaceholder.setVisibility(View.VISIBLE);
        } else {
            videoPlaceholder.setVisibility(View.INVISIBLE);
            showMenu();
        }
        // The stream stays muted unless ActivityMap reports that video is being shown.
        if (!ActivityMap.videoShowed && (initializedYouTubePlayer != null)) {
            initializedYouTubePlayer.mute();
        }
    }

    /**
     * Starts periodic view-count requests for the current video id on a fresh handler; onPause
     * removes its callbacks to stop the polling.
     */
    private void getCurrentViews() {
        handlerViews = new Handler();
        youtubeService.getViewsEveryXSeconds(GlobalVariables.videoId, EncodingUtils.fromBase64("QUl6YVN5RHNRWTVaNFVkVkUxQ2k0aVBPM3dqZkdJR3pmVllDTHI0"), handlerViews, new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
            }

            @Override
            public void onResponse(Call call, Response response) {
                // Failed requests are ignored, so the counter keeps its last value.
                responseReceived(response);
            }

        });
    }

    private void responseReceived(Response response) {
        // Responses that arrive while the fragment is hidden are dropped rather than written into
        // the text view.
        if (isVisible()) {
            youtubeService.setViewsInTextView(response, getActivity(), currentViews);
        }
    }


    /// ----------------------------------------------
    /// ---------------      EVENTS      --------------
    /// ----------------------------------------------

    void fullscreenClicked() {
        // The cast requires the host to be ActivityMap; nothing happens while it reports no
        // network.
        if (((ActivityMap) getActivity()).checkNetworkAvailable()) {
            startActivity(new Intent(getActivity(), ActivityYoutubePlayer_.class));
        }
    }

    /**
     * Pauses and swaps the overlay so that only the play button layout shows, then hides the menu.
     */
    void pauseClicked() {
        if (((ActivityMap) getActivity()).checkNetworkAvailable()) {
            pauseVideo();
            layoutPlay.setVisibility(View.VISIBLE);
            layoutVideoIcons.setVisibility(View.GONE);

            closeMenu();
        }
    }

    /**
     * Mirror of pauseClicked: resumes or starts playback and shows the video icons again.
     */
    void playClicked() {
        if (((ActivityMap) getActivity()).checkNetworkAvailable()) {
            playVideo();
            layoutPlay.setVisibility(View.GONE);
            layoutVideoIcons.setVisibility(View.VISIBLE);

            closeMenu();
        }
    }



    /**
     * Tapping the overlay toggles it, using the flag kept by showMenu and closeMenu.
     */
    void smallStreamingMenuClicked() {
        if (isStreamingMenuShowing) {
            closeMenu();
        } else {
            showMenu();
        }
    }

    /// ----------------------------------------------
    /// ----------------    CONTROL     --------------
    /// ----------------------------------------------

    public void pauseVideo() {
        // The shared paused flag is set even when no player exists yet.
        if (initializedYouTubePlayer != null) {
            initializedYouTubePlayer.pause();
        }
        ActivityMap.videoPaused = true;
    }

    /**
     * The first call sets the player up instead of playing; in that case playback starts through
     * loadVideo once the player is ready.
     */
    public void playVideo() {
        // Inicializa Youtube Player si aún no está inicializado.
        if (!isInitialized) {
            setYoutubePlayer();
        } else {
            if (initializedYouTubePlayer != null) {
                initializedYouTubePlayer.play();
            }
        }
        ActivityMap.videoPaused = false;
    }

    /**
     * Releases the player once and drops the view reference; the reset flag makes the next
     * playVideo run setup again.
     */
    public void releaseVideo() {
        if (youtubePlayerView != null) {
            youtubePlayerView.release();
            youtubePlayerView = null;
            isInitialized = false;
        }
    }

    /**
     * Cancels a pending auto-hide, disables the controls and fades the overlay out over 300 ms; it
     * does nothing while the fragment is not visible.
     */
    private void closeMenu() {
        if (isVisible()) {
            handlerStreamingMenu.removeCallbacksAndMessages(null);
            isStreamingMenuShowing = false;
            pause.setClickable(false);
            play.setClickable(false);
            fullscreen.setClickable(false);
            smallStreamingMenu.animate().alpha(0).setDuration(300);
        }
    }

    /**
     * Fades the overlay in over 300 ms and schedules it to close after 2500 ms unless the user
     * closes it first.
     */
    private void showMenu() {
        if (isVisible()) {
            fullscreen.setClickable(true);
            pause.setClickable(true);
            play.setClickable(true);
            isStreamingMenuShowing = true;
            smallStreamingMenu.animate().alpha(1).setDuration(300);
            handlerStreamingMenu.postDelayed(new Runnable() {
                @Override
                public void run() {
                    // The flag check skips the close if the menu was already closed by a tap.
                    if (isStreamingMenuShowing) {
                        closeMenu();
                    }
                }
            }, 2500);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Sound comes back only for a stream that is actually playing; a paused player stays as it
        // is.
        if ((youtubePlayerView != null) && (initializedYouTubePlayer != null)
                && (!initializedYouTubePlayer.isPaused())) {
            initializedYouTubePlayer.unMute();
        }
        // Polling restarts on every resume, after onPause removed the earlier callbacks.
        getCurrentViews();
    }

    @Override
    public void onPause() {
        super.onPause();
        if ((initializedYouTubePlayer != null) && (!initializedYouTubePlayer.isPaused())) {
            initializedYouTubePlayer.mute();
        }

        // Stops the view-count polling started in onResume.
        handlerViews.removeCallbacksAndMessages(null);
    }

    @Override
    public void onDestroyView() {
        // The player is released before the superclass tears the view down.
        releaseVideo();
        super.onDestroyView();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    public void mute() {
        if (initializedYouTubePlayer != null) {
            initializedYouTubePlayer.mute();
        }
    }

    public void unMute() {
        if (initializedYouTubePlayer != null) {
            initializedYouTubePlayer.unMute();
        }
    }

    /**
     * A missing player counts as paused.
     */
    public boolean isPaused() {
        return (initializedYouTubePlayer == null) || (initializedYouTubePlayer.isPaused());
    }
}
