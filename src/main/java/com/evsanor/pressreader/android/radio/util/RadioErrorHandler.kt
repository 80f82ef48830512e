package com.evsanor.pressreader.android.radio.util

import io.reactivex.functions.Consumer
import timber.log.Timber

/** Logs a radio provider's failure; playback simply does not start. */
object RadioErrorHandler : Consumer<Throwable> {
    override fun accept(t: Throwable) {
        Timber.e(t, "radio provider failed")
    }
}
