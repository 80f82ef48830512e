/*
 * Handles the decline button of the limit-reached prompt: it applies the don't-ask-again choice,
 * calls onDone and dismisses, with no flow tracking and no language-pair change.
 */
package autotranslate.prompt

import android.content.DialogInterface

import com.evsanor.pressreader.android.reading.nativeflow.dialog.autotranslate.AutoTranslatePromptView

internal class LimitNegativeAction(
    private val prompt: AutoTranslatePrompt,
    private val view: AutoTranslatePromptView,
    private val listener: AutoTranslatePrompt.PromptListener
) : (DialogInterface, Int) -> Unit {

    override fun invoke(di: DialogInterface, i: Int) {
        AutoTranslatePrompt.applyDontAskAgain(prompt, view.dontAskAgainCheckBox.isChecked)
        listener.onDone()
        di.dismiss()
    }
}
