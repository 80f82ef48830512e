/*
 * Writes each throwable to the Timber debug log; logErrorAction holds one shared instance.
 */
package app.catalog.hub

class ErrorReporter : (Throwable) -> Unit {

    override fun invoke(throwable: Throwable) {
        timber.log.Timber.d(throwable)
    }

    companion object {
        val logErrorAction: ErrorReporter = ErrorReporter()
    }
}
