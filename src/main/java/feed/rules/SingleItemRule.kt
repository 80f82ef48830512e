/*
 * Layout rule of type 211. It matches whenever at least one article item remains after filtering,
 * with no image or rating checks. The size test uses 1 directly rather than getMinSize.
 */
package feed.rules

import jr.ArticleRule
import lq.ArticleItem
import tw.CollectionUtils2
import java.util.LinkedList

class SingleItemRule() : ArticleRule {
    override fun getMinSize(): Int {
        return 1
    }

    override fun getType(): Int {
        return 211
    }

    override fun matches(data: LinkedList<*>): Boolean {
        val items = CollectionUtils2.filterIsInstance(data, ArticleItem::class.java)
        return items.size >= 1
    }
}
