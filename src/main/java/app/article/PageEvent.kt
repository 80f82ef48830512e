package app.article

import mvi.ViewAction

/** What the article pager tells its view model about its pages. */
sealed interface PageEvent : ViewAction {
    /** The page at position became the current one. */
    data class Selected(val position: Int) : PageEvent
}
