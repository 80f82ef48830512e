package app.articledetails

import language.LanguageModel

/**
 * A screen showing article details. Being a TranslatableFragment, it receives the language the
 * translation picker applies, as setTranslation.
 */
interface ArticleDetailsHost : TranslatableFragment {
    fun setTranslation(translation: LanguageModel.ArticleItem)

    override fun applyTranslation(translation: LanguageModel.ArticleItem) = setTranslation(translation)

    /** The ISO code of the language shown, empty when the article is shown untranslated. */
    override fun getTranslatedLanguageIso(): String
}
