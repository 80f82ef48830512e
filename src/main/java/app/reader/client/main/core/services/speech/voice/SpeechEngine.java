package app.reader.client.main.core.services.speech.voice;

import android.content.Context;
import android.os.Bundle;
import android.speech.tts.TextToSpeech;
import android.speech.tts.UtteranceProgressListener;
import android.speech.tts.Voice;
import android.text.TextUtils;

import java.io.File;
import java.util.Locale;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

/**
 * The device's text-to-speech engine as the article reader uses it: reading a text aloud, or
 * writing it to an audio file that the reader's player then plays.
 */
public class SpeechEngine {
    // How long writing one article's audio may take.
    private static final long SYNTHESIS_TIMEOUT_S = 60;

    public final SpeechConfig config;
    private final TextToSpeech tts;
    private final CountDownLatch initialized = new CountDownLatch(1);
    private volatile boolean ready;
    private final ConcurrentHashMap<String, CountDownLatch> pending = new ConcurrentHashMap<>();
    private final ConcurrentHashMap<String, Boolean> results = new ConcurrentHashMap<>();

    public SpeechEngine(Context context, SpeechConfig config) {
        this.config = config;
        tts = new TextToSpeech(context.getApplicationContext(), status -> {
            ready = status == TextToSpeech.SUCCESS;
            initialized.countDown();
        });
        tts.setOnUtteranceProgressListener(new UtteranceProgressListener() {
            @Override
            public void onStart(String utteranceId) {
            }

            @Override
            public void onDone(String utteranceId) {
                finish(utteranceId, true);
            }

            @Override
            public void onError(String utteranceId) {
                finish(utteranceId, false);
            }
        });
    }

    private void finish(String utteranceId, boolean ok) {
        CountDownLatch latch = pending.remove(utteranceId);
        if (latch != null) {
            results.put(utteranceId, ok);
            latch.countDown();
        }
    }

    /** Waits (off the main thread) until the engine has started; false if it failed or took too long. */
    public boolean awaitReady(long timeoutMs) {
        try {
            initialized.await(timeoutMs, TimeUnit.MILLISECONDS);
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
        }
        return ready;
    }

    /**
     * Reads text aloud from position (a fraction of the text already read), replacing what is being
     * read when flush is set.
     */
    public void speak(String text, float position, float pitch, float rate, boolean flush, String language, String voice) {
        if (!ready || TextUtils.isEmpty(text)) {
            return;
        }
        apply(language, voice, pitch, rate);
        int start = Math.max(0, Math.min(text.length(), (int) (text.length() * position)));
        tts.speak(text.substring(start), flush ? TextToSpeech.QUEUE_FLUSH : TextToSpeech.QUEUE_ADD, null, "speak");
    }

    /** Writes text read aloud to file; blocks until it is written. */
    public boolean synthesize(String text, String language, String voice, File file) {
        if (!ready || TextUtils.isEmpty(text)) {
            return false;
        }
        apply(language, voice, config.pitch, config.rate);
        String id = "synthesis-" + System.nanoTime();
        CountDownLatch done = new CountDownLatch(1);
        pending.put(id, done);
        if (tts.synthesizeToFile(text, new Bundle(), file, id) != TextToSpeech.SUCCESS) {
            pending.remove(id);
            return false;
        }
        try {
            done.await(SYNTHESIS_TIMEOUT_S, TimeUnit.SECONDS);
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
            return false;
        }
        return Boolean.TRUE.equals(results.remove(id)) && file.exists();
    }

    private void apply(String language, String voice, float pitch, float rate) {
        if (!TextUtils.isEmpty(language)) {
            tts.setLanguage(Locale.forLanguageTag(language));
        }
        if (!TextUtils.isEmpty(voice) && tts.getVoices() != null) {
            for (Voice candidate : tts.getVoices()) {
                if (voice.equals(candidate.getName())) {
                    tts.setVoice(candidate);
                }
            }
        }
        tts.setPitch(pitch);
        tts.setSpeechRate(rate);
    }

    public void stop() {
        tts.stop();
    }

    public void release() {
        tts.shutdown();
    }
}
