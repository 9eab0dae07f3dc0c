// Stand-in for android-youtube-player v8's player: keeps the loaded video and play/mute state; streams nothing.
package com.pierfrancescosoffritti.youtubeplayer.player;

import java.util.ArrayList;
import java.util.List;
import java.util.regex.Pattern;

public class DefaultYouTubePlayer implements YouTubePlayer {

    // the IFrame API's error for a malformed video id
    static final int ERROR_INVALID_PARAMETER = 2;
    private static final Pattern VIDEO_ID = Pattern.compile("[A-Za-z0-9_-]{11}");

    private final List<YouTubePlayerListener> listeners = new ArrayList<>();
    private String videoId;
    private float startSeconds;
    private boolean playing;
    private boolean muted;
    private boolean released;

    @Override
    public void addListener(YouTubePlayerListener listener) {
        if (!listeners.contains(listener)) {
            listeners.add(listener);
        }
    }

    void notifyReady() {
        if (released) {
            return;
        }
        for (YouTubePlayerListener listener : new ArrayList<>(listeners)) {
            listener.onReady();
        }
    }

    @Override
    public void loadVideo(String videoId, float startSeconds) {
        if (released) {
            return;
        }
        // The id check and the error happen at once here, while the real player passes the id to
        // the IFrame API, whose error arrives later through onError.
        if (videoId == null || !VIDEO_ID.matcher(videoId).matches()) {
            playing = false;
            for (YouTubePlayerListener listener : new ArrayList<>(listeners)) {
                listener.onError(ERROR_INVALID_PARAMETER);
            }
            return;
        }
        this.videoId = videoId;
        this.startSeconds = startSeconds;
        // Only a flag changes, and no state callbacks reach listeners as the real player's would.
        playing = true;
    }

    @Override
    public void play() {
        if (!released && videoId != null) {
            playing = true;
        }
    }

    @Override
    public void pause() {
        playing = false;
    }

    @Override
    public void mute() {
        muted = true;
    }

    @Override
    public void unMute() {
        muted = false;
    }

    @Override
    public boolean isPaused() {
        return !playing;
    }

    public String getVideoId() {
        return videoId;
    }

    public float getStartSeconds() {
        return startSeconds;
    }

    public boolean isMuted() {
        return muted;
    }

    void release() {
        released = true;
        playing = false;
        listeners.clear();
    }
}
