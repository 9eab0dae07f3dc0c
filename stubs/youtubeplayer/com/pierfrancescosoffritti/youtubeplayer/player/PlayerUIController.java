// Stand-in for android-youtube-player v8's PlayerUIController: which player controls are shown.
package com.pierfrancescosoffritti.youtubeplayer.player;

/**
 * Stores flags only; the library shows or hides views.
 */
public class PlayerUIController {

    private boolean uiShown = true;
    private boolean fullscreenButtonShown = true;

    public void showUI(boolean show) {
        uiShown = show;
    }

    public void showFullscreenButton(boolean show) {
        fullscreenButtonShown = show;
    }

    public boolean isUIShown() {
        return uiShown;
    }

    public boolean isFullscreenButtonShown() {
        return fullscreenButtonShown;
    }
}
