/*
 * Logs a throwable's message as an error, or an empty message when it has none.
 */
package app.catalog.hub

import logging.Logger2

internal object ErrorLogLambda : (Throwable) -> Unit {
    override fun invoke(t: Throwable) {
        Logger2.instance.tag("BOOK")


        Logger2.instance.error(t.message ?: "")
    }
}
