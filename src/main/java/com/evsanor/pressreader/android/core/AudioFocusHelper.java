package com.evsanor.pressreader.android.core;

import android.content.Context;
import android.media.AudioManager;

/**
 * Audio focus for the player: one focus listener at a time, kept here so that it can be abandoned
 * with the same object it was requested with.
 */
public final class AudioFocusHelper {

    /** Told the focus changes of the request it made (AudioManager's AUDIOFOCUS_* values). */
    public interface Listener {
        void onAudioFocusChange(int focusChange);
    }

    /** Told when playback must stop for someone else (true) or may go on (false). */
    public interface StateListener {
        void onFocusChanged(boolean gainFocus);
    }

    public static AudioManager.OnAudioFocusChangeListener focusListener;
    public static StateListener stateListener;
    private static AudioManager audioManager;

    private AudioFocusHelper() {
    }

    public static boolean requestFocus(Context context) {
        AudioManager manager = manager(context);
        return manager.requestAudioFocus(focusListener, AudioManager.STREAM_MUSIC, AudioManager.AUDIOFOCUS_GAIN)
                == AudioManager.AUDIOFOCUS_REQUEST_GRANTED;
    }

    public static void abandonFocus(Context context) {
        if (focusListener != null) {
            manager(context).abandonAudioFocus(focusListener);
            focusListener = null;
        }
    }

    /** No focus is asked for during a phone or VoIP call. */
    public static boolean canRequestFocus() {
        if (audioManager == null) {
            return true;
        }
        int mode = audioManager.getMode();
        return mode != AudioManager.MODE_IN_CALL && mode != AudioManager.MODE_IN_COMMUNICATION;
    }

    public static void notifyFocusChange(Listener listener, int focusChange) {
        listener.onAudioFocusChange(focusChange);
    }

    private static AudioManager manager(Context context) {
        if (audioManager == null) {
            audioManager = (AudioManager) context.getApplicationContext().getSystemService(Context.AUDIO_SERVICE);
        }
        return audioManager;
    }
}
