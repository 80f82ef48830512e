/*
 * Reacts to a language choice for a downloaded article by showing the article again, applying the
 * chosen translation to the details view, and possibly offering an auto-translate prompt. The
 * prompt compares the stored original language, or one built from languageCode, with the chosen
 * item. It appears only in text display mode and when the deep link router's article filter
 * agrees, and its actions go to an ActionListener built on the same owner.
 */
package app.articledetails

import android.content.Context
import analytics.AnalyticsTracker
import app.di2.AppContainer
import app.issue.Article
import app.translation.TranslationLanguagePicker
import articles.ArticleViewMode
import autotranslate.prompt.AutoTranslatePrompt
import com.evsanor.pressreader.android.reading.nativeflow.RalraRoController
import java.util.Locale
import kotlin.jvm.internal.Ref
import language.LanguageModel

class ArticleDownloadCallback(
    val owner: RalraRoController,
    val article: Article, val originalRef: Ref.ObjectRef<LanguageModel.ArticleItem?>,
    val languageCode: String, val context: Context?):
                    TranslationLanguagePicker.LanguageSelectedListener {

    override fun onLanguageSelected(item: LanguageModel.ArticleItem?) {
        // Nothing at all happens when the owner has no details view.
        val view = owner.articleDetailsView() ?: return

        owner.showArticle(article)
        view.applyTranslation(item)

        // Without a stored original, fall back to the article's own language
        val original = originalRef.element ?: LanguageModel.ArticleItem(
            languageCode,
            Locale(languageCode).displayName, emptyArray())

        val filter = AppContainer.getInstance().deepLinkRouter.articleFilter
        if(view.displayMode == DisplayMode.TextView &&
            filter.shouldShowPrompt(original, item, ArticleViewMode.ARTICLE_DETAILS)) {
            // Only this branch needs a context and a selected item, and !! throws if either is
            // null.
            val promptContext = context!!
            val selected = item!!
            val listener = ActionListener(owner)

            AutoTranslatePrompt().show2(promptContext,
                AutoTranslatePrompt.Content(original, selected),
                AnalyticsTracker.FlowType.DOWNLOADED_ARTICLE, listener)
        }
    }
}
