package tw

import lq.ArticleItem

object ArticleWeights {
    /**
     * How much text a row's article brings to a block: the length of its body text (its subtitle
     * before the text is loaded), 0 for a row without an article. The layout rules weigh articles
     * against each other by it.
     */
    @JvmStatic
    fun textWeight(item: ArticleItem): Int = item.article?.findText(true)?.text?.length ?: 0
}
