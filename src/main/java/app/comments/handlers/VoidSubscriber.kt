package app.comments.handlers

import io.reactivex.functions.Consumer
import logging.Logger2

/** A dialog's request failed: only logged, the dialog is already gone. */
class VoidSubscriber : Consumer<Throwable> {
    override fun accept(error: Throwable) {
        Logger2.error(error)
    }
}
