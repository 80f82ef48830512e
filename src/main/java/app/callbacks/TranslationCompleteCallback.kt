package app.callbacks

import autotranslate.prompt.AutoTranslatePrompt

/**
 * Answer of the auto-translate prompt shown after the reader picked a language in the text view:
 * the text view's loading state is brought in line with what the feed now shows.
 */
internal class TranslationCompleteCallback(private val owner: TextFlowFragment) : AutoTranslatePrompt.PromptListener {

    override fun onDone() {
        owner.updateLoadingStatus(owner.isPlaceholderOnly())
    }

    override fun onLimitAccepted() {
        owner.updateLoadingStatus(owner.isPlaceholderOnly())
    }
}
