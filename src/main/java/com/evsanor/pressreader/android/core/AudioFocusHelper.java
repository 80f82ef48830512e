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

    /** Told when the focus held for the article reader's own player is lost (for a while, or for good). */
    public interface FocusCallback {
        void onFocusLost(boolean isTransient);
    }

    /** A screen that is also told every focus change of the focus it holds. */
    public interface AudioFocusListener extends Listener {
    }

    public static AudioManager.OnAudioFocusChangeListener focusListener;
    public static StateListener stateListener;
    public static FocusCallback focusCallback;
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

    public static boolean isHeld() {
        return focusListener != null;
    }

    /**
     * Asks focus for a screen's own player (the older article reader); a loss goes to
     * focusCallback, and every change to the screen when it is an AudioFocusListener.
     */
    public static boolean hold(final Context context) {
        focusListener = change -> {
            if (context instanceof AudioFocusListener) {
                ((AudioFocusListener) context).onAudioFocusChange(change);
            }
            if (change < 0 && focusCallback != null) {
                focusCallback.onFocusLost(change != AudioManager.AUDIOFOCUS_LOSS);
            }
        };
        if (!canRequestFocus() || !requestFocus(context)) {
            focusListener = null;
            return false;
        }
        return true;
    }

    public static void release(Context context) {
        abandonFocus(context);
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
