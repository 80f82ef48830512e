package radio

import android.content.Context
import android.content.Intent
import android.speech.tts.TextToSpeech

/**
 * What the device offers for listening to articles. The flow offers its Listen item without a
 * connection only when a text-to-speech engine is installed on the device.
 */
class TtsManager(private val context: Context) {

    /** An engine is installed, so articles can be read aloud offline. */
    fun isOfflineAvailable(): Boolean =
        context.packageManager
            .queryIntentServices(Intent(TextToSpeech.Engine.INTENT_ACTION_TTS_SERVICE), 0)
            .isNotEmpty()
}
