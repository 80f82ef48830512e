/*
 * Drives a TextToSpeech engine that initialize creates lazily. Until the engine's init callback
 * reports success, load only records the track and sets pendingStart, and the callback then posts
 * MSG_TRACK_READY. While playing, the position is positionMs plus the time since start. Each start
 * speaks the text from the character that matches positionMs, so pause and seek work by stopping
 * speech and speaking again from an estimated offset. Each utterance's id is the track id, which
 * the progress listener checks so that it reports only the current track's end or error.
 */
package com.evsanor.pressreader.android.radio.player;

import android.content.Context;
import android.os.Handler;
import android.os.SystemClock;
import android.speech.tts.TextToSpeech;
import android.speech.tts.UtteranceProgressListener;

import com.evsanor.pressreader.android.radio.model.RadioTrack;

import java.util.Locale;

/**
 * Reads a track's text with the device's speech engine. The engine gives no duration or position,
 * so both are estimated from the text length at an average reading speed.
 */
public final class PlayerImpl implements MediaPlayer2 {

    /** About 16 characters a second. */
    static final int MS_PER_CHAR = 60;

    private final Handler handler;
    private TextToSpeech tts;
    /**
     * True once the engine has reported SUCCESS; stop clears it together with the engine.
     */
    private boolean ready;
    /**
     * Set when load runs before the engine is ready; the init callback turns it into a single
     * MSG_TRACK_READY.
     */
    private boolean pendingStart;
    private RadioTrack track;
    private boolean playing;
    /**
     * Position at the last load, pause or seek; startedAt is the elapsedRealtime at which speech
     * last began.
     */
    private int positionMs;
    private long startedAt;

    public PlayerImpl(Handler handler) {
        this.handler = handler;
    }

    @Override
    public void initialize(Context context, String language, boolean forceEnglish) {
        // For example, "fr" gives a French locale, while a null language or forceEnglish gives
        // English.
        Locale locale = forceEnglish || language == null ? Locale.ENGLISH : Locale.forLanguageTag(language);
        // An existing engine only switches language, and only once it is ready; before that, the
        // init callback applies the locale captured in its own initialize call.
        if (tts != null) {
            if (ready) {
                applyLanguage(locale);
            }
            return;
        }
        tts = new TextToSpeech(context.getApplicationContext(), status -> {
            if (status != TextToSpeech.SUCCESS) {
                handler.sendEmptyMessage(MSG_CHECK_TTS_INSTALLED);
                return;
            }
            ready = true;
            applyLanguage(locale);
            if (pendingStart) {
                pendingStart = false;
                handler.sendEmptyMessage(MSG_TRACK_READY);
            }
        });
        tts.setOnUtteranceProgressListener(new UtteranceProgressListener() {
            @Override
            public void onStart(String utteranceId) {
            }

            @Override
            public void onDone(String utteranceId) {
                // Only the end of the track now playing counts, not one stopped by pause or seek.
                if (playing && track != null && utteranceId.equals(track.id)) {
                    playing = false;
                    // Snaps the estimate to the track's end, so the timeline shows the track as
                    // complete.
                    positionMs = getDuration();
                    handler.sendEmptyMessage(MSG_TRACK_ENDED);
                }
            }

            @Override
            public void onError(String utteranceId) {
                if (playing && track != null && utteranceId.equals(track.id)) {
                    playing = false;
                    handler.sendEmptyMessage(MSG_TRACK_ENDED);
                }
            }
        });
    }

    private void applyLanguage(Locale locale) {
        // Missing data or an unsupported language asks the service to install it; other results
        // let speech go on.
        int result = tts.setLanguage(locale);
        if (result == TextToSpeech.LANG_MISSING_DATA || result == TextToSpeech.LANG_NOT_SUPPORTED) {
            handler.sendEmptyMessage(MSG_INSTALL_LANGUAGE);
        }
    }

    @Override
    public void load(Context context, RadioTrack track) {
        // Each new track starts at 0 and not playing; the ready message goes out now or waits for
        // the engine through pendingStart.
        this.track = track;
        positionMs = 0;
        playing = false;
        if (ready) {
            handler.sendEmptyMessage(MSG_TRACK_READY);
        } else {
            pendingStart = true;
        }
    }

    @Override
    public void start() {
        if (tts == null || track == null) {
            return;
        }
        String text = track.text == null ? "" : track.text;
        // Example: 6,000 ms / 60 = character 100. The min keeps an offset past the end of the text
        // at its length, where substring yields an empty string.
        int from = Math.min(text.length(), positionMs / MS_PER_CHAR);
        // QUEUE_FLUSH drops whatever is still queued, so speech never overlaps the previous
        // offset.
        tts.speak(text.substring(from), TextToSpeech.QUEUE_FLUSH, null, track.id);
        startedAt = SystemClock.elapsedRealtime();
        playing = true;
    }

    @Override
    public void pause() {
        if (playing) {
            // Captures the estimate before playing turns false, because getCurrentPosition adds
            // elapsed time only while playing.
            positionMs = getCurrentPosition();
            playing = false;
            tts.stop();
        }
    }

    @Override
    public void reset() {
        if (tts != null) {
            tts.stop();
        }
        playing = false;
        positionMs = 0;
        track = null;
    }

    @Override
    public void stop() {
        // Shuts the engine down; a later initialize builds a new one and waits for its callback
        // again.
        reset();
        if (tts != null) {
            tts.shutdown();
            tts = null;
        }
        ready = false;
    }

    @Override
    public boolean isPlaying() {
        return playing;
    }

    @Override
    public int getDuration() {
        // Example: 1,000 characters × 60 = 60,000 ms, one minute.
        return track == null || track.text == null ? 0 : track.text.length() * MS_PER_CHAR;
    }

    @Override
    public int getCurrentPosition() {
        if (!playing) {
            return positionMs;
        }
        // Example: paused at 6,000 and started 2,500 ms ago gives 8,500, capped at the duration.
        return (int) Math.min(getDuration(), positionMs + SystemClock.elapsedRealtime() - startedAt);
    }

    @Override
    public void seekTo(int positionMs) {
        // While playing, this stops and speaks again from the new offset; while paused, it only
        // stores the position for the next start.
        boolean wasPlaying = playing;
        if (wasPlaying) {
            pause();
        }
        // Example: -500 becomes 0, and 90,000 on a 60,000 ms track becomes 60,000.
        this.positionMs = Math.max(0, Math.min(getDuration(), positionMs));
        if (wasPlaying) {
            start();
        }
    }
}
