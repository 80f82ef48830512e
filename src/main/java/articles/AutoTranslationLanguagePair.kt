package articles

import language.LanguageModel

/**
 * One entry of ArticleFilter's automatic translations: articles in [source] are translated into
 * [target] without asking. A list of these lets the reader remove a pair.
 */
data class AutoTranslationLanguagePair(
    val source: LanguageModel.ArticleItem,
    val target: LanguageModel.ArticleItem,
)
