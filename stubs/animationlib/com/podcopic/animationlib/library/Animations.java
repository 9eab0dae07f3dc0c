// Stand-in for podcopic animationlib's animators: runs each AnimationType with ViewPropertyAnimator.
package com.podcopic.animationlib.library;

import android.view.View;
import android.view.ViewPropertyAnimator;

final class Animations {

    private Animations() {
    }

    static void play(View view, AnimationType type, long duration, long delay) {
        view.animate().cancel();
        ViewPropertyAnimator animator = view.animate().setDuration(duration).setStartDelay(delay);
        switch (type) {
            case FadeIn:
                view.setAlpha(0f);
                animator.alpha(1f);
                break;
            case FadeOut:
                view.setAlpha(1f);
                animator.alpha(0f);
                break;
            case SlideInRight:
                view.setTranslationX(distanceToRightEdge(view));
                animator.translationX(0f);
                break;
            case SlideOutRight:
                view.setTranslationX(0f);
                animator.translationX(distanceToRightEdge(view));
                break;
        }
        animator.start();
    }

    // how far right the view must move to be fully off its parent (or the screen)
    private static float distanceToRightEdge(View view) {
        int right = 0;
        if (view.getParent() instanceof View) {
            right = ((View) view.getParent()).getWidth();
        }
        if (right == 0) {
            right = view.getResources().getDisplayMetrics().widthPixels;
        }
        return Math.max(right - view.getLeft(), view.getWidth());
    }
}
