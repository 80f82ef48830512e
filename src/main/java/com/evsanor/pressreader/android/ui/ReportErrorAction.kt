/*
 * Error callback that logs the throwable, dismisses loading and shows its message, or an empty
 * string when it has none.
 */
package com.evsanor.pressreader.android.ui

import timber.log.Timber

class ReportErrorAction(private val viewModel: LibraryViewModel) : (Throwable) -> Unit {
    override fun invoke(error: Throwable) {
        Timber.d(error)
        viewModel.send(LibraryEvent.DismissLoading)
        viewModel.send(LibraryEvent.ShowError(error.message ?: ""))
    }
}
