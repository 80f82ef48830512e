/*
 * Layout rule of type 204. It needs at least three article items, and only the first must have an
 * image. The size check runs first, so index 0 is never read from an empty list.
 */
package feed.rules

import jr.ArticleRule
import lq.ArticleItem
import tw.CollectionUtils2
import java.util.LinkedList

class ThreeItemFirstNonNullRule() : ArticleRule {
    override fun getMinSize(): Int {
        return  3
    }

    override fun getType(): Int {
        return 204
    }

    override fun matches(data: LinkedList<*>): Boolean {
        val items = CollectionUtils2.filterIsInstance(data, ArticleItem::class.java)
        return items.size >= getMinSize() && items[0].article.image != null
    }
}
