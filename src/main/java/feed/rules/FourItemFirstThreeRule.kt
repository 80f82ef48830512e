/*
 * Layout rule of type 207. It matches at least four article items where each of the first three
 * has an image; the fourth item is not checked. Non-article entries are filtered out before any
 * indexing.
 */
package feed.rules

import jr.ArticleRule
import lq.ArticleItem
import tw.CollectionUtils2
import java.util.LinkedList

class FourItemFirstThreeRule() : ArticleRule {
    override fun getMinSize(): Int {
        return 4
    }

    override fun getType(): Int {
        return 207
    }

    override fun matches(data: LinkedList<*>): Boolean {
        val items = CollectionUtils2.filterIsInstance(data, ArticleItem::class.java)
        return (items.size >= getMinSize()) && (items[0].article.image != null) && (items[1].article.image != null) && (items[2].article.image != null)
    }
}
