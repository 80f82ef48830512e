package app.logging

/** Starts a log line "tag: message" for callers that append details before logging it. */
object LogBuilder {
    @JvmStatic
    fun begin(logger: Any, tag: String, message: String): StringBuilder = StringBuilder(tag).append(": ").append(message)
}
