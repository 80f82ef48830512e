package hub

import app.catalog.hub.PublicationsHubViewModel
import io.reactivex.functions.Action

/**
 * Runs when the books load of the local store completes and ends the hub's loading state. The
 * Int is the index the shared synthetic action was created with; the hub passes 0.
 */
class LocalStoreCompleteAction(
    private val viewModel: PublicationsHubViewModel,
    private val kind: Int,
) : Action {
    override fun run() {
        viewModel.loadingLiveData.value = false
    }
}
