package feedmodels

import app.calendar.DownloadedViewModel
import lq.Article

/** My Library's shelf of downloaded issues, one row of the list; DownloadedViewHolder draws it. */
class DownloadedModel(val article: DownloadedViewModel) : Article {

    // FeedAdapter's downloaded-shelf holder.
    override val type: Int get() = 1002

    // A list holds one shelf.
    override val itemId: Long get() = -1002L

    override val title: String? get() = null
}
