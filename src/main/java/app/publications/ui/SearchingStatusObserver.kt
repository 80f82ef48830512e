/*
 * Shows each search result's status in the interests view's loading status view, passing the
 * localized searching text as the message.
 */
package app.publications.ui

import androidx.lifecycle.Observer
import com.evsanor.arkansas.android.R
import com.evsanor.pressreader.android.publications.view.SearchResultsInterestsView
import lists.ResultStatusHelper
import app.common.Resource

class SearchingStatusObserver(private val view: SearchResultsInterestsView): Observer<Resource<*>> {
    override fun onChanged(result: Resource<*>) {
        ResultStatusHelper.showStatus(
            result,
            view.loadingStatusView,
            view.context.resources.getString(R.string.searching))
    }

}
