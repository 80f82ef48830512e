package app.catalog.hub

import vv.a_2

/**
 * Runnable-style callback that turns the hub's loading flag off.
 */
class ResetFlagRunnable(private val viewModel: PublicationsHubViewModel) : a_2 {

    override fun run() {
        viewModel.loadingLiveData.l(false)
    }
}
