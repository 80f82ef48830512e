package analytics

import timber.log.Timber

/**
 * The position in the text view page's result list that a publication was opened from. Like
 * ArticleViewTracker, it goes to the log, as no analytics service is configured.
 */
class ListIndexTracker {
    fun trackListIndex(index: Int, cid: String?) {
        Timber.tag("Analytics")
        Timber.d("%s %s", "list_index", "cid=$cid, index=$index")
    }
}
