package app.common

/**
 * An error a view model hands to its screen to show as a dialog: title, text and up to two
 * buttons. A screen shows it only when it has content.
 */
data class ErrorDialog(
    val title: String,
    val content: String?,
    val positiveButton: DialogButton,
    val negativeButton: DialogButton?
)

/** A dialog button; a null action only closes the dialog. */
data class DialogButton(
    val text: String,
    val action: Runnable?
)
