/*
 * Layout rule of type 209. It needs at least two article items, and only the second must have an
 * image. The && short-circuits, so items[1] is read only after the size check passes.
 */
package feed.rules

import jr.ArticleRule
import lq.ArticleItem
import tw.CollectionUtils2
import java.util.LinkedList

class TwoItemSecondNonNullRule() : ArticleRule {
    override fun getMinSize(): Int {
        return 2
    }

    override fun getType(): Int {
        return 209
    }

    override fun matches(data: LinkedList<*>): Boolean {
        val items = CollectionUtils2.filterIsInstance(data, ArticleItem::class.java)
        val size = items.size >= getMinSize()
        return size && (items[1].article.image != null)
    }
}
