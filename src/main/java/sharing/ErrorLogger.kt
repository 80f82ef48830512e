/*
 * Function object that logs each throwable passed to it at debug level through Timber.
 */
package sharing

import timber.log.Timber

object ErrorLogger : (Throwable) -> Unit {

    override fun invoke(error: Throwable) {
        Timber.d(error)
    }
}
