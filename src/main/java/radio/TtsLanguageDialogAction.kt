/*
 * Tells the user the text-to-speech language is missing and offers a download or English through
 * the fragment's confirm dialog. Each dialog outcome is handled by one of the runnables passed in.
 */
package radio

import com.evsanor.arkansas.android.R

class TtsLanguageDialogAction(private val fragment: RadioFragment) : (Boolean)->Unit {
    override fun invoke(selectValidData: Boolean) {
        fragment.showConfirmDialog(
            fragment.getString(R.string.tts_language_not_installed),
            fragment.getString(R.string.btn_download),
            fragment.getString(R.string.tts_use_english),
            ViewRefreshRunnable(kind = 0, target = fragment),
            FinishRunnableTwo(fragment),
            DialogCallback(RadioStartRunnable(fragment)::run)
        )
    }
}
