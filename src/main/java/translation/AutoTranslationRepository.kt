package translation

import app.issue.Article
import articles.ArticleFilter
import articles.ArticleViewMode
import language.LanguageModel
import java.util.Locale
import javax.inject.Inject

/**
 * The language an article is translated into without asking: the one the reader picked for the
 * article's language in the auto-translate prompt.
 */
class AutoTranslationRepository @Inject constructor(private val articleFilter: ArticleFilter) {

    fun getTranslation(article: Article): LanguageModel.ArticleItem? {
        val language = article.language ?: return null
        val target = articleFilter.getAutoTranslation(language) ?: return null
        return LanguageModel.ArticleItem(target, Locale(target).displayName)
    }

    /** The same for a language code, when the reading mode lets articles be translated automatically. */
    fun findTranslation(languageCode: String?, mode: ArticleViewMode): LanguageModel.ArticleItem? {
        if (languageCode == null || articleFilter.enabledModes[mode] != true) return null
        val target = articleFilter.getAutoTranslation(languageCode) ?: return null
        return LanguageModel.ArticleItem(target, Locale(target).displayName)
    }
}
