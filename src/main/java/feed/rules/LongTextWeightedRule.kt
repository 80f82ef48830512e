/*
 * Layout rule of type 210. It needs three article items and a long first article: 1.5 times its
 * text length plus its title length must reach 350. For example, 200 text characters and a
 * 50-character title give exactly 350.
 */
package feed.rules

import jr.ArticleRule
import lq.ArticleItem
import tw.CollectionUtils2
import java.util.LinkedList

class LongTextWeightedRule() : ArticleRule {
    override fun getMinSize(): Int {
        return 3
    }

    override fun getType(): Int {
        return 210
    }

    override fun matches(data: LinkedList<*>): Boolean {
        val items = CollectionUtils2.filterIsInstance(data, ArticleItem::class.java)
        return items.size >= getMinSize() && (items[0].article.findText(true)?.text?.length ?: 0) * 1.5 + (items[0].article.getTitle()?.length ?: 0) >= 350.0
    }
}
