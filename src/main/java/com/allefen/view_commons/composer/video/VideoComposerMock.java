/*
 * start() begins a chain of steps: each step reports its percent, then either finishes with
 * success or schedules the next step STEP_MILLIS later, ten points higher.
 */
package com.allefen.view_commons.composer.video;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.allefen.core_sportmaniacs.model.video.VideoInfo;

import okhttp3.OkHttpClient;

// The composer the app ships with: it edits nothing and walks the progress from 0 to 100
public class VideoComposerMock extends AbstractVideoComposer {

    private static final int STEP_MILLIS = 100;

    /**
     * Later steps are posted to the main looper, so those callbacks arrive on the main thread;
     * step(0) runs on whatever thread calls start().
     */
    private final Handler handler = new Handler(Looper.getMainLooper());

    public VideoComposerMock(Context context, VideoInfo videoInfo, OkHttpClient okHttpClient) {
    }

    @Override
    public void start() {
        step(0);
    }

    /**
     * From 0 the reports go 0, 10, …, 100: eleven calls spread over about 1000 ms, then
     * onFinished(true) once percent reaches 100.
     */
    private void step(int percent) {
        notifyProgress(percent);
        if (percent >= 100) {
            notifyFinished(true);
        } else {
            handler.postDelayed(() -> step(percent + 10), STEP_MILLIS);
        }
    }
}
