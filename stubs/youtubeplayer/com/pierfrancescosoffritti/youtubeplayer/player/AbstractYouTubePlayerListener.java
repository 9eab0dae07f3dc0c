// Stand-in for android-youtube-player v8's AbstractYouTubePlayerListener: no-op listener to override.
package com.pierfrancescosoffritti.youtubeplayer.player;

public abstract class AbstractYouTubePlayerListener implements YouTubePlayerListener {

    @Override
    public void onReady() {
    }

    @Override
    public void onError(int error) {
    }
}
