/*
 * Handles the accept button of the limit-reached prompt; it applies the checkbox like the decline
 * path but reports onLimitAccepted instead of onDone.
 */
package autotranslate.prompt

import android.content.DialogInterface

import com.evsanor.pressreader.android.reading.nativeflow.dialog.autotranslate.AutoTranslatePromptView

internal class LimitPositiveAction(
    private val prompt: AutoTranslatePrompt,
    private val view: AutoTranslatePromptView,
    private val listener: AutoTranslatePrompt.PromptListener
) : (DialogInterface, Int) -> Unit {

    override fun invoke(di: DialogInterface, i: Int) {
        val dontAskAgain = view.dontAskAgainCheckBox.isChecked

        AutoTranslatePrompt.applyDontAskAgain(prompt, dontAskAgain)
        listener.onLimitAccepted()
        di.dismiss()
    }
}
