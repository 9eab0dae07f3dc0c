// Stand-in for android-youtube-player v8's YouTubePlayerView: an empty frame that hosts the stand-in player.
package com.pierfrancescosoffritti.youtubeplayer.player;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.widget.FrameLayout;

public class YouTubePlayerView extends FrameLayout {

    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private final PlayerUIController playerUIController = new PlayerUIController();
    private DefaultYouTubePlayer player;

    public YouTubePlayerView(Context context) {
        super(context);
    }

    public YouTubePlayerView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public YouTubePlayerView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    // Builds the player on the main thread, hands it over, then tells its listeners it is ready.
    public void initialize(final YouTubePlayerInitListener listener, boolean handleNetworkEvents) {
        // handleNetworkEvents is ignored, and the player is ready without loading anything,
        // whereas the library first loads the IFrame API page in a web view.
        mainHandler.post(() -> {
            if (player == null) {
                player = new DefaultYouTubePlayer();
            }
            final DefaultYouTubePlayer initialized = player;
            listener.onInitSuccess(initialized);
            mainHandler.post(initialized::notifyReady);
        });
    }

    public PlayerUIController getPlayerUIController() {
        return playerUIController;
    }

    public void release() {
        mainHandler.removeCallbacksAndMessages(null);
        if (player != null) {
            player.release();
            player = null;
        }
    }
}
