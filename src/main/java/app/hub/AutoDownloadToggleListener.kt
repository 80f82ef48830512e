/*
 * Handles user taps on the auto-download switch by storing the new value in the view model's order
 * state, showing loading, refreshing the order and sending it through OrderDispatcher with a
 * LoadCallback.
 */
package app.hub

import android.widget.CompoundButton
import app.catalog.hub.LoadCallback
import app.catalog.hub.PublicationDetailsViewModel
import app.order.OrderDispatcher
import kotlin.jvm.internal.Ref

class AutoDownloadToggleListener(
    private val isProgrammaticChange: Ref.BooleanRef,
    private val viewModel: PublicationDetailsViewModel,
) : CompoundButton.OnCheckedChangeListener {
    override fun onCheckedChanged(button: CompoundButton?, isChecked: Boolean) {
        // Returns early while the shared flag is true, so a change made by code does not place an
        // order.
        if (isProgrammaticChange.element) return

        val viewModel = viewModel
        // True when services holds at least one entry, not only more than one.
        val hasMultipleServices = !viewModel.services.value.isNullOrEmpty()

        // Without an order state nothing happens and loading stays unchanged.
        val orderState = viewModel.orderState ?: return
        viewModel.loading.value = true
        orderState.isFree = isChecked
        viewModel.refreshOrder()

        val issueCode = orderState.issueCode
        // The web switch applies only when the user turns the switch off and services is
        // non-empty.
        val switchToWeb = !isChecked && hasMultipleServices
        val isFree = orderState.isFree
        val callback = LoadCallback(viewModel, isChecked, hasMultipleServices, orderState)
        
        OrderDispatcher.dispatch(
            orderState.service,
            callback,
            issueCode,
            switchToWeb,
            isFree,
            false
        )
    }
}
