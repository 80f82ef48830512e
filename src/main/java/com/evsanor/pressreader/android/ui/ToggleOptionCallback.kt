/*
 * Handles the result of toggling the free option: confirm writes the flag into both state fields,
 * and error rolls it back.
 */
package com.evsanor.pressreader.android.ui

import toggles.OptionToggler

class ToggleOptionCallback(
    private val viewModel: LibraryViewModel,
    private val enabled: Boolean,
) : OptionToggler.Callback {
    override fun onConfirm() {
        with(viewModel) {
            send(LibraryEvent.DismissLoading)
            updateState(
                stateStore.state.value.copy(replacedFree = enabled, limitExceed = enabled)
            )
        }
    }

    override fun onError(message: String) {
        with(viewModel) {
            // On failure the order flag and state take the opposite value, and the list is
            // refreshed before the error is shown.
            orderHolder.order.isFree = !enabled
            updateState(stateStore.state.value.copy(replacedFree = !enabled))
            refreshList()
            send(LibraryEvent.DismissLoading)
            send(LibraryEvent.ShowError(message))
        }
    }
}
