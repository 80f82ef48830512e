/*
 * Singleton that writes every throwable it receives to the Timber debug log.
 */
package app.catalog.hub

object ErrorLogger : (Throwable) -> Unit {
    override fun invoke(t: Throwable) {
        timber.log.Timber.d(t)
    }
}
