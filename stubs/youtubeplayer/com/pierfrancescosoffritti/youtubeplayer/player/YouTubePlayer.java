// Stand-in for android-youtube-player v8's YouTubePlayer interface.
package com.pierfrancescosoffritti.youtubeplayer.player;

public interface YouTubePlayer {
    void addListener(YouTubePlayerListener listener);

    void loadVideo(String videoId, float startSeconds);

    void play();

    void pause();

    void mute();

    void unMute();

    boolean isPaused();
}
