// Stand-in for podcopic animationlib's StartSmartAnimation: one-call start of an animation.
package com.podcopic.animationlib.library;

import android.view.View;

public final class StartSmartAnimation {

    private StartSmartAnimation() {
    }

    // callers always pass true and the view's height; the animations here need neither
    public static void startAnimation(View view, AnimationType type, long duration, long delay, boolean flag, float height) {
        Animations.play(view, type, duration, delay);
    }
}
