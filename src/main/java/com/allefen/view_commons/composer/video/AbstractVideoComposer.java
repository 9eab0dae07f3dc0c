/*
 * Base for video composers: a subclass does its work in start() and reports through notifyProgress
 * and notifyFinished, which forward to the listener set with setVideoComposerListener.
 */
package com.allefen.view_commons.composer.video;

// Runs the editing of a video and reports its progress to a listener
public abstract class AbstractVideoComposer {

    public interface VideoComposerListener {
        void onProgress(int percent);

        void onFinished(boolean success);
    }

    /**
     * Null until set; both notify methods check it, so events raised before a listener is set are
     * dropped.
     */
    protected VideoComposerListener listener;

    public void setVideoComposerListener(VideoComposerListener listener) {
        this.listener = listener;
    }

    public abstract void start();

    protected void notifyProgress(int percent) {
        if (listener != null) {
            listener.onProgress(percent);
        }
    }

    protected void notifyFinished(boolean success) {
        if (listener != null) {
            listener.onFinished(success);
        }
    }
}
