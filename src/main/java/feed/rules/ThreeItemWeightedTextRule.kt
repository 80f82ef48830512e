package feed.rules

import jr.ArticleRule
import lq.ArticleItem
import tw.ArticleWeights
import tw.CollectionUtils2
import java.util.LinkedList

class ThreeItemWeightedTextRule() : ArticleRule {
    override fun getMinSize(): Int {
        return 3
    }

    override fun getType(): Int {
        return 206
    }

    override fun matches(data: LinkedList<*>): Boolean {
        val items = CollectionUtils2.filterIsInstance(data, ArticleItem::class.java)
        // Articles 1 and 2 need images. Twice their text weights must reach the first's weight plus
        // its title length.
        return items.size >= getMinSize() && (items[1].article.image != null) && (items[2].article.image != null) && 2 * (ArticleWeights.textWeight(items[1]) + ArticleWeights.textWeight(items[2])) >= ArticleWeights.textWeight(items[0]) + (items[0].article.getTitle()?.length ?: 0)
    }
}
