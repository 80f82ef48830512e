/*
 * Handles the decline button of the general prompt: it tracks a flow-start event marked false with
 * both language codes, applies the don't-ask-again choice through the shared helper, then calls
 * onDone and dismisses.
 */
package autotranslate.prompt

import android.content.DialogInterface

import com.evsanor.pressreader.android.reading.nativeflow.dialog.autotranslate.AutoTranslatePromptView

import analytics.AnalyticsTracker

import app.di2.AppContainer

internal class GeneralNegativeAction(
    private val content: AutoTranslatePrompt.Content,
    private val flowType: AnalyticsTracker.FlowType,
    private val prompt: AutoTranslatePrompt,
    private val view: AutoTranslatePromptView,
    private val listener: AutoTranslatePrompt.PromptListener
) : (DialogInterface, Int) -> Unit {

    override fun invoke(di: DialogInterface, i: Int) {
        // The translation code comes before the source code, in the same order as in the accept
        // path.
        AppContainer.getInstance().adsFramework.trackFlowStarted(
            false,
            content.translationLocale.name2ISO,
            content.sourceLocale.name2ISO,
            flowType
        )

        AutoTranslatePrompt.applyDontAskAgain(prompt, view.dontAskAgainCheckBox.isChecked)
        listener.onDone()
        di.dismiss()
    }
}
