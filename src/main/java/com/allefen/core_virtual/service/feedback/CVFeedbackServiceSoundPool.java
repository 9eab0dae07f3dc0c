/*
 * Plays the bundled event sounds through a SoundPool that is loaded once at construction,
 * alongside the base vibration. Each event override vibrates through the base class, then plays
 * its sound and requests audio focus for 3 s. Distance handling only pulses at kilometer
 * boundaries, and per-distance cues are not played because setAudioDistanceList does nothing.
 */
package com.allefen.core_virtual.service.feedback;

import android.content.Context;
import android.media.AudioAttributes;
import android.media.SoundPool;

import java.util.ArrayList;

public class CVFeedbackServiceSoundPool extends CVFeedbackService {

    protected final SoundPool soundPool;

    /**
     * These hold the sound IDs returned by SoundPool.load, which play takes, or -1 when loading
     * throws.
     */
    private final int streamID_ready;
    private final int streamID_Warning;
    private final int streamID_finish;
    private final int streamID_go;
    private final int streamID_km;

    public CVFeedbackServiceSoundPool(Context context) {
        super(context);

        AudioAttributes playbackAttributesSound = new AudioAttributes.Builder()
                .setUsage(AudioAttributes.USAGE_ASSISTANCE_NAVIGATION_GUIDANCE)
                .setContentType(AudioAttributes.CONTENT_TYPE_SONIFICATION)
                .build();

        // At most three sounds play at once.
        soundPool = new SoundPool.Builder()
                .setMaxStreams(3)
                .setAudioAttributes(playbackAttributesSound)
                .build();

        streamID_ready = loadSound(context, "ready");
        streamID_Warning = loadSound(context, "warning");
        streamID_finish = loadSound(context, "finish");
        streamID_go = loadSound(context, "go");
        streamID_km = loadSound(context, "km");
    }

    private int loadSound(Context context, String res) {
        int id;
        try {
            int resId = context.getResources().getIdentifier(res, "raw", context.getPackageName());
            id = soundPool.load(context, resId, 1);
        } catch (Exception e) {
            e.printStackTrace();
            id = -1;
        }

        return id;
    }

    @Override
    public void finish() {
        super.finish();
        playAux(streamID_finish);
    }

    @Override
    public void go() {
        super.go();
        playAux(streamID_go);
    }

    @Override
    public void warning() {
        super.warning();
        playAux(streamID_Warning);
    }

    @Override
    public void ready() {
        super.ready();
    }

    @Override
    public void launchGo() {
        super.launchGo();
        playAux(streamID_ready);
    }

    @Override
    protected void km() {
        super.km();
        playAux(streamID_km);
    }

    @Override
    public void distanceHit(double distance) {
        // Pulses once when the kilometer floor changes: 1999 then 2001 gives floors 1 and 2.
        if (Math.floor(lastDistance / 1000) != Math.floor(distance / 1000)) {
            km();
        }
        lastDistance = distance;
    }


    /**
     * Lets a new run compare its first hit against zero.
     */
    public void resetDistance() {
        lastDistance = 0;
    }

    @Override
    protected void finalize() throws Throwable {
        // Releases the pool's native resources before the base class stops the handler thread.
        soundPool.release();
        super.finalize();
    }

    private void playAux(int streamId) {
        if (!sound || streamId == -1) {
            return;
        }

        // Focus is held for 3 s, then released by the base class's delayed runnable.
        audioRequestFocus(3000);
        try {
            // The arguments are full left and right volume, priority 1, loop 0 to play once, and
            // the normal rate of 1.
            soundPool.play(streamId, 1, 1, 1, 0, 1);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void setAudioDistanceList(ArrayList<AudioDistance> audioDistanceList) {
    }
}
