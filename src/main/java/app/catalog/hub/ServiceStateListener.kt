/*
 * Handles a pair of purchase records. For a freemium current service whose first record is active
 * and auto-renewing, it copies the main record's auto-renewal state into the view model and sets
 * purchaseUpdated to true.
 */
package app.catalog.hub

import android.util.Pair
import app.di2.AppContainer
import app.purchase2.PurchaseRecord
import mirovik.MirovikController

class ServiceStateListener(
    private val viewModel: PublicationDetailsViewModel,
) : MirovikController.Callback<Any?> {

    override fun accept(params: Any?) {
        // params must be an android.util.Pair; any other value makes this cast throw.
        params as Pair<PurchaseRecord, PurchaseRecord>
        val currentService = AppContainer.getInstance().cacheController.currentService
        if (currentService?.isFreemium == true && params.first.isActive() && params.first.autoRenewing) {
            val mainRecord = AppContainer.getInstance().purchaseController.mainRecord
            viewModel.isAutoRenewing = mainRecord.isActive() && mainRecord.autoRenewing
            viewModel.purchaseUpdated.value = true
        }
    }
}
