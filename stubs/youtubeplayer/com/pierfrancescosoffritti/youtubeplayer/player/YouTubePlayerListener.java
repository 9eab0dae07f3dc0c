// Stand-in for android-youtube-player v8's YouTubePlayerListener: the player's events.
package com.pierfrancescosoffritti.youtubeplayer.player;

public interface YouTubePlayerListener {
    /**
     * The library's listener also has other events, such as onStateChange.
     */
    void onReady();

    void onError(int error);
}
