package com.evsanor.pressreader.android.ui

import h20.a_2

class ReportErrorAction(private val viewModel: LibraryViewModel) : (Throwable) -> Unit {
    override fun invoke(error: Throwable) {
        a_2.d(error)
        viewModel.send(LibraryEvent.DismissLoading)
        // A null message is sent as an empty string.
        viewModel.send(LibraryEvent.ShowError(error.message ?: ""))
    }
}
