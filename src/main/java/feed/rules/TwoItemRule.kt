/*
 * Layout rule of type 203. It matches any data with at least two article items after filtering. No
 * image or other field is checked.
 */
package feed.rules

import jr.ArticleRule
import lq.ArticleItem
import tw.CollectionUtils2
import java.util.LinkedList

class TwoItemRule() : ArticleRule {
    override fun getMinSize(): Int {
        return 2
    }

    override fun getType(): Int {
        return 203
    }

    override fun matches(data: LinkedList<*>): Boolean {
        val items = CollectionUtils2.filterIsInstance(data, ArticleItem::class.java)
        return items.size >= getMinSize()
    }
}
