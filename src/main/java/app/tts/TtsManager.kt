package app.tts

import android.content.Context
import android.speech.tts.TextToSpeech
import timber.log.Timber

/**
 * Whether articles can be listened to without a connection: the device's speech engine is asked
 * once, on first use, for an installed voice that needs no network.
 */
class TtsManager(private val context: Context) {

    @Volatile
    private var offlineAvailable = false
    private var engine: TextToSpeech? = null

    /** false until the engine has answered; the listen button then follows the network state. */
    fun isOfflineAvailable(): Boolean {
        if (engine == null) {
            check()
        }
        return offlineAvailable
    }

    private fun check() {
        engine = TextToSpeech(context) { status ->
            if (status == TextToSpeech.SUCCESS) {
                try {
                    offlineAvailable = engine?.voices?.any { !it.isNetworkConnectionRequired } == true
                } catch (e: Exception) {
                    // Some engines throw instead of listing voices; offline stays unavailable.
                    Timber.w(e)
                }
            }
            engine?.shutdown()
        }
    }
}
