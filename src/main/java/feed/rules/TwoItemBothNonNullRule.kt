/*
 * Layout rule of type 201. It matches when there are at least two article items and both the first
 * and the second have an image. Later items are not checked.
 */
package feed.rules

import jr.ArticleRule
import lq.ArticleItem
import tw.CollectionUtils2
import java.util.LinkedList

class TwoItemBothNonNullRule() : ArticleRule {
    override fun getMinSize(): Int {
        return 2
    }

    override fun getType(): Int {
        return  201
    }

    override fun matches(data: LinkedList<*>): Boolean {
        val items = CollectionUtils2.filterIsInstance(data, ArticleItem::class.java)
        return items.size >= getMinSize() && (items[0].article.image != null) && (items[1].article.image != null)
    }
}
