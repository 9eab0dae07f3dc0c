/*
 * Shows one video from url with a play/pause button, a seek bar, 5-second skips, tap-to-toggle
 * controls and an optional share link. init() wires the VideoView listeners and sets the source.
 * Playback then starts only when the player reports it is prepared, which also sets the seek bar
 * range. initSeekBar starts a main-thread loop that reposts itself every half second to move the
 * bar, and onDestroy removes it. Downloading fetches the same url with the injected OkHttp client
 * on a background thread. The response is streamed into a new file, and the exporting overlay is
 * hidden afterwards.
 */
package com.allefen.view_commons.view;

import android.content.Intent;
import android.net.Uri;
import android.os.Environment;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.VideoView;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;

import com.allefen.view_commons.R;
import com.allefen.view_commons.ViewCommonsApp;
import com.allefen.view_commons.ioc.components.InjectableOkHttpClient;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

// Plays an athlete's video replay at a split, with seek, rewind/forward, share and download
public class ActivityVideoPlayer extends AppCompatActivity implements InjectableOkHttpClient {

    /**
     * Skip size for rewind and forward, in milliseconds. Both clamp to the ends of the video.
     */
    private static final int SKIP_MILLIS = 5000;
    /**
     * How often, in milliseconds, the seek bar is moved to the playback position.
     */
    private static final int PROGRESS_EVERY_MILLIS = 500;

    protected String race;
    protected String url;
    protected String type;
    protected String athlete;
    protected String athleteFullName;
    /**
     * A null value hides the share button in init().
     */
    protected String shareUrl;

    protected SeekBar videoSeekBar;
    protected ProgressBar progressBar;
    protected ProgressBar progressBarExport;
    protected View share;
    protected VideoView videoView;
    protected View controlsVideo;
    protected View controlsToolbar;
    protected View videoLayout;
    protected ImageView playPause;
    protected View exitFullscreen;
    protected TextView athleteName;
    protected TextView exportTextView;
    protected View exportingLayout;

    /**
     * Set through setOkHttpclient during the injection in init(). While it is still null,
     * downloadClicked only shows an error.
     */
    private OkHttpClient okHttpClient;
    /**
     * Bound to the main looper so the progress loop touches views on the UI thread. onDestroy
     * clears all of its callbacks.
     */
    private final Handler handler = new Handler(Looper.getMainLooper());

    /**
     * Expects the view fields to be bound and the string fields set, since it reads
     * athleteFullName, shareUrl and url right away. Playback is not started here: nextVideo only
     * sets the source, and the spinner stays visible until the prepared listener hides it.
     */
    void init() {
        ViewCommonsApp.getInstance().getAppComponent().inject(this);
        athleteName.setText(athleteFullName);
        exportingLayout.setVisibility(View.GONE);
        share.setVisibility(shareUrl == null ? View.GONE : View.VISIBLE);
        videoView.setOnPreparedListener(mp -> {
            setLoadingVisibility(false);
            // The bar's range is the duration in milliseconds, the same unit as
            // getCurrentPosition, so bar progress and video position map one to one.
            videoSeekBar.setMax(videoView.getDuration());
            videoView.start();
            updatePlayPause();
        });
        videoView.setOnCompletionListener(mp -> updatePlayPause());
        // Returning true marks the error as handled, so the completion listener is not called for
        // it. The screen shows a message and closes.
        videoView.setOnErrorListener((mp, what, extra) -> {
            showErrorAndFinish(R.string.error_occurred);
            return true;
        });
        setLoadingVisibility(true);
        nextVideo(url);
    }

    /**
     * The seek bar follows playback only once this has been called, because it starts the
     * self-repeating progress loop.
     */
    void initSeekBar() {
        videoSeekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                // The loop below also moves the bar, through setProgress, which reports fromUser
                // as false. Skipping those calls avoids seeking back to the position just read.
                if (fromUser) {
                    videoView.seekTo(progress);
                }
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
            }
        });
        handler.post(progressUpdater);
    }

    private final Runnable progressUpdater = new Runnable() {
        @Override
        public void run() {
            // While paused or stopped, the bar is left alone but the loop still reschedules, so it
            // keeps running every 500 ms until onDestroy removes it.
            if (videoView != null && videoView.isPlaying()) {
                videoSeekBar.setProgress(videoView.getCurrentPosition());
            }
            handler.postDelayed(this, PROGRESS_EVERY_MILLIS);
        }
    };

    @Override
    protected void onPause() {
        super.onPause();
        // Pausing keeps the current position, and videoPause also refreshes the play/pause icon.
        videoPause();
    }

    @Override
    protected void onDestroy() {
        // Passing null removes every pending callback and message, which ends the progress loop.
        handler.removeCallbacksAndMessages(null);
        super.onDestroy();
    }

    private void updatePlayPause() {
        playPause.setImageResource(videoView.isPlaying() ? android.R.drawable.ic_media_pause : android.R.drawable.ic_media_play);
    }

    void videoLayoutClicked() {
        // The new state is based on the video controls and applied to the toolbar as well, so the
        // two always show or hide together.
        int visibility = controlsVideo.getVisibility() == View.VISIBLE ? View.GONE : View.VISIBLE;
        controlsVideo.setVisibility(visibility);
        controlsToolbar.setVisibility(visibility);
    }

    void rewindClicked() {
        // Example: at 3000 ms, 3000 - 5000 = -2000, which clamps to 0.
        videoView.seekTo(Math.max(0, videoView.getCurrentPosition() - SKIP_MILLIS));
    }

    void forwardClicked() {
        // Example: with a 60000 ms video at 58000 ms, 63000 clamps to 60000.
        videoView.seekTo(Math.min(videoView.getDuration(), videoView.getCurrentPosition() + SKIP_MILLIS));
    }

    void playPauseClicked() {
        if (videoView.isPlaying()) {
            videoView.pause();
        } else {
            videoView.start();
        }
        updatePlayPause();
    }

    void exitFullscreenClicked() {
        finish();
    }

    void shareClicked() {
        Intent intent = new Intent(Intent.ACTION_SEND);
        intent.setType("text/plain");
        intent.putExtra(Intent.EXTRA_TEXT, shareUrl);
        // A null title lets the system choose the chooser's heading.
        startActivity(Intent.createChooser(intent, null));
    }

    // Saves the video in the app's movies folder
    void downloadClicked() {
        // App-specific external folder, which is null when shared storage is unavailable. In that
        // case, or when no client has been injected, nothing is downloaded.
        File dir = getExternalFilesDir(Environment.DIRECTORY_MOVIES);
        if (dir == null || okHttpClient == null) {
            showError(R.string.error_occurred);
            return;
        }
        // The name combines race, athlete and the current time in milliseconds. For example, race
        // r1 and athlete a2 give video_r1_a2_ followed by the millis and .mp4, so each download
        // gets its own file.
        File target = new File(dir, "video_" + race + "_" + athlete + "_" + System.currentTimeMillis() + ".mp4");
        exportingLayout.setVisibility(View.VISIBLE);
        exportTextView.setText(R.string.vc_video_exporting);
        // Requests the same url that is being played. The callbacks run on an OkHttp background
        // thread, not the UI thread.
        okHttpClient.newCall(new Request.Builder().get().url(url).build()).enqueue(new Callback() {
            @Override
            public void onFailure(@NonNull Call call, @NonNull IOException e) {
                exportDone(false);
            }

            @Override
            public void onResponse(@NonNull Call call, @NonNull Response response) {
                boolean ok = false;
                // The target file is opened only for a successful response with a body, so an HTTP
                // failure creates no file. A read or write error deletes the partial file.
                if (response.isSuccessful() && response.body() != null) {
                    try (InputStream in = response.body().byteStream(); OutputStream out = new FileOutputStream(target)) {
                        byte[] buffer = new byte[8192];
                        // Copies in 8 KB chunks until read returns -1 at the end of the stream.
                        for (int n; (n = in.read(buffer)) > 0; ) {
                            out.write(buffer, 0, n);
                        }
                        ok = true;
                    } catch (IOException e) {
                        target.delete();
                    }
                }
                // Reached on every path through onResponse, so the response is released whether or
                // not the copy ran.
                response.close();
                exportDone(ok);
            }
        });
    }

    private void exportDone(boolean ok) {
        // Called from network callbacks, so hiding the overlay is posted to the UI thread.
        runOnUiThread(() -> exportingLayout.setVisibility(View.GONE));
        showError(ok ? R.string.vc_video_saved : R.string.error_occurred);
    }

    protected void showErrorAndFinish(int msgRes) {
        Toast.makeText(this, msgRes, Toast.LENGTH_SHORT).show();
        finish();
    }

    /**
     * Only sets the source. The prepared listener from init() starts playback once loading
     * finishes.
     */
    protected void nextVideo(String url) {
        videoView.setVideoURI(Uri.parse(url));
    }

    protected void setLoadingVisibility(boolean visible) {
        progressBar.setVisibility(visible ? View.VISIBLE : View.GONE);
    }

    protected void showError(int msgRes) {
        Toast.makeText(this, msgRes, Toast.LENGTH_SHORT).show();
    }

    protected void videoPause() {
        // The null check lets this be called before the views are bound without failing.
        if (videoView != null && videoView.isPlaying()) {
            videoView.pause();
            updatePlayPause();
        }
    }

    @Override
    public void setOkHttpclient(OkHttpClient okHttpClient) {
        this.okHttpClient = okHttpClient;
    }
}
