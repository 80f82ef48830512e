package com.evsanor.pressreader.android.radio.player;

import android.content.Context;

import com.evsanor.pressreader.android.radio.model.RadioTrack;

/**
 * The radio service's player. It reports to the service's handler: 105 when a loaded track can
 * start, 102 when the playing track ended, 103 when no speech engine is installed, 104 when the
 * engine lacks the language.
 */
public interface MediaPlayer2 {
    int MSG_TRACK_ENDED = 102;
    int MSG_CHECK_TTS_INSTALLED = 103;
    int MSG_INSTALL_LANGUAGE = 104;
    int MSG_TRACK_READY = 105;

    void initialize(Context context, String language, boolean forceEnglish);

    void load(Context context, RadioTrack track);

    void start();

    void pause();

    void reset();

    void stop();

    boolean isPlaying();

    /** Milliseconds. */
    int getDuration();

    /** Milliseconds. */
    int getCurrentPosition();

    void seekTo(int positionMs);
}
