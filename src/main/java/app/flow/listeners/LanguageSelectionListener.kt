/*
 * Applies a language picked in the translation picker to the top fragment, taken from the router
 * or else from the main activity's router fragment. Only translatable fragments are handled. A
 * flow fragment with an article either downloads the translated article first and then reopens it
 * through LanguageChangeRunnable, or reopens it at once. Any other translatable fragment applies
 * the translation in place and may start a download with no follow-up action. original is a shared
 * reference whose element may still be null when this fires.
 */
package app.flow.listeners

import app.articledetails.DisplayMode
import app.articledetails.TranslatableFragment
import articles.ArticleViewMode
import com.evsanor.pressreader.android.flow.base.FlowFragment
import com.evsanor.pressreader.android.flow.base.FlowRouterFragment
import app.issue.Article
import language.LanguageModel
import kotlin.jvm.internal.Ref
import app.translation.TranslationLanguagePicker

class LanguageSelectionListener(
    private val router: FlowRouterFragment,
    private val source: Article?,
    private val original: Ref.ObjectRef<LanguageModel.ArticleItem>,
) : TranslationLanguagePicker.LanguageSelectedListener {

    override fun onLanguageSelected(lang: LanguageModel.ArticleItem) {
        (router.getTopBaseFragment() ?: router.getActivityAsMain()?.routerFragment
            ?.getTopBaseFragment())?.let { base ->
            if (base is TranslatableFragment) {
                val filter = router.viewModel.translationController.articleFilter
                // Flow fragments rebuild their page by reopening the article, while other
                // fragments translate in place.
                if (source != null && base is FlowFragment) {
                    // A download comes first only in text view mode and only when the filter
                    // reports one is needed for the original and this language; in any other mode
                    // the article is reopened directly.
                    if (router.currentMode == DisplayMode.TextView &&
                        filter.needsDownload(original.element, lang, ArticleViewMode.TEXT_VIEW)
                    ) {
                        // If original holds nothing, no download starts and, unlike the else
                        // branch, nothing is reopened either.
                        original.element?.let {
                            router.downloadArticle(
                                it,
                                lang,
                                LanguageChangeRunnable(
                                    router, source, lang
                                )
                            )
                        }
                    } else {
                        router.openArticleInFlow(
                            null,
                            source,
                            lang,
                            router.currentMode,
                            false
                        )
                    }
                } else {
                    base.applyTranslation(lang)
                    if (router.currentMode == DisplayMode.TextView &&
                        filter.needsDownload(original.element, lang, ArticleViewMode.ARTICLE_DETAILS)
                    ) {
                        // The download has no follow-up action because the translation was already
                        // applied above.
                        original.element?.let { router.downloadArticle(it, lang, null) }
                    }
                }
            }
        }
    }
}
