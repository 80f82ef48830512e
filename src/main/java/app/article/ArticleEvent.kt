package app.article

import com.evsanor.pressreader.android.core.Service
import mvi.ViewEvent

sealed interface ArticleEvent : ViewEvent {
    /**
     * Sent when an active service is added, carrying the service that is now current.
     */
    data class OnServiceChanged(
        val service: Service
    ) : ArticleEvent

    /** Asks the pager to jump to the article at position, e.g. the one it was opened on. */
    data class ShowPage(
        val position: Int
    ) : ArticleEvent
}
