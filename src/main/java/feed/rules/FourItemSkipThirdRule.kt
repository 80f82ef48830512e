/*
 * Layout rule of type 205. It matches at least four article items where the first, second and
 * fourth have images; the third may have none. Non-article entries are dropped first.
 */
package feed.rules

import jr.ArticleRule
import lq.ArticleItem
import tw.CollectionUtils2
import java.util.LinkedList

class FourItemSkipThirdRule() : ArticleRule {
    override fun getMinSize(): Int {
        return 4
    }

    override fun getType(): Int {
        return 205
    }

    override fun matches(data: LinkedList<*>): Boolean {
        val items = CollectionUtils2.filterIsInstance(data, ArticleItem::class.java)
        return (items.size >= getMinSize()) && (items[0].article.image != null) && (items[1].article.image != null) && (items[3].article.image != null)
    }
}
