/*
 * Gives haptic and audio-focus support for distance-tracking feedback, and leaves sound playback
 * and distance cues to subclasses through distanceHit and setAudioDistanceList. Each public event
 * method vibrates one fixed waveform when vibration is enabled and the device has a vibrator. A
 * private HandlerThread backs the handler that subclasses use for delayed work, and focus
 * callbacks run on it too. On API 26 and above, audioRequestFocus takes transient ducking focus
 * and schedules its release, and a regained-focus callback also schedules release after 300 ms.
 */
package com.allefen.core_virtual.service.feedback;

import android.content.Context;
import android.media.AudioAttributes;
import android.media.AudioFocusRequest;
import android.media.AudioManager;
import android.os.Build;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.VibrationEffect;
import android.os.Vibrator;

import java.util.ArrayList;

public abstract class CVFeedbackService {

    /**
     * One spoken cue tied to a distance in meters. The url is where the clip is fetched from, and
     * path is where it was stored once ready. The fired flag marks a cue already played in the
     * current run, and finish marks a cue for the end of the run rather than for a distance
     * crossing.
     */
    public static class AudioDistance {
        public double meters;
        public String url;
        public String path;
        public boolean finish = false;
        boolean fired = false;
        boolean ready = false;

        public AudioDistance(double meters, String url) {
            this.meters = meters;
            this.url = url;
        }
    }

    /**
     * A single runnable instance, so removeCallbacks in audioAbandonFocusDelayed can cancel an
     * earlier scheduled release.
     */
    private final Runnable audioAbandonFocusRunnable = this::audioAbandonFocus;
    protected final Vibrator vibrator;

    private final AudioManager audioManager;
    private AudioFocusRequest audioFocusRequest = null;

    protected final Handler handler;
    private HandlerThread handlerThread = null;

    /**
     * Waveforms in the Vibrator format: an initial wait, then alternating on and off durations in
     * milliseconds. For example, ready waits 0, vibrates 500, pauses 100 and vibrates 500.
     */
    protected final long[] vib_ready = new long[] {0, 500, 100, 500};
    protected final long[] vib_warning = new long[] {0, 1000, 200, 1000, 100, 500, 100, 500};
    protected final long[] vib_finish  = new long[] {0, 2000};
    protected final long[] vib_go      = new long[] {0, 250};
    /**
     * This is the same array as vib_ready, so the kilometer pulse feels identical to ready.
     */
    protected final long[] vib_km      = vib_ready;

    protected boolean vibrate = true;
    protected boolean sound   = true;

    /**
     * Distance in meters reported by the previous distanceHit, shared with subclasses to detect
     * crossings.
     */
    protected double lastDistance = 0;


    public CVFeedbackService(Context context) {
        vibrator = (Vibrator) context.getSystemService(Context.VIBRATOR_SERVICE);
        // Vibration starts disabled when the system service is missing or the device has no
        // vibrator.
        if (vibrator == null || !vibrator.hasVibrator()) {
            vibrate = false;
        }

        audioManager = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
        AudioAttributes playbackAttributesSound = new AudioAttributes.Builder()
                .setUsage(AudioAttributes.USAGE_ASSISTANCE_NAVIGATION_GUIDANCE)
                .setContentType(AudioAttributes.CONTENT_TYPE_SONIFICATION)
                .build();

        // The thread is started before the focus request is built because the request's listener
        // is bound to this handler.
        handlerThread = new HandlerThread("CVFeedbackService");
        handlerThread.start();
        handler = new Handler(handlerThread.getLooper());

        if (Build.VERSION.SDK_INT >= 26) {
            audioFocusRequest = new AudioFocusRequest
                    .Builder(AudioManager.AUDIOFOCUS_GAIN_TRANSIENT_MAY_DUCK)
                    .setAudioAttributes(playbackAttributesSound)
                    .setAcceptsDelayedFocusGain(true)
                    .setOnAudioFocusChangeListener(i -> {
                        // Only a later gain reaches this branch, for example after a delayed
                        // grant, and focus is then released 300 ms later.
                        if (i == AudioManager.AUDIOFOCUS_GAIN) {
                            audioAbandonFocusDelayed(300);
                        }
                    }, handler)
                    .build();
        }
    }

    public void finish() {
        vibrate(vib_finish);
    }

    public void go() {
        vibrate(vib_go);
    }

    public void warning() {
        vibrate(vib_warning);
    }

    public void ready() {
        vibrate(vib_ready);
    }

    protected void km() {
        vibrate(vib_km);
    }

    public abstract void distanceHit(double distance);


    /**
     * Clears pending callbacks and quits the looper, so the background thread ends when this
     * object is collected.
     */
    @Override
    protected void finalize() throws Throwable {
        if (handler != null)
            handler.removeCallbacksAndMessages(null);
        if (handlerThread != null)
            handlerThread.getLooper().quit();

        super.finalize();
    }

    /**
     * Schedules release after delay milliseconds only when the request is granted at once. A
     * delayed grant is handled by the listener instead, and below API 26 nothing happens.
     */
    protected void audioRequestFocus(int delay) {
        if (audioManager == null || audioFocusRequest == null) return;
        if (Build.VERSION.SDK_INT >= 26) {
            int res = audioManager.requestAudioFocus(audioFocusRequest);
            if (res == AudioManager.AUDIOFOCUS_REQUEST_GRANTED) {
                audioAbandonFocusDelayed(delay);
            }
        }
    }

    private void audioAbandonFocusDelayed(int delay) {
        if (handler == null) return;
        // Cancelling first means only the newest delay counts. Requests at 0 ms and 1000 ms with a
        // delay of 3000 release focus at 4000 ms.
        handler.removeCallbacks(audioAbandonFocusRunnable);
        handler.postDelayed(audioAbandonFocusRunnable, delay);
    }

    private void audioAbandonFocus() {
        if (audioManager == null || audioFocusRequest == null) return;
        if (Build.VERSION.SDK_INT >= 26) {
            audioManager.abandonAudioFocusRequest(audioFocusRequest);
        }
    }

    /**
     * A repeat index of -1 plays the waveform once. Any exception from the vibrator is dropped, so
     * callers never see it.
     */
    protected void vibrate(long[] vib) {
        if (!vibrate || vibrator == null) return;
        try {
            if (Build.VERSION.SDK_INT >= 26) {
                vibrator.vibrate(VibrationEffect.createWaveform(vib, -1));
            } else {
                vibrator.vibrate(vib, -1);
            }
        } catch (Exception e) {
        }
    }

    public abstract void setAudioDistanceList(ArrayList<AudioDistance> audioDistanceList);

    public boolean isVibrate() {
        return vibrate;
    }

    public void setVibrate(boolean vibrate) {
        // A request to enable is turned into false when there is no vibrator, which keeps the flag
        // consistent with the constructor check.
        if (vibrate && (this.vibrator == null || !this.vibrator.hasVibrator())) {
            vibrate = false;
        }
        this.vibrate = vibrate;
    }

    public boolean isSound() {
        return sound;
    }

    public void setSound(boolean sound) {
        this.sound = sound;
    }

    /**
     * Does nothing here; subclasses that play sound override it along with launchGo.
     */
    public void stopSound() {

    }

    public void launchGo() {

    }
}
