/*
 * Rx Consumer whose index picks the work: 0 passes the value to the wrapped function; any other
 * index treats the action as an EditBookmarkDialog, dismisses its progress and shows the value as
 * an error.
 */
package app.catalog.hub

import io.reactivex.functions.Consumer
import app.translation.EditBookmarkDialog

internal class SwitchConsumer(private val index: Int, private val action: Any) : Consumer<Any?> {
    override fun accept(t: Any?) {
        when (index) {
            0 -> {
                @Suppress("UNCHECKED_CAST")
                val func = action as Function1<Any?, *>
                func(t)
            }

            else -> {
                val dialog = action as EditBookmarkDialog
                val e = t as Throwable
                dialog.dismissProgress()
                dialog.showError(e)
            }
        }
    }
}
