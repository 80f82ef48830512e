package language

import java.text.Collator

/** Orders languages by their shown name with the given collator. */
class LanguageComparator(private val collator: Collator) : Comparator<LanguageModel.ArticleItem> {

    override fun compare(a: LanguageModel.ArticleItem, b: LanguageModel.ArticleItem): Int =
        collator.compare(a.name, b.name)
}
