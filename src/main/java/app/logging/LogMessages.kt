package app.logging

import timber.log.Timber

/**
 * Starts a log line: tags the next message of the tree and returns a builder holding the text,
 * so callers can append the details before logging.
 */
object LogMessages {
    @JvmStatic
    fun start(log: Timber.Tree, tag: String, text: String): StringBuilder {
        Timber.tag(tag)
        return StringBuilder(text)
    }
}
