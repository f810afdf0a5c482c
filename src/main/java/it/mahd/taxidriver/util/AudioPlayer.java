package it.mahd.taxidriver.util;

import android.media.AudioManager;
import android.media.ToneGenerator;

/**
 * Short feedback sounds.
 */
public class AudioPlayer {

    /** Plays the "refused" tone, e.g. when the server turns a login down. */
    public void playIncorrect() {
        ToneGenerator tone = new ToneGenerator(AudioManager.STREAM_NOTIFICATION, ToneGenerator.MAX_VOLUME);
        // The tone lasts 400 ms; startTone returns at once.
        tone.startTone(ToneGenerator.TONE_PROP_NACK, 400);
    }
}
