/*
 * Result callback that, whatever the operation result, dismisses the library loading indicator and
 * hides its progress bar.
 */
package com.evsanor.pressreader.android.ui

import operation.OperationResult

class ClearLoadingStateAction(private val viewModel: LibraryViewModel) : (OperationResult) -> Unit {
    override fun invoke(result: OperationResult) {
        viewModel.send(LibraryEvent.DismissLoading)
        viewModel.send(LibraryEvent.ProgressVisibility(false))
    }
}
