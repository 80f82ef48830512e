package app.crashreporting

/**
 * Sends a handled exception to crash reporting.
 */
interface ExceptionLogger {
    fun recordException(e: Throwable)

    // The names the screens' action wrappers call it by.
    fun report(e: Throwable) = recordException(e)
    fun logError(e: Throwable) = recordException(e)
}
