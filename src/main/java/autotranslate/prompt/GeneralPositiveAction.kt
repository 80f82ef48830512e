/*
 * Handles the accept button of the general prompt: it tracks a flow-start event marked true,
 * stores the chosen language pair and the enabled flag on the article filter, then calls onDone
 * and dismisses the dialog.
 */
package autotranslate.prompt

import android.content.DialogInterface

import com.evsanor.pressreader.android.reading.nativeflow.dialog.autotranslate.AutoTranslatePromptView

import analytics.AnalyticsTracker

import app.di2.AppContainer

internal class GeneralPositiveAction(
    private val content: AutoTranslatePrompt.Content,
    private val flowType: AnalyticsTracker.FlowType,
    private val prompt: AutoTranslatePrompt,
    private val view: AutoTranslatePromptView,
    private val listener: AutoTranslatePrompt.PromptListener
) : (DialogInterface, Int) -> Unit {

    override fun invoke(di: DialogInterface, i: Int) {
        AppContainer.getInstance().adsFramework.trackFlowStarted(
            true,
            content.translationLocale.name2ISO,
            content.sourceLocale.name2ISO,
            flowType
        )

        val dontAskAgain = view.dontAskAgainCheckBox.isChecked

        // Remember the chosen language pair and whether the prompt keeps appearing.
        val articleFilter = AppContainer.getInstance().deepLinkRouter.articleFilter
        articleFilter.setLanguagePair(
            content.sourceLocale,
            content.translationLocale
        )
        // Written directly rather than through applyDontAskAgain, so a checked box turns the
        // prompt off here without a DENIED event; unchecked stores true.
        articleFilter.setEnabled(!dontAskAgain)

        listener.onDone()
        di.dismiss()
    }
}
