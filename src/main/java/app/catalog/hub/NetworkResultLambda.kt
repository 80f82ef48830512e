/*
 * Handles a network check result: true reruns the current titles search, false posts the network
 * error text to errorLiveData.
 */
package app.catalog.hub

import com.evsanor.arkansas.android.R
import app.di2.AppContainer

internal class NetworkResultLambda(private val viewModel: SearchViewModel2) :
    (Any?) -> Unit {


    override fun invoke(p1: Any?) {
        // The cast needs a non-null Boolean.
        if (p1 as Boolean) {
            viewModel.loadPublications()
        } else {
            viewModel.errorLiveData.postValue(
                AppContainer.getInstance().context.getString(R.string.error_network_error)
            )
        }
    }
}
