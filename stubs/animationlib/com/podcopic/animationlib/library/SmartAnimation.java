// Stand-in for podcopic animationlib's SmartAnimation: with(type).duration(ms).playOn(view).
package com.podcopic.animationlib.library;

import android.view.View;

public final class SmartAnimation {

    private SmartAnimation() {
    }

    public static AnimationComposer with(AnimationType type) {
        return new AnimationComposer(type);
    }

    public static final class AnimationComposer {
        private final AnimationType type;
        private long duration = 1000;

        private AnimationComposer(AnimationType type) {
            this.type = type;
        }

        public AnimationComposer duration(long duration) {
            this.duration = duration;
            return this;
        }

        public void playOn(View view) {
            Animations.play(view, type, duration, 0);
        }
    }
}
