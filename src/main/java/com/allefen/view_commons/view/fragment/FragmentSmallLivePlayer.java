/*
 * Embeds a small YouTube player that shows one video from a race's video list, with an overlay of
 * play, pause and fullscreen controls that fades out on a timer. The race comes either from the
 * injected race service through getRace or directly through init. correctVideoPos then settles on
 * a visible video, and setYoutubePlayer initializes the player view. Once the player reports
 * ready, loadVideo starts the chosen video at a time taken from its URL. currentVideoInfo, the
 * muted flag and the ready player are shared state across these steps, and the protected views
 * must be bound before init() runs, since init() already uses videoPlaceholder. Lifecycle
 * callbacks mute on pause, request view counts while resumed, and release the player when the view
 * is destroyed.
 */
package com.allefen.view_commons.view.fragment;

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
import com.allefen.view_commons.ViewCommonsApp;
import com.allefen.view_commons.ioc.components.InjectableCopernicoRaceService;
import com.allefen.view_commons.ioc.components.InjectableYoutubeService;

import java.io.IOException;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Response;

/**
 * The two setters at the end of the class receive the race and YouTube services, and init() asks
 * the app component to inject this fragment.
 */
public class FragmentSmallLivePlayer extends Fragment implements InjectableCopernicoRaceService, InjectableYoutubeService {

    private RaceService raceService;
    private YoutubeServiceImpl youtubeService;
    protected YouTubePlayerView youtubePlayerView;
    protected ImageView fullscreen, videoPlaceholder, play, pause;
    protected View backgroundStreaming, layoutFullscreen;
    protected TextView currentViews;
    protected LinearLayout layoutVideoIcons;
    protected RelativeLayout layoutPlay, smallStreamingMenu;
    /**
     * handlerStreamingMenu is created in init() and schedules the menu auto-close. handlerViews is
     * created lazily in getCurrentViews and its messages are cleared in onPause.
     */
    private Handler handlerStreamingMenu, handlerViews;
    /**
     * Assigned only in onReady, so it stays null until the player is ready. That is why every use
     * is null-checked.
     */
    private YouTubePlayer initializedYouTubePlayer;
    /**
     * A videoPos of -1 means there is no video to show.
     */
    private LivePlayerInfo currentVideoInfo;
    private DataRace mDataRace;
    private OnLivePlayerListener onLivePlayerListener;
    /**
     * Kept Base64-encoded and decoded only when view counts are requested. An empty key turns that
     * request off.
     */
    private String youtubeKey;

    private boolean isStreamingMenuShowing = false;
    /**
     * Set at the start of setYoutubePlayer even when setup bails out, and cleared by releaseVideo.
     * playVideo reads it to decide between a full setup and a plain play.
     */
    private boolean isInitialized = false;
    /**
     * Stored separately from the player so that mute() or unMute() called before the player is
     * ready still applies when loadVideo runs.
     */
    private boolean isMuted = false;
    private boolean hasFullscreenButton = true;

    /**
     * Creates handlerStreamingMenu, which showMenu and closeMenu rely on. Call this before either
     * of them.
     */
    protected void init() {
        ViewCommonsApp.getInstance().getAppComponent().inject(this);
        handlerStreamingMenu = new Handler();
        videoPlaceholder.setVisibility(View.VISIBLE);
    }

    public void setYoutubeKey(String youtubeKey) {
        this.youtubeKey = youtubeKey;
    }

    /**
     * If the fetched race has no DataRace, the previously held one is kept and used. On failure
     * nothing happens, so the player is never set up.
     */
    public void getRace(String race, final LivePlayerInfo livePlayerInfo) {
        raceService.get(race, new DefaultCallback<Race>() {

            @Override
            public void onSuccess(Race result) {
                if (result.getDataRace() != null) {
                    mDataRace = result.getDataRace();
                }
                init(mDataRace, livePlayerInfo);
            }

            @Override
            public void onFailure(String errorMessage, int errorCode) {
                //TODO: Implement error
            }
        });
    }

    /**
     * Safe to call before the views exist: the flag is stored, and setYoutubePlayer applies it
     * later.
     */
    public void setHasFullscreenButton(boolean hasFullscreenButton) {
        this.hasFullscreenButton = hasFullscreenButton;
        if (youtubePlayerView != null) {
            youtubePlayerView.getPlayerUIController().showFullscreenButton(hasFullscreenButton);
        }
        if (layoutFullscreen != null) {
            layoutFullscreen.setVisibility(hasFullscreenButton ? View.VISIBLE : View.GONE);
        }
    }

    /**
     * A null livePlayerInfo keeps the previous selection. If none exists yet, a default at
     * position -1 is created, which correctVideoPos later replaces with index 0 when the race has
     * videos.
     */
    public void init(final DataRace currentDataRace, LivePlayerInfo livePlayerInfo) {
        this.mDataRace = currentDataRace;
        if (livePlayerInfo != null) {
            currentVideoInfo = livePlayerInfo;
        }
        if (currentVideoInfo == null) {
            currentVideoInfo = new LivePlayerInfo(-1, "", "");
        }

        if (!isDetached()) {
            setYoutubePlayer();
        }
    }

    /**
     * Repeats player setup with whatever race and selection are already held.
     */
    public void initOnDemand() {
        if (!isDetached()) {
            setYoutubePlayer();
        }
    }

    public void setOnLivePlayerListener(OnLivePlayerListener onLivePlayerListener) {
        this.onLivePlayerListener = onLivePlayerListener;
    }

    /**
     * Skipped when the fragment is detached or the activity is gone. Any exception during setup is
     * printed and reported through onError.
     */
    protected void setYoutubePlayer() {
        try {
            isInitialized = true;
            if (!isDetached() && getActivity() != null && !getActivity().isDestroyed() && !getActivity().isFinishing()) {
                correctVideoPos();
                // Position -1 remains when the race has no videos (correctVideoPos leaves the
                // default untouched) or when no video is visible. In both cases the listener is
                // told to hide.
                if (currentVideoInfo != null && currentVideoInfo.videoPos == -1) {
                    if (onLivePlayerListener != null) {
                        onLivePlayerListener.onHide();
                    }
                } else {
                    // The library's own UI is hidden because this fragment draws its own overlay
                    // controls.
                    youtubePlayerView.getPlayerUIController().showUI(false);
                    youtubePlayerView.getPlayerUIController().showFullscreenButton(hasFullscreenButton);
                    youtubePlayerView.initialize(new YouTubePlayerInitListener() {
                        @Override
                        public void onInitSuccess(final YouTubePlayer initializedYouTubePlayerParam) {
                            initializedYouTubePlayerParam.addListener(new AbstractYouTubePlayerListener() {
                                @Override
                                public void onReady() {
                                    initializedYouTubePlayer = initializedYouTubePlayerParam;
                                    // The video loads only if the fragment is still visible when
                                    // the player becomes ready. The work is posted to the UI
                                    // thread because it touches views.
                                    if (isVisible() && getActivity() != null) {
                                        getActivity().runOnUiThread(new Runnable() {
                                            @Override
                                            public void run() {
                                                if (youtubePlayerView != null) {
                                                    youtubePlayerView.getPlayerUIController().showUI(false);
                                                    loadVideo();
                                                    if (onLivePlayerListener != null) {
                                                        onLivePlayerListener.onShow();
                                                    }
                                                } else {
                                                    if (onLivePlayerListener != null) {
                                                        onLivePlayerListener.onError();
                                                    }
                                                }
                                            }
                                        });
                                    }
                                }
                            });
                        }
                    }, true);
                    // Controls stay unclickable until showMenu enables them.
                    fullscreen.setClickable(false);
                    pause.setClickable(false);
                    play.setClickable(false);
                    youtubePlayerView.setClickable(false);
                    youtubePlayerView.setOnClickListener(null);
                }
            }
        } catch (final Exception exc) {
            exc.printStackTrace();
            if (onLivePlayerListener != null) {
                onLivePlayerListener.onError();
            }
        }
    }

    /**
     * Turns the stored position and id into a valid visible video. Example with three videos:
     * position 1 and an id matching index 2 gives position 2; position 5 is out of range and gives
     * 0 without any id search; an id that is not found gives 0.
     */
    private void correctVideoPos() {
        boolean restore;
        if (mDataRace != null && mDataRace.getVideos() != null && mDataRace.getVideos().size() > 0) {
            // An out-of-range position resets to the first video and skips matching by id.
            if (currentVideoInfo.videoPos < 0 || currentVideoInfo.videoPos >= mDataRace.getVideos().size()) {
                currentVideoInfo.videoPos = 0;
            } else {
                restore = true;
                for (int i = 0; i < mDataRace.getVideos().size(); i++) {
                    if (StringUtils.isEqual(mDataRace.getVideos().get(i).getId(), currentVideoInfo.videoId)) {
                        currentVideoInfo.videoPos = i;
                        restore = false;
                        break;
                    }
                }
                if (restore) {
                    currentVideoInfo.videoPos = 0;
                }
            }
            currentVideoInfo.videoId = mDataRace.getVideos().get(currentVideoInfo.videoPos).getId();
            currentVideoInfo.videoUrl = mDataRace.getVideos().get(currentVideoInfo.videoPos).getUrl();
            // A null visibility counts as hidden. In that case the first visible video is chosen,
            // and if there is none the position stays -1 with an empty id and URL.
            if (!Boolean.TRUE.equals(mDataRace.getVideos().get(currentVideoInfo.videoPos).getVisible())) {
                currentVideoInfo.videoPos = -1;
                currentVideoInfo.videoId = "";
                currentVideoInfo.videoUrl = "";
                currentVideoInfo.videoPos = mDataRace.getPosFirstVideoVisible();
                if (currentVideoInfo.videoPos != -1) {
                    currentVideoInfo.videoId = mDataRace.getVideos().get(currentVideoInfo.videoPos).getId();
                    currentVideoInfo.videoUrl = mDataRace.getVideos().get(currentVideoInfo.videoPos).getUrl();
                }
            }

            // The listener hears about the final selection, even when it ended at -1.
            if (onLivePlayerListener != null) {
                onLivePlayerListener.onVideoItemChanged(currentVideoInfo);
            }
        }
    }

    /**
     * Starts currentVideoInfo at the offset YoutubeUtils extracts from its URL. An empty id shows
     * the placeholder instead, and the stored mute state is applied again afterwards.
     */
    private void loadVideo() {
        int time;
        if (currentVideoInfo != null) {
            if (initializedYouTubePlayer != null) {
                time = YoutubeUtils.getTimingVideo(currentVideoInfo.videoUrl);
                initializedYouTubePlayer.loadVideo(currentVideoInfo.videoId, time);
            }
            if ("".equals(currentVideoInfo.videoId)) {
                videoPlaceholder.setVisibility(View.VISIBLE);
            } else {
                videoPlaceholder.setVisibility(View.INVISIBLE);
                showMenu();
            }
            if (isMuted) {
                mute();
            } else {
                unMute();
            }
        }
    }

    /**
     * Same steps as the private loadVideo, but for the given info. currentVideoInfo is not
     * updated, so later view-count requests and reselection still use the old video.
     */
    public void loadVideo(LivePlayerInfo livePlayerInfo) {
        int time;
        if (livePlayerInfo != null) {
            if (initializedYouTubePlayer != null) {
                time = YoutubeUtils.getTimingVideo(livePlayerInfo.videoUrl);
                initializedYouTubePlayer.loadVideo(livePlayerInfo.videoId, time);
            }
            if ("".equals(livePlayerInfo.videoId)) {
                videoPlaceholder.setVisibility(View.VISIBLE);
            } else {
                videoPlaceholder.setVisibility(View.INVISIBLE);
                showMenu();
            }
            if (isMuted) {
                mute();
            } else {
                unMute();
            }
        }
    }

    /**
     * Requests view counts for the current video through the YouTube service on handlerViews.
     * Nothing is requested without a youtubeKey.
     */
    private void getCurrentViews() {
        if (handlerViews == null) {
            handlerViews = new Handler();
        }
        if (currentVideoInfo != null && !StringUtils.isEmpty(youtubeKey)) {
            // Failed requests are ignored, so the counter keeps its last value.
            youtubeService.getViewsEveryXSeconds(currentVideoInfo.videoId, EncodingUtils.fromBase64(youtubeKey), handlerViews, new Callback() {
                @Override
                public void onFailure(Call call, IOException e) {
                }

                @Override
                public void onResponse(Call call, Response response) {
                    responseReceived(response);
                }
            });
        }
    }

    /**
     * The count is written only while the fragment is visible, so a response arriving after the
     * fragment is hidden leaves currentViews untouched.
     */
    private void responseReceived(Response response) {
        if (isVisible()) {
            youtubeService.setViewsInTextView(response, getActivity(), currentViews);
        }
    }

    void fullscreenClicked() {
        if (onLivePlayerListener != null) {
            onLivePlayerListener.onFullscreenClicked();
        }
    }

    /**
     * Swaps the icon row for the big play layout so the user can resume.
     */
    void pauseClicked() {
        pauseVideo();
        layoutPlay.setVisibility(View.VISIBLE);
        layoutVideoIcons.setVisibility(View.GONE);
        closeMenu();
    }

    void playClicked() {
        playVideo();
        layoutPlay.setVisibility(View.GONE);
        layoutVideoIcons.setVisibility(View.VISIBLE);
        closeMenu();
    }

    /**
     * Toggles the overlay. Closing also cancels the pending auto-close.
     */
    void smallStreamingMenuClicked() {
        if (isStreamingMenuShowing) {
            closeMenu();
        } else {
            showMenu();
        }
    }

    public void pauseVideo() {
        if (initializedYouTubePlayer != null) {
            initializedYouTubePlayer.pause();
        }
        if (onLivePlayerListener != null) {
            onLivePlayerListener.onPause();
        }
    }

    /**
     * Before setup has run, this performs the full setup, and loadVideo then starts playback once
     * the player is ready. onResume is reported in either case.
     */
    public void playVideo() {
        if (!isInitialized) {
            setYoutubePlayer();
        } else {
            if (initializedYouTubePlayer != null) {
                initializedYouTubePlayer.play();
            }
        }
        if (onLivePlayerListener != null) {
            onLivePlayerListener.onResume();
        }
    }

    /**
     * Clearing isInitialized makes the next playVideo run setup again.
     */
    public void releaseVideo() {
        if (youtubePlayerView != null) {
            youtubePlayerView.release();
            youtubePlayerView = null;
            isInitialized = false;
        }
    }

    /**
     * Removes any pending auto-close, disables the controls, and fades the overlay out over 300
     * ms. Does nothing while the fragment is invisible.
     */
    private void closeMenu() {
        if (isVisible()) {
            handlerStreamingMenu.removeCallbacksAndMessages(null);
            isStreamingMenuShowing = false;
            pause.setClickable(false);
            play.setClickable(false);
            fullscreen.setClickable(false);
            smallStreamingMenu.animate().alpha(0f).setDuration(300);
        }
    }

    /**
     * Fades the overlay in, enables the controls, and schedules a close 2500 ms later. The check
     * on isStreamingMenuShowing lets an earlier manual close win.
     */
    private void showMenu() {
        if (isVisible()) {
            fullscreen.setClickable(true);
            pause.setClickable(true);
            play.setClickable(true);
            isStreamingMenuShowing = true;
            smallStreamingMenu.animate().alpha(1f).setDuration(300);
            handlerStreamingMenu.postDelayed(new Runnable() {
                @Override
                public void run() {
                    if (isStreamingMenuShowing) {
                        closeMenu();
                    }
                }
            }, 2500);
        }
    }

    /**
     * Undoes onPause's mute for a video that is still playing, then starts view-count requests
     * again.
     */
    @Override
    public void onResume() {
        super.onResume();
        if (youtubePlayerView != null && initializedYouTubePlayer != null && !initializedYouTubePlayer.isPaused()) {
            initializedYouTubePlayer.unMute();
        }
        getCurrentViews();
    }

    /**
     * Mutes a playing video instead of pausing it, and stops pending view-count messages on
     * handlerViews.
     */
    @Override
    public void onPause() {
        super.onPause();
        if (initializedYouTubePlayer != null && !initializedYouTubePlayer.isPaused()) {
            initializedYouTubePlayer.mute();
        }
        if (handlerViews != null) {
            handlerViews.removeCallbacksAndMessages(null);
        }
    }

    /**
     * Releases the player before the view hierarchy goes away.
     */
    @Override
    public void onDestroyView() {
        releaseVideo();
        super.onDestroyView();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    /**
     * Records the flag even without a player, so the next loadVideo mutes.
     */
    public void mute() {
        if (initializedYouTubePlayer != null) {
            initializedYouTubePlayer.mute();
        }
        isMuted = true;
    }

    public void unMute() {
        if (initializedYouTubePlayer != null) {
            initializedYouTubePlayer.unMute();
        }
        isMuted = false;
    }

    /**
     * With no ready player, this reports paused.
     */
    public boolean isPaused() {
        return initializedYouTubePlayer == null || initializedYouTubePlayer.isPaused();
    }

    @Override
    public void setCopernicoRaceService(RaceService raceService) {
        this.raceService = raceService;
    }

    @Override
    public void setYoutubeService(YoutubeServiceImpl youtubeService) {
        this.youtubeService = youtubeService;
    }

    /**
     * Callbacks from this fragment to its host for user actions, the chosen video, and whether the
     * player should be shown, hidden or reported as failed.
     */
    public interface OnLivePlayerListener {
        void onFullscreenClicked();

        void onPause();

        void onResume();

        void onVideoItemChanged(LivePlayerInfo livePlayerInfo);

        void onShow();

        void onHide();

        void onError();
    }

    /**
     * No-op implementation, so a host can override only the callbacks it needs.
     */
    public static class OnLivePlayerListenerEmpty implements OnLivePlayerListener {

        @Override
        public void onFullscreenClicked() {

        }

        @Override
        public void onPause() {

        }

        @Override
        public void onResume() {

        }

        @Override
        public void onVideoItemChanged(LivePlayerInfo livePlayerInfo) {

        }

        @Override
        public void onShow() {

        }

        @Override
        public void onHide() {

        }

        @Override
        public void onError() {

        }
    }

    /**
     * The fields are package-private and are changed in place by correctVideoPos. An instance
     * passed to init is therefore modified and then handed back through onVideoItemChanged.
     */
    public static class LivePlayerInfo {
        int videoPos;
        String videoId;
        String videoUrl;

        public LivePlayerInfo(int videoPos, String videoId, String videoUrl) {
            this.videoPos = videoPos;
            this.videoId = videoId;
            this.videoUrl = videoUrl;
        }

        /**
         * Leaves id and URL null, unlike the default built in init, which uses empty strings.
         */
        public LivePlayerInfo() {
            this.videoPos = -1;
        }
    }
}
