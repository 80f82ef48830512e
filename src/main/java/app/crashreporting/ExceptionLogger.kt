package app.crashreporting

/**
 * Sends a handled exception to crash reporting.
 */
interface ExceptionLogger {
    fun recordException(e: Throwable)
}
