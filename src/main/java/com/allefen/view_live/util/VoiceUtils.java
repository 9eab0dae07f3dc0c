/*
 * Thin wrappers around the platform TextToSpeech that create it in the device locale, queue text
 * and release it, each tolerating a null engine.
 */
package com.allefen.view_live.util;

import android.content.Context;
import android.speech.tts.TextToSpeech;

import java.util.Locale;

/**
 * Spoken advice while running.
 */
public class VoiceUtils {

    public static TextToSpeech init(Context context, TextToSpeech.OnInitListener listener) {
        TextToSpeech tts = new TextToSpeech(context, listener);
        tts.setLanguage(Locale.getDefault());
        return tts;
    }

    public static void say(Context context, TextToSpeech tts, int resId) {
        say(tts, context.getString(resId));
    }

    public static void say(TextToSpeech tts, String text) {
        if (tts != null) {
            // QUEUE_ADD appends after anything already queued instead of interrupting it; the text
            // itself doubles as the utterance id.
            tts.speak(text, TextToSpeech.QUEUE_ADD, null, text);
        }
    }

    public static void destroy(TextToSpeech tts) {
        if (tts != null) {
            tts.stop();
            // Stops speech first, then releases the engine; a shut-down instance cannot be reused,
            // so init must be called again.
            tts.shutdown();
        }
    }
}
