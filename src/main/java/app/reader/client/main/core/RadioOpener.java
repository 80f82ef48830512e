package app.reader.client.main.core;

import com.evsanor.pressreader.android.core.AudioFocusHelper;

import app.reader.client.main.BaseReaderActivity;
import app.reader.client.main.core.services.speech.voice.SpeechEngine;

/**
 * Gets an article reader ready to listen: its speech engine up and the audio focus held. Nothing
 * is played when either fails.
 */
public class RadioOpener extends AsyncAction {
    // How long the speech engine may take to start.
    private static final long ENGINE_TIMEOUT_MS = 5000;

    public final BaseReaderActivity activity;

    public RadioOpener(BaseReaderActivity activity) {
        this.activity = activity;
    }

    @Override
    public boolean run() {
        SpeechEngine engine = (SpeechEngine) activity.speech.engine;
        if (engine == null || !engine.awaitReady(ENGINE_TIMEOUT_MS) || activity.isFinishing()) {
            return false;
        }
        return AudioFocusHelper.isHeld() || AudioFocusHelper.hold(activity);
    }
}
