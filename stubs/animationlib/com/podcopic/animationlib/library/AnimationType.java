// Stand-in for podcopic animationlib's AnimationType: the animations the app plays.
package com.podcopic.animationlib.library;

public enum AnimationType {
    FadeIn,
    FadeOut,
    SlideInRight,
    SlideOutRight
}
