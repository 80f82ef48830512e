package com.evsanor.pressreader.android.newspaperview

import io.reactivex.disposables.Disposable

/** A page bitmap load in flight; the overlay cancels it when the page is unbound. */
class PageLoadTask(private val load: Disposable) {
    fun cancel() {
        load.dispose()
    }
}
