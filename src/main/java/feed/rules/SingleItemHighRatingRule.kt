/*
 * Layout rule of type 202. It matches when the first article item has an image and a rating of 3.0
 * or more. A rating of 2.9, or a missing image, fails the rule.
 */
package feed.rules

import jr.ArticleRule
import lq.ArticleItem
import tw.CollectionUtils2
import java.util.LinkedList

class SingleItemHighRatingRule() : ArticleRule {
    override fun getMinSize(): Int {
        return 1
    }

    override fun getType(): Int {
        return 202
    }

    override fun matches(data: LinkedList<*>): Boolean {
        val items = CollectionUtils2.filterIsInstance(data, ArticleItem::class.java)
        return (items.size >= getMinSize()) && (items[0].article.image != null) && (items[0].article.rating >= 3.0)
    }
}
