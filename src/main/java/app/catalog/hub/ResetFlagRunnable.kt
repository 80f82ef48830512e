/*
 * Posts false to loadingLiveData; postValue lets this run on any thread.
 */
package app.catalog.hub

import io.reactivex.functions.Action

class ResetFlagRunnable(private val viewModel: PublicationsHubViewModel) : Action {

    override fun run() {
        viewModel.loadingLiveData.postValue(false)
    }
}
