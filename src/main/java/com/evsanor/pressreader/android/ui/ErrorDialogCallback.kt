/*
 * Handles the outcome of an option toggle on the library view model, storing the flag as the
 * archive override on confirm and rolling it back on error.
 */
package com.evsanor.pressreader.android.ui

import toggles.OptionToggler

class ErrorDialogCallback(
    private val viewModel: LibraryViewModel,
    private val enabled: Boolean,
) : OptionToggler.Callback {
    override fun onConfirm() {
        with(viewModel) {
            updateState(stateStore.state.value.copy(overIssueOverride = enabled))
            send(LibraryEvent.DismissLoading)
        }
    }

    override fun onError(message: String) {
        with(viewModel) {
            // The archived flag is set opposite to the requested value before state is reset, so
            // the rebuilt state reflects the rollback.
            orderHolder.order.isArchived = !enabled
            resetState()
            updateState(stateStore.state.value.copy(replacedFree = orderHolder.order.isFree))
            send(LibraryEvent.ShowError(message))
        }
    }
}
