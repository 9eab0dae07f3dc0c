/*
 * Adds spoken cues to the base haptics: events play bundled raw sounds, and downloaded clips play
 * when the reported distance passes their thresholds. setAudioDistanceList copies the cues, resets
 * progress and downloads each distinct URL into a cache folder, then marks matching cues ready
 * with a local path. distanceHit fires cues whose meters lie between the previous and the current
 * distance, delaying them 2 s after a kilometer pulse, while finish plays end-of-run cues 5 s
 * later. All playback shares one MediaPlayer guarded by its own monitor. Each play resets the
 * player and prepares asynchronously, and the prepared listener starts it and holds audio focus
 * for the clip length.
 */
package com.allefen.core_virtual.service.feedback;

import android.content.Context;
import android.content.res.AssetFileDescriptor;
import android.media.MediaPlayer;
import android.net.Uri;
import android.util.Log;

import com.allefen.core_commons.base.utils.StringUtils;
import com.allefen.core_copernico.util.Downloader;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import okhttp3.OkHttpClient;

public class CVFeedbackServiceExt extends CVFeedbackService {

    private final Context context;
    private final Downloader downloader;
    private final MediaPlayer mediaPlayer;

    /**
     * Cues for the current run. The entries are the caller's objects, so ready, path and fired are
     * set on them directly.
     */
    private final List<AudioDistance> audioDistanceList;
    /**
     * Resource IDs are resolved once at construction, and each is -1 when the lookup throws.
     */
    private final int rawId_ready;
    private final int rawId_warning;
    private final int rawId_finish;
    private final int rawId_go;
    private final int rawId_km;

    public CVFeedbackServiceExt(OkHttpClient client, Context context) {
        super(context);
        this.context = context;
        audioDistanceList = new ArrayList<>();
        File localDirectory = new File(context.getCacheDir(), "trackingAudio");
        downloader = new Downloader(client, localDirectory, 5120);
        mediaPlayer = new MediaPlayer();

        // Runs when prepareAsync finishes. Focus is requested for the clip duration in
        // milliseconds, so it is released as the clip ends.
        mediaPlayer.setOnPreparedListener(mediaPlayer -> {
            if (mediaPlayer != null) {
                try {
                    mediaPlayer.start();
                    audioRequestFocus(mediaPlayer.getDuration());
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });

        rawId_ready = getRawId(context, "ready");
        rawId_warning = getRawId(context, "warning");
        rawId_finish = getRawId(context, "finish");
        rawId_go = getRawId(context, "go");
        rawId_km = getRawId(context, "km");
    }

    /**
     * getIdentifier returns 0 for an unknown name. That value passes the -1 check in playSoundRaw,
     * where the failed open is logged as a wrong raw id.
     */
    private int getRawId(Context context, String res) {
        int id = -1;
        try {
            id = context.getResources().getIdentifier(res, "raw", context.getPackageName());
        } catch (Exception e) {
        }
        return id;
    }

    @Override
    public void setAudioDistanceList(ArrayList<AudioDistance> audioDistanceList) {
        // Reset runs after the copy, so the new cues start unfired from distance zero.
        this.audioDistanceList.clear();
        this.audioDistanceList.addAll(audioDistanceList);
        reset();
        downloadAll();
    }

    /**
     * Duplicates are removed so that a clip used at several distances is downloaded only once. The
     * success callback then marks every cue that has that URL.
     */
    private ArrayList<String> getAudioDistanceListUrls() {
        ArrayList<String> urls = new ArrayList<>();
        for (AudioDistance audioDistance : audioDistanceList) {
            if (!urls.contains(audioDistance.url)) {
                urls.add(audioDistance.url);
            }
        }
        return urls;
    }

    private void downloadAll() {
        downloader.setOnDownloadListener(new Downloader.OnDownloadListener() {
            @Override
            public void onStartDownloading(String url) {
            }

            @Override
            public void onDownloadSuccess(String url, File file) {
                // Only a successful download sets ready. A failed URL leaves its cues unready, so
                // playSoundAux skips them.
                for (AudioDistance audioDistance : audioDistanceList) {
                    if (StringUtils.isEqual(url, audioDistance.url)) {
                        audioDistance.ready = true;
                        audioDistance.path = file.getPath();
                    }
                }
            }

            @Override
            public void onDownloadError(String url, int code) {
            }
        });

        // Errors while starting the download are ignored, which leaves all cues unready.
        try {
            downloader.startDownload(getAudioDistanceListUrls());
        } catch (Exception e) {
        }
    }

    /**
     * Clearing fired lets every cue play again, and zeroing lastDistance makes the next hit
     * measure from the start. A clip that is still playing is stopped.
     */
    public void reset() {
        lastDistance = 0;
        for (AudioDistance audioDistance : audioDistanceList) {
            audioDistance.fired = false;
        }

        synchronized (mediaPlayer) {
            if (mediaPlayer.isPlaying()) {
                mediaPlayer.stop();
            }
        }
    }

    /**
     * Resets progress, then stops pending downloads and evicts the cached clips.
     */
    public void release() {
        reset();

        downloader.stopDownloading();
        downloader.evictAll();
    }

    @Override
    public synchronized void distanceHit(double distance) {
        // True when the hit crosses a kilometer boundary: lastDistance 950 and distance 1020 give
        // floors 0 and 1. A jump across several boundaries still pulses once.
        boolean km = (Math.floor(lastDistance / 1000) != Math.floor(distance / 1000));
        if (km) {
            km();
        }

        // Both bounds are inclusive, so with lastDistance 950 and distance 1020 a cue at 1000
        // fires. The fired flag stops the same cue from firing again on the next hit, and finish
        // cues are left to finish().
        for (AudioDistance audioDistance : audioDistanceList) {
            if (!audioDistance.fired && !audioDistance.finish &&
                    audioDistance.meters >= lastDistance && audioDistance.meters <= distance) {

                // After a kilometer sound the cue waits 2 s, because playSoundAux stops whatever
                // the player is playing.
                int delay = km ? 2000 : 0;
                try {
                    playSound(audioDistance, delay);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }

        lastDistance = distance;
    }

    private void playSound(AudioDistance audioDistance, int delay) {
        // The cue is marked before any delay, so a hit that arrives during the wait cannot
        // schedule it twice. Delayed plays run on the base handler thread.
        audioDistance.fired = true;
        if (delay > 0) {
            handler.postDelayed(() -> playSoundAux(audioDistance), delay);
        } else {
            playSoundAux(audioDistance);
        }
    }

    private void playSoundAux(AudioDistance audioDistance) {
        // Playback needs a finished download and sound enabled. The stored local path is parsed as
        // a Uri.
        if (audioDistance.ready && isSound()) {
            synchronized (mediaPlayer){
                if (mediaPlayer.isPlaying()) {
                    mediaPlayer.stop();
                }
                try {
                    // Reset returns the player to the idle state, which setDataSource requires
                    // before it can be called again.
                    mediaPlayer.reset();
                    mediaPlayer.setDataSource(context, Uri.parse(audioDistance.path));
                    mediaPlayer.setLooping(false);
                    mediaPlayer.prepareAsync();
                } catch (Exception e) {
                    Log.e(CVFeedbackServiceExt.class.toString(), "Error playing sound from path");
                }
            }
        }
    }

    @Override
    protected void km() {
        super.km();
        playSoundRaw(rawId_km);
    }

    @Override
    public void finish() {
        super.finish();
        playSoundRaw(rawId_finish);
        for (AudioDistance audioDistance : audioDistanceList) {
            if (!audioDistance.fired && audioDistance.finish) {
                try {
                    playSound(audioDistance, 5000);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
    }

    @Override
    public void go() {
        super.go();
        playSoundRaw(rawId_go);
    }

    @Override
    public void warning() {
        super.warning();
        playSoundRaw(rawId_warning);
    }

    @Override
    public void ready() {
        super.ready();
    }

    @Override
    public void launchGo() {
        super.launchGo();
        playSoundRaw(rawId_ready);
    }

    @Override
    public void stopSound() {
        // Reset leaves the player idle, so the next play can set a new source. Exceptions are
        // ignored.
        synchronized (mediaPlayer){
            try {
                if (mediaPlayer.isPlaying()) {
                    mediaPlayer.stop();
                }
                mediaPlayer.reset();
            } catch (Exception e) {
            }
        }
    }

    private void playSoundRaw(int rawId) {
        if (isSound() && rawId != -1) {
            try {
                // Raw resources sit inside the package file, so the descriptor together with its
                // start offset and length selects the sound's bytes.
                final AssetFileDescriptor afd = context.getResources().openRawResourceFd(rawId);
                if (afd != null) {
                    synchronized (mediaPlayer){
                        if (mediaPlayer.isPlaying()) {
                            mediaPlayer.stop();
                        }

                        try {
                            mediaPlayer.reset();
                            mediaPlayer.setDataSource(afd.getFileDescriptor(), afd.getStartOffset(), afd.getLength());
                            mediaPlayer.prepareAsync();
                        } catch (Exception e) {
                            Log.e(CVFeedbackServiceExt.class.toString(), "Error playing sound from RAW", e);
                        }
                    }
                }
            } catch (Exception e) {
                Log.e(CVFeedbackServiceExt.class.toString(), "Wrong raw id", e);
            }
        }
    }
}
