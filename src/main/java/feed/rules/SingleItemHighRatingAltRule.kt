/*
 * Layout rule of type 208. It matches when the first article item has an image and a rating of at
 * least 3.0. The test is the same as in SingleItemHighRatingRule; only the type differs.
 */
package feed.rules

import jr.ArticleRule
import lq.ArticleItem
import tw.CollectionUtils2
import java.util.LinkedList

class SingleItemHighRatingAltRule() : ArticleRule {
    override fun getMinSize(): Int {
        return 1
    }

    override fun getType(): Int {
        return 208
    }

    override fun matches(data: LinkedList<*>): Boolean {
        val items = CollectionUtils2.filterIsInstance(data, ArticleItem::class.java)
        return (items.size >= getMinSize()) && (items[0].article.image != null) && (items[0].article.rating >= 3.0)
    }
}
