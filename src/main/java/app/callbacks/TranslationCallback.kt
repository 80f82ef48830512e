/*
 * Applies a language picked for a text-flow fragment. It updates and commits the state's language,
 * then reloads with a SearchClearRunnable of kind 0, which refreshes the fragment's content. It
 * may then offer an auto-translate prompt.
 */
package app.callbacks

import analytics.AnalyticsTracker
import app.di2.AppContainer
import app.translation.TranslationLanguagePicker
import articles.ArticleViewMode
import autotranslate.prompt.AutoTranslatePrompt
import language.LanguageModel

internal class TranslationCallback(
        private val owner: TextFlowFragment,
        private val original: LanguageModel.ArticleItem?) : TranslationLanguagePicker.LanguageSelectedListener
{
    override fun onLanguageSelected(selectedLanguage: LanguageModel.ArticleItem?)
    {
        val fragment = owner
        val originalLanguage = original

        val state = fragment.state
        // A null selection throws NullPointerException here.
        val selected = selectedLanguage!!

        // Choosing a language other than the current translation clears the auto-translated flag,
        // while reselecting the same one keeps it.
        if (state.currentTranslation() != selected)
        {
            state.autoTranslated = false
        }

        state.language = selected.code
        // Committed before reloadWith is called.
        state.applyChanges()
        fragment.reloadWith(SearchClearRunnable(0, fragment))

        // The prompt appears only when the original language is known and the deep-link router's
        // translation rules approve this pair in text-view mode.
        if (originalLanguage != null && AppContainer.getInstance().deepLinkRouter.translationRules.shouldAutoTranslate(originalLanguage, selected, ArticleViewMode.TEXT_VIEW))
        {
            AutoTranslatePrompt().show2(
                    fragment.requireContext(),
                    AutoTranslatePrompt.Content(originalLanguage, selected),
                    AnalyticsTracker.FlowType.DOWNLOADED_ISSUE,
                    TranslationCompleteCallback(fragment))
        }
    }
}
