package com.evsanor.pressreader.android.ui

/** What the order screen's view model asks its screen to show, once each. */
sealed class LibraryEvent {
    /** The loading dialog closes. */
    object DismissLoading : LibraryEvent()

    /** The issue list's progress shows or hides. */
    data class ProgressVisibility(val visible: Boolean) : LibraryEvent()

    data class ShowError(val message: String) : LibraryEvent()

    /** The title has no issue to order. */
    object NoIssues : LibraryEvent()
}
