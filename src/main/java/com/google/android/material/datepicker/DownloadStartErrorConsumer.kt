package com.google.android.material.datepicker

import io.reactivex.functions.Consumer
import logging.Logger2

/**
 * The app's error consumer of a download start (it only sits under this package): a failed
 * activation is logged, and the item stays as it was until the next start.
 */
class DownloadStartErrorConsumer : Consumer<Throwable> {
    override fun accept(t: Throwable) {
        Logger2.error(t)
    }
}
