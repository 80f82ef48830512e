/*
 * Launches the system text-to-speech data check, with the result delivered back to the fragment
 * under request code 10002.
 */
package radio

import android.content.Intent
import android.speech.tts.TextToSpeech

class TtsDataCheckAction(private val fragment: RadioFragment) : (Boolean) -> Unit {
    override fun invoke(selectValidData: Boolean) {
        try {
            fragment.startActivityForResult(
                Intent(TextToSpeech.Engine.ACTION_CHECK_TTS_DATA),
                10002
            )
        } catch (e: Throwable) {
            // Any error thrown while starting the activity is logged and does not propagate.
            timber.log.Timber.d(e)
        }
    }
}
