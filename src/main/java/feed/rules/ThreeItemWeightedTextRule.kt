package feed.rules

import com.google.android.gms.internal.ads.tw0
import jr.ArticleRule
import lq.ArticleItem
import tw.CollectionUtils2
import java.util.LinkedList

class ThreeItemWeightedTextRule() : ArticleRule {
    override fun getMinSize(): Int {
        return 3
    }

    override fun getType(): Int {
        return 206
    }

    override fun matches(data: LinkedList<*>): Boolean {
        val items = CollectionUtils2.filterIsInstance(data, ArticleItem::class.java)
        // Articles 1 and 2 need images. Twice their tw0.d sum must reach the first's tw0.d plus
        // its title length.
        return items.size >= getMinSize() && (items[1].article.image != null) && (items[2].article.image != null) && 2 * (tw0.d(items[1]) + tw0.d(items[2])) >= tw0.d(items[0]) + (items[0].article.getTitle()?.length ?: 0)
    }
}
