package feed

import com.evsanor.pressreader.android.reading.nativeflow.model.HomeFeedSection
import lq.Article

/**
 * The row that ends a section of the home feed and offers the rest of it ("More from ...").
 */
class ContinueReadingModel(val section: HomeFeedSection) : Article {

    // Drawn by ContinueReadingViewHolder.
    override val type: Int get() = 11

    // A section is ended once in the feed, so the section keeps the row's place.
    override val itemId: Long get() = section.hashCode().toLong()

    override val title: String? get() = section.title
}
